package com.pellevik.eventmanagement.dashboard

import androidx.lifecycle.ViewModel

/**
 * Declares no state of its own; nothing dashboard-specific survives configuration changes here.
 */
class DashboardViewModel : ViewModel() {

    // TODO: Implement the ViewModel
}
