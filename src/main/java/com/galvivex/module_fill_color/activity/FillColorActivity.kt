/*
 * Shows five swipeable categories of colouring pictures under a custom tab strip, with a back
 * button that closes the screen. initView sets up the ad flow and status bar padding first. It
 * builds the pager before the tabs because TabLayoutMediator needs the pager's adapter when it is
 * attached. Each tab title is read from the view model's tabTitle list by page position.
 */
package com.galvivex.module_fill_color.activity

import android.widget.TextView
import com.galvivex.module_fill_color.R
import com.galvivex.module_fill_color.adapter.TuSeViewPagerAdapter
import com.galvivex.module_fill_color.databinding.ActivityFillColorBinding
import com.galvivex.module_fill_color.databinding.ItemTabFillColorBinding
import com.galvivex.module_fill_color.model.FillColorActivityVM
import com.lansadex.lib_base.app.BaseActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class FillColorActivity : BaseActivity<FillColorActivityVM, ActivityFillColorBinding>({ActivityFillColorBinding.inflate(it)},FillColorActivityVM::class.java){
    override fun initView() {
        initInformationFlowAd(binding.adFlow)
        setRootStatusBarPadding()
        binding.ivBack.setOnClickListener {
            finish()
        }
        initViewPage()
        initTitleTab()
    }

    private fun initViewPage() {
        // The pages are owned by this activity's fragment manager and follow its lifecycle.
        binding.vp.adapter =TuSeViewPagerAdapter(supportFragmentManager,lifecycle)
    }

    private fun initTitleTab() {
        TabLayoutMediator(binding.tlTitle,binding.vp) { tab, position ->
            val tabBinding = ItemTabFillColorBinding.inflate(layoutInflater)
            tab.customView=tabBinding.root
            tabBinding.tvName.text=model.tabTitle[position]

        }.attach()
        // The first tab is enlarged here by hand. The listener below is added after attach, so it
        // never sees that first selection.
        binding.tlTitle.getTabAt(0)?.customView!!.findViewById<TextView>(R.id.tv_name).textSize = 18f
        binding.tlTitle.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab!!.customView!!.findViewById<TextView>(R.id.tv_name).textSize = 18f
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Selected tabs show 18 sp text and unselected tabs 14 sp, while a reselect
                // changes nothing.
                tab!!.customView!!.findViewById<TextView>(R.id.tv_name).textSize = 14f

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }
}
