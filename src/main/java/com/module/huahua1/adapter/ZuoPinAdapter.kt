/*
 * Shows saved works in one item layout, and shows a single empty row when the list is empty, once
 * setEmptyViewId has given a layout. Clicks read editMode at tap time. Outside edit mode, a row
 * passes its file path to the click listener. In edit mode, a row toggles its position in the
 * selection set, which selectedPositions reports in ascending order. setEditMode tells its
 * listener first and then redraws every row, so the check icons show or hide.
 */
package com.module.huahua1.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lansadex.lib_base.recycler.hide
import com.lansadex.lib_base.recycler.show
import com.module.huahua1.R
import com.module.huahua1.databinding.ItemZuoPinBinding

/**
 * Saved works, each a (preference key, file path) pair shown as its picture under [label]; the
 * empty view's layout when there are none. In edit mode a tap selects a work instead of opening it.
 */
class ZuoPinAdapter(
    private var list: List<Pair<String, String>>,
    private val label: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * 0 means no empty layout, so an empty list then shows no rows at all.
     */
    private var emptyViewId = 0
    private var onZuoPinClick: (String) -> Unit = {}
    private var onEditModeChange: (Boolean) -> Unit = {}
    private var editMode = false
    /**
     * A sorted set, so every position is held at most once and comes out in ascending order.
     */
    private val selected = sortedSetOf<Int>()

    /** Positions of the selected works, in order. */
    val selectedPositions: List<Int>
        get() = selected.toList()

    fun setEmptyViewId(layoutId: Int) {
        emptyViewId = layoutId
    }

    fun setOnZuoPinClickListener(listener: (String) -> Unit) {
        onZuoPinClick = listener
    }

    fun setOnEditModeChangeListener(listener: (Boolean) -> Unit) {
        onEditModeChange = listener
    }

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        onEditModeChange(editMode)
        notifyDataSetChanged()
    }

    fun clearSelect() {
        selected.clear()
        notifyDataSetChanged()
    }

    fun selectAll() {
        // Adds every index of the current list; positions already selected stay in the set once.
        selected.addAll(list.indices)
        notifyDataSetChanged()
    }

    fun setNewData(list: List<Pair<String, String>>) {
        this.list = list
        notifyDataSetChanged()
    }

    /**
     * With an empty list and no empty layout this is 0, so getItemViewType's EMPTY_VIEW is only
     * used when a layout id is set.
     */
    override fun getItemCount() = if (list.isEmpty() && emptyViewId != 0) 1 else list.size

    override fun getItemViewType(position: Int) = if (list.isEmpty()) EMPTY_VIEW else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == EMPTY_VIEW) emptyViewId else R.layout.item_zuo_pin
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The empty row has no work to bind.
        if (list.isEmpty()) return
        val binding = ItemZuoPinBinding.bind(holder.itemView)
        val path = list[position].second
        Glide.with(holder.itemView).load(path).into(binding.iv)
        binding.tv.text = label
        if (editMode) binding.ivCheck.show() else binding.ivCheck.hide()
        // Set on every bind, so a recycled row never shows another position's selection.
        binding.ivCheck.isSelected = position in selected
        holder.itemView.setOnClickListener {
            if (!editMode) {
                onZuoPinClick(path)
            } else {
                // remove returns false when the position was not selected, so one tap toggles: the
                // first tap on row 2 adds it, the second removes it.
                if (!selected.remove(position)) selected.add(position)
                // Only this row redraws, because the check icon's visibility already follows edit
                // mode.
                notifyItemChanged(position)
            }
        }
    }

    companion object {
        /** The empty view's type: its row spans every column. */
        const val EMPTY_VIEW = 4369
    }
}
