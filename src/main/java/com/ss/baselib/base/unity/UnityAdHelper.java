/*
 * Passes reward and full-screen video ad requests to UnityTool, always with isFromUnity set to
 * true.
 */
package com.ss.baselib.base.unity;

import com.ss.baselib.base.ad.common.adListener.AdCloseListener;
import com.ss.baselib.base.ad.common.adListener.RewardAdCloseListener;

public final class UnityAdHelper {
    public static void showRewardAd(final boolean autoClose, final String unitId, final RewardAdCloseListener adCloseListener) {
        UnityTool.showRewardAD(true, unitId, adCloseListener);
    }

    public static void showFullVideoAd(final boolean autoClose, String unitId, final AdCloseListener adCloseListener) {
        UnityTool.showFullVideoAD(true, unitId, adCloseListener);
    }
}
