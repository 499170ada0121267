package com.galvivex.module_fill_color.bean

/**
 * A colouring page: its line art's asset path and its thumbnail.
 */
class ImageInfo {
    var path: String = ""
    var pic: Int = 0
}
