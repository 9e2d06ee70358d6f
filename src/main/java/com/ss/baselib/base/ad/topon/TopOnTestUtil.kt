/*
 * Turns on the TopOn SDK debugger for one ad-network firm id, but only when a non-blank id is
 * given and it appears in supportedFirmIdList.
 */
package com.ss.baselib.base.ad.topon

import com.anythink.core.api.ATDebuggerConfig
import com.anythink.core.api.ATSDK
import com.ss.baselib.BaseLibApp
import com.ss.baselib.base.stat.util.Machine
import com.ss.baselib.base.util.LogUtil

/**
 * TopOn测试工具
 */
object TopOnTestUtil {

    // 可用于测试的firmId列表
    val supportedFirmIdList =
        arrayListOf<Int>(
            1, 2, 3, 5, 6, 9, 10, 11, 12,
            13, 14, 37, 40, 50, 66
        )

    /**
     * 初始化测试
     * @param testFirmId 广告单元的firm类型ID
     */
    fun initTest(testFirmId: String?) {
        LogUtil.e("topon", "testFirmId:$testFirmId")
        if (testFirmId.isNullOrBlank()) {
            return
        }

        // A non-numeric value such as "abc" throws NumberFormatException here, so only null or
        // blank input returns quietly.
        val id = testFirmId.toInt()
        // For example, "9" reaches setDebuggerConfig, while "4" is logged and then skipped.
        if (supportedFirmIdList.contains(id)) {
            ATSDK.setDebuggerConfig(
                BaseLibApp.g(),
                Machine.getAndroidId(BaseLibApp.g()),
                ATDebuggerConfig.Builder(
                    id
                ).build()
            )
        }
    }
}
