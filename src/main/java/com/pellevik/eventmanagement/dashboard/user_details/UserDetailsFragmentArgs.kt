/*
 * Carries the three navigation arguments the details fragment needs: taskId, eventName and
 * userName. toBundle writes them under the same string keys the fragment reads. fromBundle
 * rebuilds the object and checks each argument, throwing IllegalArgumentException when a key is
 * absent or a string value is null.
 */
package com.pellevik.eventmanagement.dashboard.user_details

import android.os.Bundle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class UserDetailsFragmentArgs(
  val taskId: Int,
  val eventName: String,
  val userName: String
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("taskId", this.taskId)
    result.putString("eventName", this.eventName)
    result.putString("userName", this.userName)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): UserDetailsFragmentArgs {
      // The bundle's class loader is set before any value is read from it.
      bundle.classLoader = UserDetailsFragmentArgs::class.java.classLoader
      val __taskId : Int
      // containsKey is checked first because getInt gives 0 for a missing key, which would
      // otherwise hide an absent task id.
      if (bundle.containsKey("taskId")) {
        __taskId = bundle.getInt("taskId")
      } else {
        throw IllegalArgumentException("Required argument \"taskId\" is missing and does not have an android:defaultValue")
      }
      val __eventName : String?
      if (bundle.containsKey("eventName")) {
        __eventName = bundle.getString("eventName")
        if (__eventName == null) {
          throw IllegalArgumentException("Argument \"eventName\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"eventName\" is missing and does not have an android:defaultValue")
      }
      val __userName : String?
      if (bundle.containsKey("userName")) {
        __userName = bundle.getString("userName")
        if (__userName == null) {
          throw IllegalArgumentException("Argument \"userName\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"userName\" is missing and does not have an android:defaultValue")
      }
      // The values are passed positionally, matching the constructor order taskId, eventName,
      // userName.
      return UserDetailsFragmentArgs(__taskId, __eventName, __userName)}
  }
}
