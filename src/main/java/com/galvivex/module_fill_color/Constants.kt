/*
 * Names the colouring pages of each category: five lists of asset paths, built by pages, and five
 * lists of thumbnail resources, each three long. Index i of a path list and index i of its PIC
 * list belong to the same page.
 */
package com.galvivex.module_fill_color

object Constants {
    /**
     * Each category's colouring pages (assets) and, at the same index, their thumbnails.
     */
    object ImagePath {
        val TUIJIAN_PATH = pages("tuijian")
        val KATON_PATH = pages("katon")
        val GUFENG_PATH = pages("gufeng")
        val XIANDAI_PATH = pages("xiandai")
        val ZHIWU_PATH = pages("zhiwu")
        val TUIJIAN_PIC_PATH = listOf(R.mipmap.tuse_tuijian_1, R.mipmap.tuse_tuijian_2, R.mipmap.tuse_tuijian_3)
        val KATON_PIC_PATH = listOf(R.mipmap.tuse_katon_1, R.mipmap.tuse_katon_2, R.mipmap.tuse_katon_3)
        val GUFENG_PIC_PATH = listOf(R.mipmap.tuse_gufeng_1, R.mipmap.tuse_gufeng_2, R.mipmap.tuse_gufeng_3)
        val XIANDAI_PIC_PATH = listOf(R.mipmap.tuse_xiandai_1, R.mipmap.tuse_xiandai_2, R.mipmap.tuse_xiandai_3)
        val ZHIWU_PIC_PATH = listOf(R.mipmap.tuse_zhiwu_1, R.mipmap.tuse_zhiwu_2, R.mipmap.tuse_zhiwu_3)

        /**
         * Numbers pages from 1, so pages("katon") gives tuse/katon/1.png, tuse/katon/2.png and
         * tuse/katon/3.png.
         */
        private fun pages(category: String) = (1..3).map { "tuse/$category/$it.png" }
    }
}
