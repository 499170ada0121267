package com.ll.module_draw.bean

import com.raizlabs.android.dbflow.structure.BaseModel

/**
 * A colouring page's record: its asset path, its thumbnail and whether it was finished (1).
 */
class PaintBean : BaseModel() {
    var path: String? = null
    var pic: Int = 0
    var finishi: Int = 0
}
