package com.galvivex.module_fill_color.model

import com.lansadex.lib_base.app.BaseViewModel

/** The colouring categories, in the order of Constants.ImagePath's lists. */
private val categories = listOf("推荐", "卡通", "古风", "现代", "植物")

class FillColorActivityVM : BaseViewModel() {
    val tabTitle = categories
}

class FillColorFragmentVM : BaseViewModel() {
    val tabTitle = categories
}
