package com.lansadex.lib_base.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of [T] whose rows are the layout [getLayoutId], filled by [onBind]; a tap on a row hands
 * its item to the listener of [setOnClickListener].
 */
abstract class BaseRvAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    protected val data = mutableListOf<T>()
    private var onClick: ((T) -> Unit)? = null

    abstract fun onBind(itemView: View, item: T, position: Int)

    abstract fun getLayoutId(): Int

    fun setNewData(list: List<T>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnClickListener(listener: (T) -> Unit) {
        onClick = listener
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(getLayoutId(), parent, false)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        holder.itemView.setOnClickListener { onClick?.invoke(item) }
        onBind(holder.itemView, item, position)
    }
}
