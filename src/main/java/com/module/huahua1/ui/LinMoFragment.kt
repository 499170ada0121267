/*
 * Shows a two-column grid of mipmap images found by name, from linmo_0 to linmo_113, and opens
 * DrawPointActivity2 with the tapped image's resource id as the "img_id" extra. The list of ids is
 * built once in initView and handed to LinMoAdapter, whose click callback starts the drawing
 * screen. The information-flow ad in binding.ad is loaded on every resume and destroyed when the
 * fragment is destroyed.
 */
package com.module.huahua1.ui

import androidx.recyclerview.widget.GridLayoutManager
import com.lansadex.lib_base.app.BaseFragment
import com.lansadex.lib_base.app.old.OldBaseViewModel
import com.lansadex.lib_base.recycler.dp2px
import com.lansadex.lib_base.recycler.goActivity
import com.lansadex.lib_base.recycler.takeAndRemove
import com.module.huahua1.adapter.LinMoAdapter
import com.module.huahua1.databinding.FragmentLinmoFillColorBinding
import com.sc.lib_ad.destroyInformationFlowAd
import com.sc.lib_ad.loadInformationFlowAd

class LinMoFragment : BaseFragment<OldBaseViewModel, FragmentLinmoFillColorBinding>(FragmentLinmoFillColorBinding::inflate) {

    override fun onResume() {
        super.onResume()
        loadInformationFlowAd(this, binding.ad)
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyInformationFlowAd(this)
    }

    override fun initView() {
        setTopView(binding.ivBack)
        binding.ivBack.setOnClickListener {
            // The back button finishes the whole host activity rather than popping this fragment.
            requireActivity().finish()
        }
        initTextView()

        // The range is inclusive, so 114 names are looked up. getIdentifier returns 0 for a name
        // with no mipmap, and such zeros stay in the list.
        val list = (0..113).map {
            resources.getIdentifier("linmo_${it}", "mipmap", requireContext().packageName)
        }.toMutableList().apply {
            takeAndRemove(20)
        }

        val adapter = LinMoAdapter().apply {
            setNewData(list)
        }
        adapter.setOnClickListener { imgId ->
            goActivity(DrawPointActivity2::class.java) {
                putExtra("img_id", imgId)
            }
        }
        binding.rvLinMo.layoutManager = GridLayoutManager(requireContext(), 2)
        binding.rvLinMo.adapter = adapter
    }

    private fun initTextView() {
        binding.stZuoPin.setLeftTextIsBold(true)
        // The right text gets padding of 13 on the left and right and 5 on the top and bottom,
        // each value passed through dp2px.
        binding.stZuoPin.rightTextView.setPadding(
            dp2px(requireContext(), 13),
            dp2px(requireContext(), 5),
            dp2px(requireContext(), 13),
            dp2px(requireContext(), 5)
        )
    }

}
