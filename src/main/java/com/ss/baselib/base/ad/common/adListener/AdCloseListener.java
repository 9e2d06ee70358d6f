package com.ss.baselib.base.ad.common.adListener;

public interface AdCloseListener {
    /** true when the ad was shown and closed; false when none was shown. */
    void adClose(boolean success);
}
