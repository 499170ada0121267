/*
 * Lists mipmap images named linmo_0 to linmo_50 in a RecyclerView and opens DrawPointActivity2
 * with the tapped id as "img_id". An inline binding adapter shows each Int as an image. The
 * information-flow ad is loaded on every resume and destroyed with the activity.
 */
package com.module.huahua1.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lansadex.lib_base.adapter.binding.BaseBindingHolder
import com.lansadex.lib_base.adapter.binding.BindingRvAdapter
import com.lansadex.lib_base.app.BaseActivity
import com.lansadex.lib_base.app.BaseViewModel
import com.lansadex.lib_base.recycler.goActivity
import com.module.huahua1.databinding.ModuleHuahuaActivitySuCaiBinding
import com.module.huahua1.databinding.ModuleHuahuaItemSuCaiBinding
import com.sc.lib_ad.destroyInformationFlowAd
import com.sc.lib_ad.loadInformationFlowAd

class SuCaiActivity : BaseActivity<BaseViewModel, ModuleHuahuaActivitySuCaiBinding>(ModuleHuahuaActivitySuCaiBinding::inflate) {

    /**
     * Built on first access, which happens in initView. Each item is a drawable resource id.
     */
    private val adapter by lazy {
        object : BindingRvAdapter<Int, ModuleHuahuaItemSuCaiBinding>() {

            override fun onBind(holder: BaseBindingHolder<ModuleHuahuaItemSuCaiBinding>, item: Int) {
                // An id of 0, from a name that was not found, leaves the ImageView with no
                // drawable.
                holder.binding.itemImage.setImageResource(item)
            }

            override fun getItemBinding(parent: ViewGroup): ModuleHuahuaItemSuCaiBinding {
                // attachToParent is false because RecyclerView adds item views itself.
                return ModuleHuahuaItemSuCaiBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            }

        }
    }

    override fun initView() {
        setRootStatusBarPadding()
        // This inclusive range looks up 51 names in this app's package, and nothing is removed
        // from the list afterwards.
        val list = (0..50).map {
            resources.getIdentifier(
                "linmo_${it}", "mipmap", packageName
            )
        }.toMutableList()
        binding.rvLinMo.adapter = adapter
        adapter.setNewData(list)
        adapter.setOnClickListener { imgId ->
            goActivity(DrawPointActivity2::class.java) {
                putExtra("img_id", imgId)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        loadInformationFlowAd(this, binding.ad)
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyInformationFlowAd(this)
    }

}
