package com.lansadex.lib_base.adapter.binding

import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.lansadex.lib_base.adapter.ClickableListAdapter

/**
 * A list of [T] whose rows are the bindings that [getItemBinding] makes, filled by [onBind].
 */
abstract class BindingRvAdapter<T, VB : ViewBinding> : ClickableListAdapter<T, BaseBindingHolder<VB>>() {
    abstract fun onBind(holder: BaseBindingHolder<VB>, item: T)

    abstract fun getItemBinding(parent: ViewGroup): VB

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BaseBindingHolder(getItemBinding(parent))

    override fun onBindViewHolder(holder: BaseBindingHolder<VB>, position: Int) = onBind(holder, itemOf(holder, position))
}
