/*
 * Builds an image-editing home screen where each tool button opens its own editor or camera
 * screen, and a short list shows the first three photos found in the 摄影 assets folder. initView
 * wires the header, then the button clicks, then the list. Each list row gets a cycling thumbnail,
 * its title and a stored view-count text, and tapping a row opens that photo's asset path in the
 * long-image viewer. The "more" button leads to ZiXun0521Activity, which shows the same kind of
 * list without the limit of three.
 */
package com.example.module_image_edit

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lansadex.lib_base.LongImageLoaderActivity
import com.lansadex.lib_base.adapter.binding.BaseBindingHolder
import com.lansadex.lib_base.adapter.binding.BindingRvAdapter
import com.lansadex.lib_base.app.BaseFragment
import com.lansadex.lib_base.app.BaseViewModel
import com.lansadex.lib_base.recycler.goActivity
import com.lansadex.lib_base.utils.MMKVUtils
import com.lansadex.module_kaman.ui.CropActivity
import com.lansadex.module_kaman.ui.PintuActivity
import com.lansadex.module_kaman.ui.edit.ImageEditActivity
import com.lansadex.module_kaman.ui.edit.PTuMode
import com.example.module_camera_filter.CameraActivity
import com.example.module_image_edit.databinding.Fragment0521HomeImageEditBinding
import com.example.module_image_edit.databinding.Item0521HomeImageEditBinding
import com.example.module_image_rotating.TuPianXuanZhuanActivity
import com.module.huahua.ui.DrawPointActivity as TuYaActivity

class HomeImageEdit0521Fragment : BaseFragment<BaseViewModel, Fragment0521HomeImageEditBinding>(
    Fragment0521HomeImageEditBinding::inflate
) {

    override fun initView() {
        binding.adFlow.initInformationFlowAd()
        binding.ivTitle.setTopView()
        initEvent()
        initRvAdapter()
    }

    private fun initEvent() {
        // The context is taken once, when the listeners are set up, and the filter button's click
        // reuses it later.
        val context = requireContext()
        binding.ivTuPianTuYa.setOnClickListener {
            goActivity(TuYaActivity::class.java)
        }
        binding.ivTuPianPinTu.setOnClickListener {
            goActivity(PintuActivity::class.java)
        }
        binding.ivTuPianCaiJian.setOnClickListener {
            goActivity(CropActivity::class.java)
        }
        binding.ivTuPianXuanZhuan.setOnClickListener {
            goActivity(TuPianXuanZhuanActivity::class.java)
        }
        binding.ivTuPianLvJing.setOnClickListener {
            ImageEditActivity.start(context, PTuMode.LvJing)
        }
        binding.ivCamera.setOnClickListener {
            goActivity(CameraActivity::class.java)
        }
        binding.tvMore.setOnClickListener {
            goActivity(ZiXun0521Activity::class.java)
        }
    }

    private fun initRvAdapter() {
        val list = listOf(
            R.mipmap.xjxl4_pic_001,
            R.mipmap.xjxl4_pic_002,
            R.mipmap.xjxl4_pic_003,
            R.mipmap.xjxl4_pic_004,
            R.mipmap.xjxl4_pic_005,
            R.mipmap.xjxl4_pic_006,
            R.mipmap.xjxl4_pic_007,
        )
        val adapter = object : BindingRvAdapter<String, Item0521HomeImageEditBinding>() {
            override fun onBind(holder: BaseBindingHolder<Item0521HomeImageEditBinding>, item: String) {
                val binding = holder.binding
                // The index wraps with modulo, so position 9 would pick index 2 (pic_003). The
                // list size is fixed at seven, so the modulo never divides by zero.
                binding.iv.setImageResource(list[holder.bindingAdapterPosition % list.size])
                binding.tvTitle.text = item
                // A random view count is generated once per title and then kept
                binding.tvDesc.text = MMKVUtils.get(item, "").ifEmpty {
                    // random() on 10..20 yields a whole number, and dividing by 10.0 leaves one
                    // decimal: 15 becomes 1.5, so the text runs from 1.0 to 2.0.
                    val str = "${(10..20).random() / 10.0}万人观看"
                    MMKVUtils.save(item, str)
                    str
                }
            }

            override fun getItemBinding(parent: ViewGroup): Item0521HomeImageEditBinding {
                // Passing false leaves the view unattached so the RecyclerView can add it.
                return Item0521HomeImageEditBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            }

        }
        binding.rv.adapter = adapter
        adapter.setOnClickListener {
            // Each item is a file name with .jpg removed, so the suffix is added back to rebuild
            // the path: a title "a" opens 摄影/a.jpg.
            LongImageLoaderActivity.start(requireContext(), it, "摄影/${it}.jpg")

        }
        // If list returns null, orEmpty turns it into an empty list, and the adapter receives no
        // items.
        requireContext().assets.list("摄影")?.toList().orEmpty().map {
            it.removeSuffix(".jpg")
        }.take(3).apply {
            adapter.setNewData(this)
        }
    }
}
