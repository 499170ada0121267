/*
 * Binds each ImageInfo in the colouring grid by loading its pic into the item image with Glide.
 * Its path is not shown, and TuSeRvFragment reads it on click.
 */
package com.galvivex.module_fill_color.adapter

import android.view.View
import com.bumptech.glide.Glide
import com.galvivex.module_fill_color.R
import com.galvivex.module_fill_color.bean.ImageInfo
import com.galvivex.module_fill_color.databinding.ItemTuseBinding
import com.lansadex.lib_base.adapter.BaseRvAdapter

class TuSeRvAdapter:BaseRvAdapter<ImageInfo>() {
    override fun onBind(itemView: View, item: ImageInfo, position: Int) {
        val itemTuseBinding = ItemTuseBinding.bind(itemView)
        Glide.with(itemView).load(item.pic).into(itemTuseBinding.itemImg)
    }

    override fun getLayoutId(): Int {
       return R.layout.item_tuse
    }
}
