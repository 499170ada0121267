/*
 * Builds the module's entry screen, where two image buttons open FillColorActivity and
 * LingMoActivity. Below them it embeds the same five-page category pager and tab strip that
 * FillColorActivity uses. The drawing module is set up with the application object early in
 * initView, before any page can open the painter. The pager gets its adapter before the tabs so
 * that TabLayoutMediator finds one when attached. Each tab title comes from the view model's
 * tabTitle list by position.
 */
package com.galvivex.module_fill_color.fragment

import android.content.Intent
import android.widget.TextView
import com.galvivex.module_fill_color.R
import com.galvivex.module_fill_color.activity.FillColorActivity
import com.galvivex.module_fill_color.adapter.TuSeViewPagerAdapter
import com.galvivex.module_fill_color.databinding.FragmentFillColorBinding
import com.galvivex.module_fill_color.databinding.ItemTabFillColorBinding
import com.galvivex.module_fill_color.model.FillColorFragmentVM
import com.lansadex.lib_base.app.BaseApplication
import com.lansadex.lib_base.app.BaseFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ll.module_draw.DrawModuleInitUtils
import com.module.huahua1.ui.LingMoActivity

class FillColorFragment : BaseFragment<FillColorFragmentVM, FragmentFillColorBinding> (FragmentFillColorBinding::inflate,FillColorFragmentVM::class.java){
    override fun initView() {
        initInformationFlowAd(binding.adFlow)
        //绘画模块的初始化
        DrawModuleInitUtils.init(BaseApplication.application!!)
        setRootStatusBarPadding()
        binding.ivFillColor.setOnClickListener {
            startActivity(Intent(requireContext(),FillColorActivity::class.java))
        }
        binding.ivLingMo.setOnClickListener {
            startActivity(Intent(requireContext(),LingMoActivity::class.java))
        }
        initViewPage()
        initTitleTab()

    }

    private fun initViewPage() {
        // childFragmentManager and this fragment's own lifecycle make the pages children of this
        // fragment, so they are kept and destroyed with it.
        binding.vp.adapter = TuSeViewPagerAdapter(childFragmentManager,lifecycle)
    }

    private fun initTitleTab() {
        TabLayoutMediator(binding.tlTitle,binding.vp) { tab, position ->
            val tabBinding = ItemTabFillColorBinding.inflate(layoutInflater)
            tab.customView=tabBinding.root
            tabBinding.tvName.text=model.tabTitle[position]

        }.attach()
        // The first tab starts at the large size by hand because the selection listener is added
        // only after attach.
        binding.tlTitle.getTabAt(0)?.customView!!.findViewById<TextView>(R.id.tv_name).textSize = 18f
        binding.tlTitle.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab!!.customView!!.findViewById<TextView>(R.id.tv_name).textSize = 18f
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Deselected tabs go back to 14 sp and newly selected ones grow to 18 sp, so only
                // the current tab stands out.
                tab!!.customView!!.findViewById<TextView>(R.id.tv_name).textSize = 14f

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }
}
