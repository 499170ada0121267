package com.lansadex.lib_base.adapter

import androidx.recyclerview.widget.RecyclerView

/**
 * A list of [T] whose rows hand their item to the listener of [setOnClickListener] when tapped.
 */
abstract class ClickableListAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    protected val data = mutableListOf<T>()
    private var onClick: ((T) -> Unit)? = null

    fun setNewData(list: List<T>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnClickListener(listener: (T) -> Unit) {
        onClick = listener
    }

    override fun getItemCount() = data.size

    /**
     * The item at [position], its row [holder] set to hand it on when tapped.
     */
    protected fun itemOf(holder: VH, position: Int): T {
        val item = data[position]
        holder.itemView.setOnClickListener { onClick?.invoke(item) }
        return item
    }
}
