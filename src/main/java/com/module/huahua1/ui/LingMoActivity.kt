/*
 * Hosts LinMoFragment. initView replaces whatever is in fl_main with a new instance of the
 * fragment.
 */
package com.module.huahua1.ui

import com.lansadex.lib_base.app.BaseActivity
import com.lansadex.lib_base.app.old.OldBaseViewModel
import com.module.huahua1.R
import com.module.huahua1.databinding.ActivityLingMoBinding

class LingMoActivity : BaseActivity<OldBaseViewModel, ActivityLingMoBinding>(ActivityLingMoBinding::inflate) {

    override fun initView() {
        supportFragmentManager.beginTransaction().replace(R.id.fl_main, LinMoFragment()).commit()
    }

}
