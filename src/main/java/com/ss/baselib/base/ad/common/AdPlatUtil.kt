/*
 * Picks one ad platform at startup from AdManager.isSelectMax(): the Applovin SDK when it is true,
 * TopOn otherwise, and keeps that choice in seleMax.
 */
package com.ss.baselib.base.ad.common

import android.app.Activity
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil
import com.ss.baselib.base.ad.topon.TopOnAdUtil
import com.ss.baselib.base.netConfig.AdManager
import com.ss.baselib.base.util.LogUtil

object AdPlatUtil {
    @JvmStatic
    var isADSDKInit: Boolean = false
    @JvmStatic
    var seleMax = false
    fun initAllSdk(activity: Activity) {
        val isSelectMax = AdManager.isSelectMax()
        seleMax = isSelectMax
        LogUtil.d("adPlatform", "seleMax:$isSelectMax")
        if (isSelectMax) {
            ApplovinAdUtil.initSdk(activity)
        } else {
            TopOnAdUtil.initSdk(activity)
        }
        // Set after either branch, so it only records that init was called.
        isADSDKInit = true
    }
}
