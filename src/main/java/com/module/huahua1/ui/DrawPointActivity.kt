/*
 * Runs a drawing screen where the user draws with a pen or eraser on the huaban view, picks
 * colours, adds text stickers, sets a background picture and saves the result. initView wires
 * everything once: the seek bar, colour grid, tool buttons and the sticker layer on top of the
 * canvas. paintColor and paintSize hold the current brush state, which the seek bar, colour grid,
 * colour-picker dialog and text stickers all read or write. Saving captures the whole
 * canvasLayout, drawing and stickers together, as one bitmap.
 */
package com.module.huahua1.ui

import android.graphics.BitmapFactory
import android.graphics.Color
import android.text.Layout
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.drawToBitmap
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.lansadex.lib_base.app.BaseActivity
import com.lansadex.lib_base.app.BaseViewModel
import com.lansadex.lib_base.recycler.hide
import com.lansadex.lib_base.recycler.show
import com.lansadex.lib_base.utils.LoggerUtils
import com.lansadex.lib_base.utils.MediaUtils
import com.lansadex.lib_base.utils.PictureSelectorUtils
import com.lansadex.lib_base.utils.ShapeViewUtils
import com.lansadex.lib_base.utils.permission.PermissionUtils
import com.lansadex.lib_base.widget.sticker.TextSticker
import com.lansadex.lib_base.widget.zoom.PointPath
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.InputDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.module.huahua1.R
import com.module.huahua1.adapter.ColorAdapter
import com.module.huahua1.data.Constants
import com.module.huahua1.databinding.ActivityDrawPoint2Binding
import com.module.huahua1.databinding.DialogColorPickerBinding
import com.module.huahua1.databinding.DialogDeleteBinding
import com.module.huahua1.databinding.DialogSaveBinding
import com.ricky.color_picker.api.OnColorSelectedListener
import com.sc.lib_ad.destroyInformationFlowAd
import com.sc.lib_ad.loadInformationFlowAd
import kotlinx.coroutines.launch

/**
 * Acts as its own click listener for the toolbar icons and its own seek bar listener for the brush
 * size.
 */
class DrawPointActivity :
    BaseActivity<BaseViewModel, ActivityDrawPoint2Binding>(ActivityDrawPoint2Binding::inflate),
    View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Opaque black; new text stickers take their colour from this value.
     */
    private var paintColor: Int = Color.BLACK
    /**
     * Shared by pen and eraser; the seek bar starts at this value.
     */
    private var paintSize: Int = 12

    override fun initView() {
        changeBarState {
            this.copy(
                statusBarColor = "#F5F5F4"
            )
        }
        // The init calls below are independent, except that initSeekbar must run before the user
        // can touch the bar.
        setRootStatusBarPadding()
        initImage()
        initAdapter()
        initSeekbar()
        initButton()
        initStickerView()
    }

    override fun onResume() {
        super.onResume()
        // The ad is loaded on every resume, not only on first creation.
        loadInformationFlowAd(binding.ad)
    }


    override fun onDestroy() {
        super.onDestroy()
        destroyInformationFlowAd()
    }


    /**
     * Dispatches by view identity. Tool buttons swap which panel is visible: the size row, the
     * text row with its divider, or the colour grid. Undo, redo and clear only act on the canvas.
     */
    override fun onClick(v: View) {
        when (v) {
            binding.ivHuaBi -> {
                binding.tvSizeTitle.text = "画笔大小:"
                changeSelectState(binding.ivHuaBi)
                binding.clSize.show()
                binding.stInputText.hide()
                binding.line.hide()
                binding.rvColors.hide()
                binding.huaban.setMode(PointPath.PathMode.PEN)
            }

            // The eraser reuses the same size row and paintSize as the pen.
            binding.ivXiangPi -> {
                changeSelectState(binding.ivXiangPi)
                binding.tvSizeTitle.text = "橡皮大小:"
                binding.clSize.show()
                binding.stInputText.hide()
                binding.line.hide()
                binding.rvColors.hide()
                binding.huaban.setMode(PointPath.PathMode.ERASER)
                // Puts the bar back on the shared size. If the value is unchanged, SeekBar fires
                // no progress callback.
                binding.seekBarPenSize.progress = paintSize
            }

            // Switches back to pen mode so the chosen colour is the one that draws.
            binding.ivYanSe -> {
                changeSelectState(binding.ivYanSe)
                binding.clSize.hide()
                binding.stInputText.hide()
                binding.line.hide()
                binding.rvColors.show()
                binding.huaban.setMode(PointPath.PathMode.PEN)
            }

            // Leaves the canvas mode unchanged. Colours chosen here affect stickers created
            // afterwards.
            binding.ivWenZi -> {
                changeSelectState(binding.ivWenZi)
                binding.clSize.hide()
                binding.stInputText.show()
                binding.line.show()
                binding.rvColors.show()
            }

            binding.ivCheHui -> {
                binding.huaban.undoPath()
            }

            binding.ivChongHua -> {
                binding.huaban.redoPath()
            }

            binding.ivQingKong -> {
                clearDialog()
            }
        }
    }

    /**
     * Marks exactly one of the five tool icons as selected. A view outside these five clears all
     * of them.
     */
    fun changeSelectState(imageView: ImageView) {
        binding.ivHuaBi.isSelected = imageView == binding.ivHuaBi
        binding.ivXiangPi.isSelected = imageView == binding.ivXiangPi
        binding.ivYanSe.isSelected = imageView == binding.ivYanSe
        binding.ivWenZi.isSelected = imageView == binding.ivWenZi
        binding.ivImg.isSelected = imageView == binding.ivImg
    }

    /**
     * The listener fires once before the first draw, when the canvas size is known, and then
     * removes itself.
     */
    private fun initStickerView() {
        // Size the sticker layer to the canvas once it has been measured, then re-add it on top
        OneShotPreDrawListener.add(binding.canvasLayout, Runnable {
            val layoutParams = binding.sticker.layoutParams
            layoutParams.width = binding.canvasLayout.measuredWidth
            layoutParams.height = binding.canvasLayout.measuredHeight
            binding.sticker.layoutParams = layoutParams
            binding.sticker.isLocked = false
            binding.sticker.setConstrained(true)
            // Removing and re-adding the sticker view makes it the last child, so it draws above
            // the canvas.
            binding.canvasLayout.removeView(binding.sticker)
            binding.canvasLayout.addView(binding.sticker)
        })
    }

    private fun initImage() {
        // An icon is marked selected when its action is unavailable. Undo is marked when canUndo
        // is false, redo when canRedo is false, and clear when both are false. On an empty
        // canvas with no history, all three are marked.
        binding.huaban.setUndoAndRedoListener { canUndo, canRedo ->
            binding.ivQingKong.setSelected(!canUndo && !canRedo)
            binding.ivCheHui.setSelected(!canUndo)
            binding.ivChongHua.setSelected(!canRedo)
        }
    }

    private fun initButton() {
        binding.ivHuaBi.setOnClickListener(this)
        binding.ivXiangPi.setOnClickListener(this)
        binding.ivYanSe.setOnClickListener(this)
        binding.ivWenZi.setOnClickListener(this)
        binding.ivCheHui.setOnClickListener(this)
        binding.ivChongHua.setOnClickListener(this)
        binding.ivQingKong.setOnClickListener(this)
        // The image button has its own listener because it needs permission and a picker before it
        // changes state.
        binding.ivImg.setOnClickListener { view ->
            view as ImageView
            PermissionUtils.doOnHasMediaImagePermission(this) {
                PictureSelectorUtils.pickerPic(this, true) {
                    changeSelectState(view)
                    // Only the first picked file is used. Decoding or adding failures are logged
                    // instead of crashing.
                    runCatching {
                        binding.huaban.addBackgroundImage(BitmapFactory.decodeFile(it[0].realPath))
                    }.onFailure {
                        LoggerUtils.e(it, "失败")
                    }
                }
            }
        }
        binding.titleBar.setRightTextClick {
            // Deselects stickers before capture so no sticker is shown as selected in the saved
            // image.
            binding.sticker.clearSelect()
            save()
        }
        // Tapping the left text of the text row opens the input dialog that creates a sticker.
        binding.stInputText.leftTextView.setOnClickListener {
            showInputDialog()
        }
    }

    private fun initSeekbar() {
        // Set before the listener is attached, so no callback fires. That is why tvSize is filled
        // in by hand on the next line.
        binding.seekBarPenSize.progress = paintSize
        binding.tvSize.text = paintSize.toString()
        binding.seekBarPenSize.setOnSeekBarChangeListener(this)
    }

    private fun initAdapter() {
        val mAdapter = ColorAdapter()
        mAdapter.setOnColorPickerClickListener {
            showColorPickDialog()
        }
        mAdapter.setOnColorClickListener {
            // Color.parseColor throws on malformed strings. A result of 0, fully transparent black
            // such as "#00000000", is ignored and the brush colour is left unchanged.
            if (Color.parseColor(it) != 0) {
                setPaintColor(Color.parseColor(it))
            }
        }
        mAdapter.setNewData(Constants.colors)
        // Nine swatches per row.
        binding.rvColors.layoutManager = GridLayoutManager(this, 9)
        binding.rvColors.adapter = mAdapter
        binding.rvColors.itemAnimator?.apply {
            // A zero change duration makes swatch updates show without the fade animation.
            changeDuration = 0
        }
    }

    /**
     * The dialog is not cancelable, so only its three buttons close it. Each of them clears the
     * selected mark on the clear icon.
     */
    private fun clearDialog(): CustomDialog {
        return CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_delete) {
            override fun onBind(dialog: CustomDialog?, v: View?) {
                v ?: return
                val binding = DialogDeleteBinding.bind(v)
                binding.sbCancel.setOnClickListener {
                    this@DrawPointActivity.binding.ivQingKong.isSelected = false
                    dialog?.dismiss()
                }
                binding.sbOk.setOnClickListener {
                    this@DrawPointActivity.binding.ivQingKong.isSelected = false
                    // Confirming wipes both layers: the drawn paths and every text sticker.
                    this@DrawPointActivity.binding.huaban.clear()
                    this@DrawPointActivity.binding.sticker.removeAllStickers()
                    dialog?.dismiss()
                }
                binding.stTitle.setCenterTextIsBold(true)
                binding.stTitle.setRightImageViewClickListener {
                    this@DrawPointActivity.binding.ivQingKong.isSelected = false
                    dialog?.dismiss()
                }
            }
        }).setMaskColor(Color.parseColor("#66000000")).setCancelable(false)
    }

    /**
     * Shown after a successful save. It only offers a close button.
     */
    fun saveDialog(): CustomDialog {
        return CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_save) {
            override fun onBind(dialog: CustomDialog?, v: View?) {
                v ?: return
                val binding = DialogSaveBinding.bind(v)
                binding.stTitle.setCenterTextIsBold(true)
                binding.stTitle.setRightImageViewClickListener {
                    dialog?.dismiss()
                }
            }
        }).setMaskColor(Color.parseColor("#66000000"))
    }

    /**
     * The picker reports two events. While dragging, it previews the colour on sbColor. Only the
     * final colour is kept, and only OK applies it.
     */
    private fun showColorPickDialog() {
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_color_picker) {
            override fun onBind(dialog: CustomDialog?, v: View?) {
                v ?: return
                val binding = DialogColorPickerBinding.bind(v)
                // Defaults to black, so pressing OK without picking a colour sets the brush to
                // black.
                var selectColor: Int = Color.BLACK
                binding.colorPicker.setOnColorSelectedListener(object : OnColorSelectedListener {
                    override fun onColorSelecting(color: Int) {
                        ShapeViewUtils.setBackground(binding.sbColor, color)
                    }

                    override fun onColorSelected(color: Int) {
                        selectColor = color
                    }

                })
                binding.sbCancel.setOnClickListener {
                    dialog?.dismiss()
                }
                binding.stTitle.rightIconIV.setOnClickListener {
                    dialog?.dismiss()
                }
                binding.sbOk.setOnClickListener {
                    // Updates both paintColor and the canvas brush through setPaintColor.
                    setPaintColor(selectColor)
                    dialog?.dismiss()
                }
            }
        }).setMaskColor(Color.parseColor("#66000000"))
    }

    /**
     * Creates a centred text sticker in the current paintColor from the entered text.
     */
    private fun showInputDialog() {
        InputDialog.show("创建文字", "", "确认", "取消")
            .setCancelTextInfo(TextInfo().apply {
                fontColor = Color.GRAY
            })
            .setInputHintText("请输入要创建的文字...")
            .setOkTextInfo(TextInfo().apply {
                fontColor = Color.parseColor("#FF4D4D9F")
            })
            .setOkButtonClickListener { dialog, v, inputStr ->
                if (inputStr.isNotBlank()) {
                    // Builds the sticker on a transparent drawable from resources. The non-null
                    // assertion throws if that resource cannot be loaded.
                    val sticker =
                        TextSticker(this@DrawPointActivity).setDrawable(
                            ContextCompat.getDrawable(
                                this@DrawPointActivity.applicationContext,
                                R.drawable.sticker_transparent_background
                            )!!
                        )
                            .setText(inputStr)
                            .setTextColor(this@DrawPointActivity.paintColor)
                            .setTextAlign(Layout.Alignment.ALIGN_CENTER)
                            .resizeText()
                    binding.sticker.addSticker(sticker)
                } else {
                    ToastUtils.showShort("请输入文字!")
                    // Returning true keeps the dialog open after the toast, so the user can type
                    // something.
                    return@setOkButtonClickListener true
                }

                // Returning false lets the dialog close after the sticker is added.
                return@setOkButtonClickListener false
            }
    }

    /**
     * Requires storage permission, then captures canvasLayout, including the sticker layer, and
     * saves it through MediaUtils.
     */
    private fun save() {
        PermissionUtils.doOnHasStoragePermission(this) {
            showLoading()
            lifecycleScope.launch {
                // drawToBitmap needs the view to be laid out already, which holds once the screen
                // is shown.
                MediaUtils.saveBitmap(
                    this@DrawPointActivity,
                    binding.canvasLayout.drawToBitmap()
                ) { success, uri ->
                    if (success) getSharedPreferences("huaban", MODE_PRIVATE).edit().putString(uri, uri).apply()
                    stopLoading()
                    // Loading stops either way; the dialog appears only on success.
                    if (success) saveDialog() else ToastUtils.showShort("保存失败！")
                }
            }

        }
    }

    /**
     * Applies the width to the canvas and mirrors the number in tvSize.
     */
    private fun setPaintSize(size: Int) {
        binding.huaban.setPaintWidth(size)
        binding.tvSize.text = size.toString()
    }

    /**
     * Stores the colour first so later text stickers match the brush.
     */
    private fun setPaintColor(color: Int) {
        paintColor = color
        binding.huaban.setPaintColor(paintColor)
    }

    /**
     * Runs for both user drags and programmatic progress changes, since isUser is not checked.
     * Each one updates paintSize and the canvas width.
     */
    override fun onProgressChanged(seekbar: SeekBar, progress: Int, isUser: Boolean) {
        paintSize = progress
        setPaintSize(paintSize)
    }

    /**
     * Only progress changes matter, so the touch start and stop callbacks do nothing.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
