/*
 * Shows every photo in the 摄影 assets folder as a list, reusing the home list's item layout and
 * binding logic. initView sets up the title bar and the ad flow, then fills the adapter. Each row
 * gets a cycling thumbnail, its title and a view-count text that it reads and writes under the
 * same title key as the home list. Tapping a row opens that photo's asset path in the long-image
 * viewer.
 */
package com.example.module_image_edit

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lansadex.lib_base.LongImageLoaderActivity
import com.lansadex.lib_base.adapter.binding.BaseBindingHolder
import com.lansadex.lib_base.adapter.binding.BindingRvAdapter
import com.lansadex.lib_base.app.BaseActivity
import com.lansadex.lib_base.app.BaseViewModel
import com.lansadex.lib_base.utils.MMKVUtils
import com.example.module_image_edit.databinding.Activity0521ZiXunBinding
import com.example.module_image_edit.databinding.Item0521HomeImageEditBinding

class ZiXun0521Activity : BaseActivity<BaseViewModel, Activity0521ZiXunBinding>(
    Activity0521ZiXunBinding::inflate
) {

    override fun initView() {
        binding.titleBar.setTopView()
        binding.adFlow.initInformationFlowAd()
        initRvAdapter()
    }

    private fun initRvAdapter() {
        val list = listOf(
            R.mipmap.xjxl4_pic_001,
            R.mipmap.xjxl4_pic_002,
            R.mipmap.xjxl4_pic_003,
            R.mipmap.xjxl4_pic_004,
            R.mipmap.xjxl4_pic_005,
            R.mipmap.xjxl4_pic_006,
            R.mipmap.xjxl4_pic_007,
        )
        val adapter = object : BindingRvAdapter<String, Item0521HomeImageEditBinding>() {
            override fun onBind(holder: BaseBindingHolder<Item0521HomeImageEditBinding>, item: String) {
                val binding = holder.binding
                // Positions past six wrap around, so row 7 reuses pic_001.
                binding.iv.setImageResource(list[holder.bindingAdapterPosition % list.size])
                binding.tvTitle.text = item
                // A random view count is generated once per title and then kept
                binding.tvDesc.text = MMKVUtils.get(item, "").ifEmpty {
                    // This uses the same range as the home list, so a draw of 12 gives 1.2.
                    val str = "${(10..20).random() / 10.0}万人观看"
                    MMKVUtils.save(item, str)
                    str
                }
            }

            override fun getItemBinding(parent: ViewGroup): Item0521HomeImageEditBinding {
                // Passing false leaves the view unattached so the RecyclerView can add it.
                return Item0521HomeImageEditBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            }

        }
        binding.rv.adapter = adapter
        adapter.setOnClickListener {
            LongImageLoaderActivity.start(this, it, "摄影/${it}.jpg")

        }
        // There is no take limit here, so every file in the folder becomes a row. A missing folder
        // yields an empty list.
        assets.list("摄影")?.toList().orEmpty().map {
            it.removeSuffix(".jpg")
        }.apply {
            adapter.setNewData(this)
        }
    }
}
