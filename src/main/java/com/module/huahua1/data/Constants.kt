/*
 * Holds the seventeen #RRGGBB colour strings of the drawing screens' palette, which are used in
 * this order.
 */
package com.module.huahua1.data

object Constants {
    /**
     * The palette of the drawing screens.
     */
    val colors = listOf(
        "#000000", "#FFFFFF", "#9E9E9E", "#F44336", "#E91E63", "#9C27B0", "#673AB7", "#3F51B5",
        "#2196F3", "#03A9F4", "#00BCD4", "#009688", "#4CAF50", "#8BC34A", "#FFEB3B", "#FF9800",
        "#795548"
    )
}
