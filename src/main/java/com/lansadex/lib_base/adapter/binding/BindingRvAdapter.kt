package com.lansadex.lib_base.adapter.binding

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * A list of [T] whose rows are the bindings that [getItemBinding] makes, filled by [onBind]; a tap
 * on a row hands its item to the listener of [setOnClickListener].
 */
abstract class BindingRvAdapter<T, VB : ViewBinding> : RecyclerView.Adapter<BaseBindingHolder<VB>>() {
    protected val data = mutableListOf<T>()
    private var onClick: ((T) -> Unit)? = null

    abstract fun onBind(holder: BaseBindingHolder<VB>, item: T)

    abstract fun getItemBinding(parent: ViewGroup): VB

    fun setNewData(list: List<T>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnClickListener(listener: (T) -> Unit) {
        onClick = listener
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BaseBindingHolder(getItemBinding(parent))

    override fun onBindViewHolder(holder: BaseBindingHolder<VB>, position: Int) {
        val item = data[position]
        holder.itemView.setOnClickListener { onClick?.invoke(item) }
        onBind(holder, item)
    }
}
