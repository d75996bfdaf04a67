package com.pellevik.eventmanagement.dashboard.my_events

import android.content.DialogInterface

internal object MyEventsFragmentShowAppCloseDialogAlertDialogClosure1x1x2: DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // No operation
    }
}
