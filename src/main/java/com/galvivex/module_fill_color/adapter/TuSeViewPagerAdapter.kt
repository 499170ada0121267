/*
 * Supplies the five category pages, each a new TuSeRvFragment told its own index.
 */
package com.galvivex.module_fill_color.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.galvivex.module_fill_color.fragment.TuSeRvFragment

class TuSeViewPagerAdapter(fragmentManager:FragmentManager,lifecycle:Lifecycle):FragmentStateAdapter(fragmentManager,lifecycle){
    override fun createFragment(position: Int): Fragment {
        val tuSeRv = TuSeRvFragment()
        val bundle = Bundle()
        // TuSeRvFragment reads this key to choose its category, and positions 0 to 4 index its
        // five path lists.
        bundle.putInt("position",position)
        tuSeRv.arguments=bundle
        return tuSeRv
    }

    override fun getItemCount(): Int {
        // This count must not exceed the length of those lists or of tabTitle.
        return 5
    }
}
