package com.ss.baselib.base.netConfig;

public class AdManager {
    /** The shot config's ad_platform picks MAX with "max"; anything else, or none, is TopOn. */
    public static boolean isSelectMax() {
        return "max".equalsIgnoreCase(ShotConfigManager.getInstance().getKeyConfiguredValue("ad_platform"));
    }
}
