package com.ss.baselib.ui.dialog.wait

import android.app.Activity
import android.app.Dialog
import android.widget.ProgressBar

/** A spinner; onClose runs only when the user closes it, not on dismiss() from code. */
class WaitDialog(activity: Activity, onClose: () -> Unit) : Dialog(activity) {
    init {
        setContentView(ProgressBar(activity))
        setOnCancelListener { onClose() }
    }
}
