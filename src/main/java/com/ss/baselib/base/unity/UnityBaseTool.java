package com.ss.baselib.base.unity;

import java.util.TimeZone;

public class UnityBaseTool {
    /** The device's time zone id. */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
