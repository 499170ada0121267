/*
 * Stand-in for the ad SDK com.sc.lib_ad, which no registry here serves: it fetches and shows no
 * ads. A container handed to it stays empty and takes no room; destroying frees nothing.
 */
package com.sc.lib_ad

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleOwner

/**
 * Would load a feed ad for [owner] (an Activity or a Fragment) into [container].
 */
fun loadInformationFlowAd(owner: LifecycleOwner, container: ViewGroup) {
    container.removeAllViews()
    container.visibility = View.GONE
}

fun ComponentActivity.loadInformationFlowAd(container: ViewGroup) = loadInformationFlowAd(this, container)

/**
 * Would release the feed ad of [owner].
 */
fun destroyInformationFlowAd(owner: LifecycleOwner) {
}

fun ComponentActivity.destroyInformationFlowAd() = destroyInformationFlowAd(this)
