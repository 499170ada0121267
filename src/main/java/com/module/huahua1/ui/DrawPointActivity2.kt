/*
 * Runs a drawing screen where the user paints on binding.huaban over a tracing image in ivLinMo,
 * erases, picks colours, adds text stickers on a layer above it, and saves canvasLayout as a
 * bitmap. Toolbar taps go through onClick, which switches which panels are visible and sets
 * huaban's PathMode. The seek bar and the colour grid feed mPaintSize and mPaintColor, which
 * setPaintSize and setPaintColor push into huaban. mPaintColor is also read when a text sticker is
 * created, so new stickers take the current pen colour. DialogX dialogs for clearing, colour
 * picking, text input and save confirmation act back on the same bindings.
 */
package com.module.huahua1.ui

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
import com.bumptech.glide.Glide
import com.lansadex.lib_base.utils.LoggerUtils
import com.lansadex.lib_base.app.BaseActivity
import com.lansadex.lib_base.app.BaseViewModel
import com.lansadex.lib_base.recycler.hide
import com.lansadex.lib_base.recycler.show
import com.lansadex.lib_base.utils.MediaUtils
import com.lansadex.lib_base.utils.PictureSelectorUtils
import com.lansadex.lib_base.utils.ShapeViewUtils
import com.lansadex.lib_base.utils.StatusBarUtils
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
import com.module.huahua1.databinding.ActivityDrawPoint3FillColorBinding
import com.module.huahua1.databinding.DialogColorPickerBinding
import com.module.huahua1.databinding.DialogDeleteBinding
import com.module.huahua1.databinding.DialogSaveBinding
import com.ricky.color_picker.api.OnColorSelectedListener
import com.sc.lib_ad.destroyInformationFlowAd
import com.sc.lib_ad.loadInformationFlowAd

import kotlinx.coroutines.launch

/**
 * desc : 涂鸦2
 */
class DrawPointActivity2 : BaseActivity<BaseViewModel, ActivityDrawPoint3FillColorBinding>(ActivityDrawPoint3FillColorBinding::inflate),
    View.OnClickListener,
    SeekBar.OnSeekBarChangeListener {

    /**
     * Kept here as well as in huaban because showInputDialog reads it for new stickers; it is
     * changed only through setPaintColor.
     */
    private var mPaintColor = Color.BLACK
    /**
     * Last seek bar progress; onProgressChanged keeps it in step with the pen width, and
     * initSeekbar uses it to seed the bar and its label.
     */
    private var mPaintSize = 12

    companion object {
        /**
         * Intent extra key for a drawable resource id that initImage shows in ivLinMo; -1 means
         * none was passed.
         */
        const val IMG_ID = "img_id"
    }

    /**
     * Each init step wires up one part of the screen. initStickerView only registers a pre-draw
     * callback, so the sticker layer is sized after layout, not during this call.
     */
    override fun initView() {
        changeBarState { copy(backgroundColor = "#F5F5F4") }

        setTopView(binding.llTop)

        initImage()

        initAdapter()

        initSeekbar()

        initButton()

        initStickerView()

    }

    override fun onResume() {
        super.onResume()
        // The feed ad is loaded into binding.ad on every resume and released in onDestroy.
        loadInformationFlowAd(this, binding.ad)
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyInformationFlowAd(this)
    }

    override fun onClick(v: View) {
        // Matches the tapped view by identity against each binding view; ivImg and tvSave are not
        // handled here because initButton gives them their own listeners.
        when (v) {
            binding.ivBack -> {
                finish()
            }

            //画笔
            binding.ivHuaBi -> {
                // Pen and eraser share the size panel and seek bar, and only the title text tells
                // them apart.
                binding.tvSizeTitle.text = "画笔大小:"
                changeSelectState(binding.ivHuaBi)
                binding.clSize.show()
                binding.stInputText.hide()
                binding.line.hide()
                binding.rvColors.hide()
                binding.huaban.mode = PointPath.PathMode.PEN
            }

            //橡皮擦
            binding.ivXiangPi -> {
                changeSelectState(binding.ivXiangPi)
                binding.tvSizeTitle.text = "橡皮大小:"
                binding.clSize.show()
                binding.stInputText.hide()
                binding.line.hide()
                binding.rvColors.hide()
                binding.huaban.mode = PointPath.PathMode.ERASER
                // Writes the stored size back to the bar; if it differs from the bar's current
                // progress, onProgressChanged fires and applies it to huaban.
                binding.seekBarPenSize.progress = mPaintSize
            }

            //颜色
            binding.ivYanSe -> {
                changeSelectState(binding.ivYanSe)
                binding.clSize.hide()
                binding.stInputText.hide()
                binding.line.hide()
                binding.rvColors.show()
                // Picking a colour switches back to pen mode, so the chosen colour is drawn with
                // rather than left paired with the eraser.
                binding.huaban.mode = PointPath.PathMode.PEN
            }

            //文字
            binding.ivWenZi -> {
                // Text mode leaves huaban's mode as it was; it shows the text input row and the
                // colour grid, whose choice sets mPaintColor for the next sticker.
                changeSelectState(binding.ivWenZi)
                binding.clSize.hide()
                binding.stInputText.show()
                binding.line.show()
                binding.rvColors.show()
            }

            //撤回
            binding.ivCheHui -> {
                binding.huaban.undoPath()
            }

            //重画
            binding.ivChongHua -> {
                binding.huaban.redoPath()
            }

            //清空
            binding.ivQingKong -> {
                // Clearing is confirmed in a dialog; the returned CustomDialog is not kept.
                clearDialog()
            }
        }
    }

    /**
     * Makes the five tool buttons act like a radio group: only the view passed in becomes selected
     * and the other four are cleared. A view outside these five clears all of them.
     */
    fun changeSelectState(imageView: ImageView) {
        binding.ivHuaBi.isSelected = imageView==binding.ivHuaBi
        binding.ivXiangPi.isSelected = imageView==binding.ivXiangPi
        binding.ivYanSe.isSelected = imageView==binding.ivYanSe
        binding.ivWenZi.isSelected = imageView==binding.ivWenZi
        binding.ivImg.isSelected = imageView==binding.ivImg
    }

    private fun initStickerView() {
        // Runs once, just before canvasLayout first draws, when its measured size is known, so the
        // sticker layer can be given exactly that size.
        OneShotPreDrawListener.add(binding.canvasLayout, Runnable {
            val layoutParams = binding.sticker.layoutParams
            layoutParams.width = binding.canvasLayout.measuredWidth
            layoutParams.height = binding.canvasLayout.measuredHeight
            binding.sticker.layoutParams = layoutParams
            binding.sticker.isLocked = false
            binding.sticker.isConstrained = true
            // Removing and re-adding the view moves it to the end of canvasLayout's children, so
            // it draws on top of the others.
            binding.canvasLayout.removeView(binding.sticker)
            binding.canvasLayout.addView(binding.sticker)
        })
    }

    private fun initImage() {
        intent?.run {
            // With the extra absent, the default -1 skips setImageResource and ivLinMo keeps
            // whatever its layout sets.
            val imgId = getIntExtra(IMG_ID, -1)
            if (imgId!=-1) {
                binding.ivLinMo.setImageResource(imgId)
            }
        }

        // huaban reports whether undo and redo are available, and isSelected serves as each
        // button's visual state; for example, with nothing to undo, undoable is false and ivCheHui
        // becomes selected.
        binding.huaban.setUndoAndRedoListener { undoable: Boolean, redoable: Boolean ->
            binding.ivQingKong.isSelected = !undoable && !redoable
            binding.ivCheHui.isSelected = !undoable
            binding.ivChongHua.isSelected = !redoable
        }
    }

    private fun initButton() {
        binding.ivBack.setOnClickListener(this)

        binding.ivHuaBi.setOnClickListener(this)

        binding.ivXiangPi.setOnClickListener(this)

        binding.ivYanSe.setOnClickListener(this)

        binding.ivWenZi.setOnClickListener(this)

        binding.ivCheHui.setOnClickListener(this)

        binding.ivChongHua.setOnClickListener(this)

        binding.ivQingKong.setOnClickListener(this)

        binding.ivImg.setOnClickListener { v ->
            val ivImg = v as ImageView
            PermissionUtils.doOnHasMediaImagePermission(this) {
                PictureSelectorUtils.pickerPic(this, true) {
                    changeSelectState(ivImg)
                    // Indexing it[0] and the Glide load both sit inside runCatching, so an empty
                    // result or a load error is logged instead of thrown.
                    runCatching {
                        Glide.with(this).load(it[0].realPath).into(binding.ivLinMo)
                    }.onFailure {
                        LoggerUtils.e(it, "失败")
                    }
                }
            }

        }

        binding.tvSave.setOnClickListener {
            // Clears the sticker selection first so that selection marks are not captured by
            // drawToBitmap.
            binding.sticker.clearSelect()
            save()
        }

        binding.stInputText.leftTextView.setOnClickListener {
            showInputDialog()
        }
    }

    private fun initSeekbar() {
        // Progress is set before the listener is attached, so onProgressChanged does not run here
        // and huaban keeps its own starting width until the bar moves.
        binding.seekBarPenSize.progress = mPaintSize
        binding.tvSize.text = mPaintSize.toString()
        binding.seekBarPenSize.setOnSeekBarChangeListener(this)
    }

    private fun initAdapter() {
        ColorAdapter().apply {
            setOnColorPickerClickListener {
                showColorPickDialog()
            }
            setOnColorClickListener {
                // Constants.colors holds colour strings, and Color.parseColor throws on a
                // malformed one. A result of 0 (fully transparent) is skipped, so such an entry
                // leaves the pen colour unchanged.
                val c = Color.parseColor(it)
                if (c != 0) {
                    setPaintColor(c)
                }
            }
            setNewData(Constants.colors)
        }.also {
            // Nine swatches per row.
            binding.rvColors.layoutManager = GridLayoutManager(this, 9)
            binding.rvColors.adapter = it
            // 刷新时解决闪烁的问题
            binding.rvColors.itemAnimator?.changeDuration = 0
        }
    }

    /**
     * Because setCancelable(false) is applied, the dialog closes only through its cancel, confirm
     * or close icon, and each of these resets ivQingKong's selected state.
     */
    private fun clearDialog(): CustomDialog {
        return CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_delete) {
            override fun onBind(dialog: CustomDialog?, v: View?) {
                v?.run {
                    // This local binding shadows the activity's binding, which is why the
                    // activity's views are reached through this@DrawPointActivity2.
                    val binding = DialogDeleteBinding.bind(this)
                    binding.sbCancel.setOnClickListener {
                        this@DrawPointActivity2.binding.ivQingKong.isSelected = false
                        dialog?.dismiss()
                    }
                    binding.sbOk.setOnClickListener {
                        this@DrawPointActivity2.binding.ivQingKong.isSelected = false
                        // Confirming wipes both layers: the strokes in huaban and every text
                        // sticker.
                        this@DrawPointActivity2.binding.huaban.clear()
                        this@DrawPointActivity2.binding.sticker.removeAllStickers()
                        dialog?.dismiss()
                    }
                    binding.stTitle.apply {
                        this.setCenterTextIsBold(true)
                        this.setRightImageViewClickListener {
                            this@DrawPointActivity2.binding.ivQingKong.isSelected = false
                            dialog?.dismiss()
                        }
                    }
                }
            }
        }).setMaskColor(Color.parseColor("#66000000")).setCancelable(false)
    }

    /**
     * save() shows this after a successful save; it only offers a close icon.
     */
    fun saveDialog(): CustomDialog {
        return CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_save) {
            override fun onBind(dialog: CustomDialog?, v: View?) {
                v?.run {
                    val binding = DialogSaveBinding.bind(this)
                    binding.stTitle.apply {
                        this.setCenterTextIsBold(true)
                        this.setRightImageViewClickListener {
                            dialog?.dismiss()
                        }
                    }
                }
            }
        }).setMaskColor(Color.parseColor("#66000000"))
    }

    private fun showColorPickDialog(
    ) {
        CustomDialog.show(object : OnBindView<CustomDialog>(R.layout.dialog_color_picker) {
            override fun onBind(dialog: CustomDialog?, v: View?) {
                v?.run {
                    // Holds the last colour from onColorSelected; if the user confirms without
                    // selecting one, black is applied.
                    var color = Color.BLACK
                    val binding = DialogColorPickerBinding.bind(this)
                    binding.colorPicker.setOnColorSelectedListener(object : OnColorSelectedListener {
                        override fun onColorSelecting(selectedColor: Int) {
                            // While dragging, only the preview swatch changes; the pen colour
                            // stays as it was until OK is tapped.
                            ShapeViewUtils.setBackground(binding.sbColor, selectedColor)
                        }

                        override fun onColorSelected(c: Int) {
                            color = c
                        }
                    })
                    binding.sbCancel.setOnClickListener {
                        dialog?.dismiss()
                    }
                    binding.stTitle.rightIconIV.setOnClickListener {
                        dialog?.dismiss()
                    }
                    binding.sbOk.setOnClickListener {
                        setPaintColor(color)
                        dialog?.dismiss()
                    }
                }


            }
        }).setMaskColor(Color.parseColor("#66000000"))
    }

    private fun showInputDialog() {
        InputDialog.show(
            "创建文字",
            "",
            "确认",
            "取消"
        ).setCancelTextInfo(TextInfo().also {
            it.fontColor = Color.GRAY
        }).setInputHintText("请输入要创建的文字...")
            .setOkTextInfo(TextInfo().also {
                it.fontColor = Color.parseColor("#FF4D4D9F")
            })
            .setOkButtonClickListener { dialog, v, inputStr ->
                if (inputStr.isNotBlank()) {
                    // The sticker takes mPaintColor as it stands at creation.
                    val sticker = TextSticker(this)
                        .setDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.sticker_transparent_background)!!)
                        .setText(inputStr)
                        .setTextColor(mPaintColor)
                        .setTextAlign(Layout.Alignment.ALIGN_CENTER)
                        .resizeText()
                    binding.sticker.addSticker(sticker)
                    // Returning false lets the input dialog close after adding the sticker;
                    // returning true on blank input keeps it open so the user can type again.
                    false
                } else {
                    ToastUtils.showShort("请输入文字!")
                    true
                }
            }
    }

    private fun save() {
        // The bitmap is taken from canvasLayout, so everything drawn inside that layout, stickers
        // included, ends up in the saved image.
        PermissionUtils.doOnHasStoragePermission(this) {
            showLoading()
            lifecycleScope.launch {
                // stopLoading runs either way, saveDialog only on success; a saved work joins page linmo.
                MediaUtils.saveBitmap(this@DrawPointActivity2, binding.canvasLayout.drawToBitmap()) { success, uri ->
                    if (success) getSharedPreferences("linmo", MODE_PRIVATE).edit().putString(uri, uri).apply()
                    stopLoading()
                    if (success) saveDialog() else ToastUtils.showShort("保存失败！")
                }
            }
        }
    }

    private fun setPaintSize(size: Int) {
        binding.huaban.paintWidth = size
        binding.tvSize.text = size.toString()
    }

    private fun setPaintColor(color: Int) {
        mPaintColor = color
        binding.huaban.paintColor = color
    }

    override fun onProgressChanged(seekbar: SeekBar, progress: Int, isUser: Boolean) {
        // Every change, whether from the user or from code such as the eraser button, is stored
        // and then applied to huaban and the size label.
        mPaintSize = progress
        setPaintSize(progress)
    }

    /**
     * Required by the listener interface; nothing happens at the start or end of a drag.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }

}
