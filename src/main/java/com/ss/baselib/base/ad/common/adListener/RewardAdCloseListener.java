package com.ss.baselib.base.ad.common.adListener;

public interface RewardAdCloseListener {
    /** rewardAmount 0 means no reward, above 0 the amount earned. */
    void adClose(boolean success, int rewardAmount);
}
