package com.lansadex.module_kaman.ui.edit

/**
 * What the image editor opens for, by its title.
 */
enum class PTuMode(val title: String) {
    LvJing("滤镜")
}
