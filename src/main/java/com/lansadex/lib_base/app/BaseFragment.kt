package com.lansadex.lib_base.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.lansadex.lib_base.utils.StatusBarUtils
import com.sc.lib_ad.loadInformationFlowAd

/**
 * A page whose view is the layout that [inflate] makes; [initView] sets it up once the view exists.
 * [model] is the [vmClass] view model of this page, made on first use.
 */
abstract class BaseFragment<VM : BaseViewModel, VB : ViewBinding>(
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB,
    private val vmClass: Class<VM>? = null
) : Fragment() {
    lateinit var binding: VB
    val model: VM by lazy { ViewModelProvider(this)[vmClass!!] }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    abstract fun initView()

    fun setRootStatusBarPadding() = StatusBarUtils.addTopPadding(binding.root)

    fun setTopView(view: View) = StatusBarUtils.addTopPadding(view)

    @JvmName("setTopViewOf")
    fun View.setTopView() = setTopView(this)

    fun initInformationFlowAd(view: View) = loadInformationFlowAd(this, view as ViewGroup)

    @JvmName("initInformationFlowAdOf")
    fun View.initInformationFlowAd() = initInformationFlowAd(this)
}
