/*
 * Adapts a list to rows inflated from one layout, every row type alike; taps reach the listener
 * through itemOf.
 */
package com.lansadex.lib_base.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of [T] whose rows are the layout [getLayoutId], filled by [onBind].
 */
abstract class BaseRvAdapter<T> : ClickableListAdapter<T, RecyclerView.ViewHolder>() {
    abstract fun onBind(itemView: View, item: T, position: Int)

    abstract fun getLayoutId(): Int

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(getLayoutId(), parent, false)
        ) {}

    /**
     * itemOf also rebinds the row's tap to the item now at position, so a recycled row never
     * reports its earlier item.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        onBind(holder.itemView, itemOf(holder, position), position)
}
