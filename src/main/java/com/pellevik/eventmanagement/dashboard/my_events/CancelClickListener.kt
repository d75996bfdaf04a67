/*
 * Dialog button listener with an empty handler, for a button that should only close the dialog.
 */
package com.pellevik.eventmanagement.dashboard.my_events

import android.content.DialogInterface

internal object CancelClickListener: DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // No operation
    }
}
