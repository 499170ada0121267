/*
 * Gives each screen its setup order, status bar padding and colours, an ad slot, a loading dialog
 * and coroutines bound to its lifecycle. onCreate injects extras, inflates the binding and sets it
 * as content before calling initView, so subclasses can read both extras and binding there.
 * barState carries colours from one changeBarState call to the next.
 */
package com.lansadex.lib_base.app

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.alibaba.android.arouter.launcher.ARouter
import com.kongzue.dialogx.dialogs.WaitDialog
import com.lansadex.lib_base.utils.StatusBarUtils
import com.sc.lib_ad.loadInformationFlowAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * A screen whose content is the layout that [inflate] makes; [initView] sets it up once it is shown,
 * after ARouter has injected the screen's extras.
 * [model] is the [vmClass] view model of this screen, made on first use.
 */
abstract class BaseActivity<VM : BaseViewModel, VB : ViewBinding>(
    private val inflate: (LayoutInflater) -> VB,
    private val vmClass: Class<VM>? = null
) : AppCompatActivity() {
    lateinit var binding: VB
    /**
     * Reading model throws when no vmClass was passed to the constructor.
     */
    val model: VM by lazy { ViewModelProvider(this)[vmClass!!] }
    private var barState = BarState()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        binding = inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    abstract fun initView()

    fun setRootStatusBarPadding() = StatusBarUtils.addTopPadding(binding.root)

    /**
     * Padding adds up: calling it twice on one view moves its content down by two status bar
     * heights.
     */
    fun setTopView(view: View) = StatusBarUtils.addTopPadding(view)

    /**
     * The JVM name differs so this extension does not clash with setTopView(View) in bytecode.
     */
    @JvmName("setTopViewOf")
    fun View.setTopView() = setTopView(this)

    /**
     * view must be a ViewGroup, else the cast throws.
     */
    fun initInformationFlowAd(view: View) = loadInformationFlowAd(this, view as ViewGroup)

    @JvmName("initInformationFlowAdOf")
    fun View.initInformationFlowAd() = initInformationFlowAd(this)

    /**
     * Applies the state that [block] makes from the current one.
     */
    fun changeBarState(block: BarState.(BarState) -> BarState) {
        // block gets the state as receiver and argument, so { copy(statusBarColor = "#000000") }
        // keeps backgroundColor; a null colour leaves the last applied one in place, and a
        // malformed string makes parseColor throw.
        barState = barState.block(barState)
        barState.statusBarColor?.let { window.statusBarColor = Color.parseColor(it) }
        barState.backgroundColor?.let { window.decorView.setBackgroundColor(Color.parseColor(it)) }
    }

    fun showLoading() {
        WaitDialog.show("加载中...")
    }

    fun stopLoading() {
        WaitDialog.dismiss()
    }

    /**
     * Jobs from lifecycleScope are cancelled when the screen is destroyed; launchIO runs its block
     * on the IO dispatcher, so view work there must switch back to the main thread.
     */
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = lifecycleScope.launch(block = block)

    fun launchIO(block: suspend CoroutineScope.() -> Unit): Job = lifecycleScope.launch(Dispatchers.IO, block = block)
}
