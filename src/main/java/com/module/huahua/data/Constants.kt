package com.module.huahua.data

/**
 * The doodle screen's palette is the drawing board's.
 */
typealias Constants = com.module.huahua1.data.Constants
