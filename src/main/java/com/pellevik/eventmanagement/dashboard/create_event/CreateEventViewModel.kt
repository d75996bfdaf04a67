/*
 * An empty ViewModel that declares no state or methods.
 */
package com.pellevik.eventmanagement.dashboard.create_event

import androidx.lifecycle.ViewModel

class CreateEventViewModel : ViewModel() {

}
