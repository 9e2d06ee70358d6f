package com.ss.baselib.base.listener;

public interface RateDialogListener {
    /** true when the user went to rate the app. */
    void finish(boolean rated);
}
