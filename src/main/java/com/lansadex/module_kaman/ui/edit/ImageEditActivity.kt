package com.lansadex.module_kaman.ui.edit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.lansadex.lib_base.widget.TitleBar

/**
 * The image editor: its title, with the mode it was opened for; this app holds none of its editing.
 */
class ImageEditActivity : AppCompatActivity() {
    companion object {
        fun start(context: Context, mode: PTuMode) {
            context.startActivity(Intent(context, ImageEditActivity::class.java).putExtra("mode", mode.name))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mode = PTuMode.valueOf(intent.getStringExtra("mode")!!)
        val bar = TitleBar(this).apply { titleView.text = "图片编辑 · ${mode.title}" }
        setContentView(bar, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }
}
