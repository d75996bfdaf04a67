/*
 * Holds no state or logic; LoginActivity obtains it through ViewModelProvider.
 */
package com.pellevik.eventmanagement.view.common.login

import androidx.lifecycle.ViewModel

class LoginActivityViewModel : ViewModel() {

}
