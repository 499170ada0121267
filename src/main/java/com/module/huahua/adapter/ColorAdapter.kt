package com.module.huahua.adapter

/**
 * The doodle screen's palette is the drawing board's.
 */
typealias ColorAdapter = com.module.huahua1.adapter.ColorAdapter
