/*
 * Hosts a drawing screen where the user paints on a canvas, adds text stickers over it, sets a
 * background image and saves the result to the gallery. The tool icons in the bottom bar all route
 * through onClick, which picks the canvas mode and shows or hides the size, color and text panels.
 * The paint color and size live in two fields, so the seek bar, the palette and the text stickers
 * share one state. The undo, redo and clear icons take their highlight from the canvas listener,
 * not from tool selection. Saving renders canvasLayout into a bitmap once storage permission is
 * granted.
 */
package com.module.huahua.ui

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
import com.lansadex.lib_base.utils.permission.PermissionUtils
import com.lansadex.lib_base.widget.sticker.TextSticker
import com.lansadex.lib_base.widget.zoom.PointPath
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.InputDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.kongzue.dialogx.util.TextInfo
import com.module.huahua.R
import com.module.huahua.adapter.ColorAdapter
import com.module.huahua.data.Constants
import com.module.huahua.databinding.ActivityDrawPoint2Binding
import com.module.huahua.databinding.DialogColorPickerBinding
import com.module.huahua.databinding.DialogDeleteBinding
import kotlinx.coroutines.launch

/**
 * Handles clicks for the tool icons itself and also acts as the pen size seek bar listener.
 */
class DrawPointActivity : BaseActivity<BaseViewModel, ActivityDrawPoint2Binding>(ActivityDrawPoint2Binding::inflate),
    View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Current paint color. It is set by the palette and the picker dialog, and new text stickers
     * also read it.
     */
    private var mPaintColor = Color.BLACK
    /**
     * Last seek bar value. It is shared by the pen and the eraser, so switching tools keeps the
     * same width.
     */
    private var mPaintSize = 12

    /**
     * Layout-dependent work such as sizing the sticker layer is deferred inside initStickerView,
     * so the order of these init calls does not depend on measurement.
     */
    override fun initView() {
        changeBarState { it.copy(statusBarColor = "#F5F5F4") }

        setRootStatusBarPadding()
        initImage()
        initAdapter()
        initSeekbar()
        initButton()
        initStickerView()
    }

    /**
     * Only the four tool icons change which icon is selected. Undo, redo and clear act on the
     * canvas and leave the current tool in place.
     */
    override fun onClick(v: View) {
        when (v) {
            binding.ivHuaBi -> {
                binding.tvSizeTitle.text = "画笔大小:"
                binding.ivHuaBi.changeSelectState()
                show(binding.clSize)
                hide(binding.stInputText)
                hide(binding.line)
                hide(binding.rvColors)
                binding.huaban.setMode(PointPath.PathMode.PEN)
            }

            binding.ivXiangPi -> {
                binding.ivXiangPi.changeSelectState()
                binding.tvSizeTitle.text = "橡皮大小:"
                show(binding.clSize)
                hide(binding.stInputText)
                hide(binding.line)
                hide(binding.rvColors)
                binding.huaban.setMode(PointPath.PathMode.ERASER)
                // Pushes the shared size back to the seek bar so the eraser starts at the width
                // last chosen.
                binding.seekBarPenSize.progress = mPaintSize
            }

            binding.ivYanSe -> {
                binding.ivYanSe.changeSelectState()
                hide(binding.clSize)
                hide(binding.stInputText)
                hide(binding.line)
                show(binding.rvColors)
                // Opening the palette also switches the canvas back to PEN, so a color chosen
                // while the eraser was active is painted right away.
                binding.huaban.setMode(PointPath.PathMode.PEN)
            }

            binding.ivWenZi -> {
                binding.ivWenZi.changeSelectState()
                hide(binding.clSize)
                show(binding.stInputText)
                show(binding.line)
                // Unlike the other tools, the text tool does not change the canvas mode, so
                // drawing keeps the previous pen or eraser mode while the text row is visible.
                show(binding.rvColors)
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
     * Works like a radio group over the five tool icons. Only the receiver ends up selected. The
     * undo, redo and clear icons are left out because their selected state shows whether those
     * actions are available.
     */
    private fun ImageView.changeSelectState() {
        binding.ivHuaBi.isSelected = this == binding.ivHuaBi
        binding.ivXiangPi.isSelected = this == binding.ivXiangPi
        binding.ivYanSe.isSelected = this == binding.ivYanSe
        binding.ivWenZi.isSelected = this == binding.ivWenZi
        binding.ivImg.isSelected = this == binding.ivImg
    }

    /**
     * The sticker layer must cover the same area as the drawing, but canvasLayout has no size
     * until it is laid out.
     */
    private fun initStickerView() {
        //在绘制完成后获取绘制区域的宽与高并设置到sticker上
        val runnable = Runnable {
            binding.sticker.layoutParams = binding.sticker.layoutParams.apply {
                width = binding.canvasLayout.width
                height = binding.canvasLayout.height
            }
        }
        // The runnable runs once, just before canvasLayout is first drawn, when its width and
        // height are known. The listener then removes itself.
        OneShotPreDrawListener.add(binding.canvasLayout, runnable)
    }

    private fun initImage() {
        // The view tells whether undo and redo are possible; an icon is marked when its action is
        // not. After one stroke only redo is marked; clear is marked when neither is possible.
        binding.huaban.setUndoAndRedoListener { canUndo: Boolean, canRedo: Boolean ->
            binding.ivQingKong.isSelected = !canUndo && !canRedo
            binding.ivCheHui.isSelected = !canUndo
            binding.ivChongHua.isSelected = !canRedo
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
        binding.ivImg.setOnClickListener {
            val image = it as ImageView
            PermissionUtils.doOnHasMediaImagePermission(this) {
                // The picker callback reads only the first result. runCatching logs any exception
                // thrown here, including an empty result list or a failure in addBackgroundImage,
                // so the screen does not crash.
                PictureSelectorUtils.pickerPic(this, true) { medias ->
                    image.changeSelectState()
                    runCatching {
                        binding.huaban.addBackgroundImage(
                            BitmapFactory.decodeFile(medias[0].realPath)
                        )
                    }.onFailure {
                        LoggerUtils.e(it, "失败")
                    }
                }
            }
        }

        binding.titleBar.setRightTextClick {
            //在保存前去除边框
            binding.sticker.clearSelect()
            //保存
            save()
        }

        // Tapping the left text of the input row opens the dialog that creates a text sticker.
        binding.stInputText.getLeftTextView().setOnClickListener {
            showInputDialog()
        }

    }

    private fun initSeekbar() {
        // Seeds the bar before the listener is attached, so this first value does not reach the
        // canvas through onProgressChanged.
        binding.seekBarPenSize.progress = mPaintSize
        binding.tvSize.text = "$mPaintSize"
        binding.seekBarPenSize.setOnSeekBarChangeListener(this)
    }

    private fun initAdapter() {
        ColorAdapter().apply {
            setOnColorPickerClickListener { showColorPickDialog() }
            // Each palette entry is a color string. A parsed value of 0 (fully transparent black)
            // is ignored, and the paint color stays as it was.
            setOnColorClickListener { if (Color.parseColor(it) != 0) setPaintColor(Color.parseColor(it)) }
            setNewData(Constants.colors)
        }.run {
            // Nine columns per row, so the palette wraps into a grid of nine swatches.
            binding.rvColors.layoutManager = GridLayoutManager(this@DrawPointActivity, 9)
            binding.rvColors.adapter = this
            // A change duration of 0 makes item updates redraw at once, without the default change
            // animation.
            binding.rvColors.itemAnimator?.changeDuration = 0
        }
    }

    /**
     * Confirming clears both the drawn paths and every sticker. setCancelable(false) means the
     * dialog closes only through its own buttons, each of which also resets the clear icon's
     * highlight.
     */
    private fun clearDialog(): CustomDialog {
        return CustomDialog
            .show(object : OnBindView<CustomDialog>(R.layout.dialog_delete) {
                override fun onBind(dialog: CustomDialog?, v: View?) {
                    if (v == null) return
                    DialogDeleteBinding.bind(v).apply {
                        sbCancel.setOnClickListener {
                            binding.ivQingKong.isSelected = false
                            dialog?.dismiss()
                        }
                        sbOk.setOnClickListener {
                            binding.ivQingKong.isSelected = false
                            binding.huaban.clear()
                            binding.sticker.removeAllStickers()
                            dialog?.dismiss()
                        }
                        stTitle.setCenterTextIsBold(true)
                        stTitle.setRightImageViewClickListener {
                            binding.ivQingKong.isSelected = false
                            dialog?.dismiss()
                        }
                    }
                }
            })
            .setMaskColor(Color.parseColor("#66000000"))
            .setCancelable(false)
    }

    /**
     * Shown after a successful save. It uses only the dialog_save layout, with no bindings.
     */
    private fun saveDialog(): CustomDialog {
        return CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_save) {
            override fun onBind(dialog: CustomDialog?, v: View?) {
            }
        })
            .setMaskColor(Color.parseColor("#66000000"))
    }

    private fun showColorPickDialog() {
        CustomDialog
            .show(object : OnBindView<CustomDialog>(R.layout.dialog_color_picker) {
                override fun onBind(dialog: CustomDialog?, v: View?) {
                    if (v == null) return
                    // Holds the last color picked in this dialog. If the user confirms without
                    // picking, the paint becomes black.
                    var color = Color.BLACK
                    DialogColorPickerBinding.bind(v).apply {
                        colorPicker.setOnColorSelectedListener { color = it }
                        sbCancel.setOnClickListener {
                            dialog?.dismiss()
                        }
                        stTitle.getRightIconIV()
                            .setOnClickListener {
                                dialog?.dismiss()
                            }

                        sbOk.setOnClickListener {
                            setPaintColor(color)
                            dialog?.dismiss()
                        }
                    }
                }
            })
            .setMaskColor(Color.parseColor("#66000000"))
    }

    private fun showInputDialog() {
        // Opens with an empty input field. Sticker creation happens only in the OK handler.
        InputDialog.show("创建文字", "", "确认", "取消")
            .setCancelTextInfo(
                TextInfo().apply {
                    fontColor = Color.GRAY
                }
            )
            .setInputHintText("请输入要创建的文字...")
            .setOkTextInfo(
                TextInfo().apply {
                    fontColor = Color.parseColor("#FF4D4D9F")
                }
            )
            .setOkButtonClickListener { baseDialog, v, inputStr ->
                if (inputStr.isNotBlank()) {
                    // The new sticker takes the current paint color, centered text and a size
                    // fitted to its content. Changing the color later does not recolor existing
                    // stickers.
                    binding.sticker.addSticker(
                        TextSticker(this@DrawPointActivity)
                            .setDrawable(
                                ContextCompat.getDrawable(
                                    applicationContext,
                                    R.drawable.sticker_transparent_background
                                )!!
                            )
                            .setText(inputStr)
                            .setTextColor(mPaintColor)
                            .setTextAlign(Layout.Alignment.ALIGN_CENTER)
                            .resizeText()
                    )
                } else {
                    ToastUtils.showShort("请输入文字!")
                    return@setOkButtonClickListener true
                }
                false
            }
    }

    /**
     * Loading is shown before the coroutine starts and stopped in the save callback. The save
     * dialog appears only when the callback reports success; a failure is toasted.
     */
    private fun save() {
        PermissionUtils.doOnHasStoragePermission(this) {
            showLoading()
            lifecycleScope.launch {
                // drawToBitmap renders canvasLayout as it is now, so the sticker selection frame
                // must already be cleared by the caller.
                MediaUtils.saveBitmap(this@DrawPointActivity, binding.canvasLayout.drawToBitmap()) { success, _ ->
                    stopLoading()
                    if (success) saveDialog() else ToastUtils.showShort("保存失败！")
                }
            }

        }
    }

    /**
     * Applies the width to the canvas in its current mode, whether pen or eraser, and mirrors the
     * number in the label.
     */
    private fun setPaintSize(size: Int) {
        binding.huaban.setPaintWidth(size)
        binding.tvSize.text = "$size"
    }

    /**
     * The field is stored next to the canvas color because text stickers read mPaintColor rather
     * than the canvas.
     */
    private fun setPaintColor(color: Int) {
        mPaintColor = color
        binding.huaban.setPaintColor(color)
    }

    /**
     * isUser is not checked, so programmatic progress changes made after the listener is attached
     * also update mPaintSize and the canvas width.
     */
    override fun onProgressChanged(seekbar: SeekBar?, progress: Int, isUser: Boolean) {
        mPaintSize = progress
        setPaintSize(progress)
    }

    /**
     * Only live progress updates matter here, so the start and stop tracking callbacks do nothing.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
