/*
 * Converts the my-events screen's single navigation argument to and from a Bundle under the key
 * "isGuest". Both the constructor and fromBundle fall back to false when no value is given.
 */
package com.pellevik.eventmanagement.dashboard.my_events

import android.os.Bundle
import androidx.navigation.NavArgs

data class MyEventsFragmentArgs(
        val isGuest: Boolean = false ,
    ) : NavArgs {
        fun toBundle(): Bundle {
            val result = Bundle()
            result.putBoolean("isGuest", this.isGuest)
            return result
        }

        companion object {
            @JvmStatic
            fun fromBundle(bundle: Bundle): MyEventsFragmentArgs {
                bundle.classLoader = MyEventsFragmentArgs::class.java.classLoader
                val __isGuest : Boolean?
                if (bundle.containsKey("isGuest")) {
                    __isGuest = bundle.getBoolean("isGuest")
                }else {
                    // A missing key is not an error here; it defaults to false, matching the
                    // constructor default.
                    __isGuest = false
                }
                return MyEventsFragmentArgs(__isGuest)
            }
        }
}
