package com.lansadex.lib_base.recycler

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment

fun Activity.goActivity(cls: Class<*>, block: Intent.() -> Unit = {}) {
    startActivity(Intent(this, cls).apply(block))
}

fun Fragment.goActivity(cls: Class<*>, block: Intent.() -> Unit = {}) {
    startActivity(Intent(requireContext(), cls).apply(block))
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

@JvmName("showView")
fun show(view: View) = view.show()

@JvmName("hideView")
fun hide(view: View) = view.hide()

fun dp2px(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

/**
 * Removes the first [n] elements (all, if there are fewer) and returns them.
 */
fun <T> MutableList<T>.takeAndRemove(n: Int): List<T> {
    val first = subList(0, minOf(n, size))
    val taken = first.toList()
    first.clear()
    return taken
}

/**
 * The original app kept its wallpaper paths encrypted and decrypted them here. This app ships them
 * plain and decodes nothing: the string is handed on as it is.
 */
fun String.decrypt(): String = this
