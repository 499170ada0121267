/*
 * Stand-in for the colour picker library com.ricky.color_picker, which no registry here serves.
 */
package com.ricky.color_picker.api

interface OnColorSelectedListener {
    /** The colour under the finger while it moves. */
    fun onColorSelecting(color: Int)

    /** The colour where the finger was lifted. */
    fun onColorSelected(color: Int)
}
