/*
 * Lists saved works from a SharedPreferences file named by `page`, where each entry maps a key to
 * a file path, in a two-column grid with an edit mode for selecting and deleting them. initView
 * opens the preferences, drops entries whose file is gone, copies the rest into `list` and hands
 * it to the adapter. onResume rebuilds `list` the same way when the screen is shown again. Edit
 * mode shows the tool bar and switches the title's right text, and delete() removes the chosen
 * entries from the preferences, the disk and `list`. When `page` is null, initView sets nothing
 * up.
 */
package com.module.huahua1.ui

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.FileUtils
import com.lansadex.lib_base.app.BaseActivity
import com.lansadex.lib_base.app.old.OldBaseViewModel
import com.lansadex.lib_base.recycler.hide
import com.lansadex.lib_base.recycler.show
import com.lansadex.lib_base.utils.permission.PermissionUtils
import com.module.huahua1.R
import com.module.huahua1.adapter.ZuoPinAdapter
import com.module.huahua1.databinding.ActivityPiecesBinding
import java.io.File
import kotlinx.coroutines.launch

class ZuoPinActivity : BaseActivity<OldBaseViewModel, ActivityPiecesBinding>(ActivityPiecesBinding::inflate) {
    private var adapter: ZuoPinAdapter? = null
    //huaban linmo
    @JvmField
    var page: String? = null
    private var sp: SharedPreferences? = null
    /**
     * Each pair is (preference key, file path), and its index matches the adapter position that
     * delete() reads back from the selection.
     */
    private val list: MutableList<Pair<String, String>> = mutableListOf()
    /**
     * Skips the first onResume, because initView has just filled `list`.
     */
    private var isFirstLoad = true

    override fun onResume() {
        super.onResume()
        if (isFirstLoad) {
            isFirstLoad = false
        } else {
            // Reloads only once preferences are open and `list` already holds items, so a list
            // that started empty is not refreshed here.
            if (sp != null && list.isNotEmpty()) {
                list.clear()
                // Pruning runs before reading, so files removed while away from this screen
                // disappear from the grid.
                removeInvalidPaths(sp)
                sp?.all?.forEach { (key, value) ->
                    list.add(Pair(key, value.toString()))
                }
                adapter?.setNewData(list)
            }
        }
    }


    override fun initView() {
        initTitleBar()

        if (page != null) {
            sp = getSharedPreferences(page, Context.MODE_PRIVATE)

            removeInvalidPaths(sp)

            sp!!.all.forEach { (key, value) ->
                list.add(Pair(key, value.toString()))
            }

            // A `page` of "huaban" gives the label "绘画", and anything else gives "临摹".
            adapter = ZuoPinAdapter(list, if (page == "huaban") "绘画" else "临摹")
            if (page == "huaban") {
                adapter?.setEmptyViewId(R.layout.item_empty_huaban)
            } else {
                adapter?.setEmptyViewId(R.layout.item_empty_linmo)
            }
            adapter?.setOnZuoPinClickListener { url ->

            }
            // Each mode change replaces the right text's click handler, so one button toggles
            // between entering and leaving edit mode.
            adapter?.setOnEditModeChangeListener { isEditMode ->
                if (isEditMode) {
                    binding.llTool.show()
                    binding.stTitle.rightTextView.text = "完成"
                    binding.stTitle.rightTextView.setOnClickListener {
                        adapter?.clearSelect()
                        adapter?.setEditMode(false)
                    }
                } else {
                    binding.llTool.hide()
                    binding.stTitle.rightTextView.text = "管理"
                    binding.stTitle.rightTextView.setOnClickListener {
                        adapter?.setEditMode(true)
                    }
                }
            }

            val layoutManager = GridLayoutManager(this, 2)

            // 根据 ViewType 设置占用的列数
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when (adapter!!.getItemViewType(position)) {
                        // View types 273 and EMPTY_VIEW fill the whole row, for example 2
                        // columns, and every other item takes 1 column.
                        273, ZuoPinAdapter.EMPTY_VIEW -> layoutManager.spanCount // 占满整行
                        else -> 1
                    }
                }
            }
            binding.rv.layoutManager = layoutManager

            binding.rv.adapter = adapter
            // A zero change duration makes item updates, such as selection toggles, redraw without
            // a change animation.
            binding.rv.itemAnimator?.changeDuration = 0
            // First handler, used until the edit-mode listener installs its own.
            binding.stTitle.rightTextView.setOnClickListener {
                binding.llTool.show()
                binding.stTitle.rightTextView.text = "完成"
                adapter?.setEditMode(true)
            }

            binding.btnSelectAll.setOnClickListener {
                adapter?.selectAll()
            }
            binding.btnDelete.setOnClickListener {
                delete()
            }
        }

    }


    /**
     * Every stored value is cast to String and treated as a path. Keys whose file does not exist
     * are removed, and apply() writes the changes asynchronously.
     */
    private fun removeInvalidPaths(sharedPreferences: SharedPreferences?) {
        val editor = sharedPreferences?.edit()
        sharedPreferences?.all?.forEach { (key, value) ->
            val path = value as String
            if (!FileUtils.isFileExists(path)) {
                editor?.remove(key)
            }
        }
        editor?.apply()
    }


    private fun delete() {
        lifecycleScope.launch {
            PermissionUtils.doOnHasStoragePermission(this@ZuoPinActivity) {
                // Positions index into `list`, which must still match the adapter's data.
                val selectedPositions = adapter!!.selectedPositions
                val removeZuoPinList = mutableListOf<Pair<String, String>>()
                // Removed items are collected and taken out after the loop, so the selected
                // indexes stay valid while the loop reads `list`.
                for (selectedPosition in selectedPositions) {
                    val item = list[selectedPosition]
                    val key = item.first
                    val editor = sp!!.edit()
                    editor.remove(key)
                    editor.apply()
                    removeZuoPinList.add(item)
                    val file = File(item.second)
                    // The media scanner is notified only when the file was really deleted.
                    if (file.delete()) {
                        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
                    }
                }
                // Removal compares pairs by value, so duplicate key/path pairs would all be
                // removed.
                list.removeAll(removeZuoPinList)
                adapter?.clearSelect()
                adapter?.setNewData(list)
            }
        }
    }

    private fun initTitleBar() {
        binding.stTitle.leftIconIV.setOnClickListener {
            onBackPressed()
        }
        // These padding values are raw pixels.
        binding.stTitle.rightTextView.setPadding(13,5,13,5)
    }


}
