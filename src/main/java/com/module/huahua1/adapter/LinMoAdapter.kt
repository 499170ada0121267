/*
 * Lists pictures by drawable id: onBind shows each id in the image view of the item layout that
 * getLayoutId names.
 */
package com.module.huahua1.adapter

import android.view.View
import com.lansadex.lib_base.adapter.BaseRvAdapter
import com.module.huahua1.R
import com.module.huahua1.databinding.ModuleHuahuaItemSuCaiBinding

/**
 * Tracing pictures, by their drawable ids.
 */
class LinMoAdapter : BaseRvAdapter<Int>() {
    override fun onBind(itemView: View, item: Int, position: Int) {
        ModuleHuahuaItemSuCaiBinding.bind(itemView).itemImage.setImageResource(item)
    }

    override fun getLayoutId() = R.layout.module_huahua_item_su_cai
}
