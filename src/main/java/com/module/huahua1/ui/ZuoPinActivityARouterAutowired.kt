/*
 * Copies the launching intent's "page" extra into ZuoPinActivity.page, keeping the current value
 * when there are no extras or the key is missing.
 */
package com.module.huahua1.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ZuoPinActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null
  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute: ZuoPinActivity = target as ZuoPinActivity
    substitute.page = if (substitute.intent.extras == null) substitute.page
        else substitute.intent.extras!!.getString("page", substitute.page)
  }
}
