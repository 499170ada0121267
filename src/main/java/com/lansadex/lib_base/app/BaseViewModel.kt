package com.lansadex.lib_base.app

import androidx.lifecycle.ViewModel

/**
 * Base of every screen's view model.
 */
open class BaseViewModel : ViewModel()
