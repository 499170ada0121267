/*
 * Shows one category of colouring pictures as a two-column grid and opens ColorPaintActivity for
 * the tapped picture.
 */
package com.galvivex.module_fill_color.fragment

import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import com.galvivex.module_fill_color.Constants.ImagePath
import com.galvivex.module_fill_color.adapter.TuSeRvAdapter
import com.galvivex.module_fill_color.bean.ImageInfo
import com.galvivex.module_fill_color.databinding.FragmentRvBinding
import com.lansadex.lib_base.app.BaseFragment
import com.lansadex.lib_base.app.old.OldBaseViewModel
import com.ll.module_draw.activity.ColorPaintActivity

class TuSeRvFragment : BaseFragment<OldBaseViewModel,FragmentRvBinding>(FragmentRvBinding::inflate){
    /**
     * The two lists run in parallel: one position picks the same category in each, and one index
     * pairs a path with its pic.
     */
    private val pathList = listOf(ImagePath.TUIJIAN_PATH,ImagePath.KATON_PATH,ImagePath.GUFENG_PATH,ImagePath.XIANDAI_PATH,ImagePath.ZHIWU_PATH)
    private val pathPicList = listOf(ImagePath.TUIJIAN_PIC_PATH,ImagePath.KATON_PIC_PATH,ImagePath.GUFENG_PIC_PATH,ImagePath.XIANDAI_PIC_PATH,ImagePath.ZHIWU_PIC_PATH)
    override fun initView() {
        // This value is set by TuSeViewPagerAdapter, and without arguments the grid is left empty.
        val position = arguments?.getInt("position")
        if (position != null) {
            val list = mutableListOf<ImageInfo>()
            // The loop runs over the path entries only, so a category needs at least as many pic
            // entries. For example, position 1 pairs each KATON_PATH entry with the KATON_PIC_PATH
            // entry at the same index.
            for (index in pathList[position].indices){
                val imageInfo = ImageInfo()
                imageInfo.path =pathList[position][index]
                imageInfo.pic = pathPicList[position][index]
                list.add(imageInfo)
            }
            val tuSeRvAdapter = TuSeRvAdapter()
            tuSeRvAdapter.setNewData(list)
            tuSeRvAdapter.setOnClickListener {
                val intent = Intent(activity, ColorPaintActivity::class.java)
                // The tapped item's path and pic go to the painter as extras under those names.
                intent.putExtra("path",it.path)
                intent.putExtra("pic",it.pic)
                startActivity(intent)
            }
            binding.rv.layoutManager=GridLayoutManager(requireContext(),2)
            binding.rv.adapter = tuSeRvAdapter

        }
    }
}
