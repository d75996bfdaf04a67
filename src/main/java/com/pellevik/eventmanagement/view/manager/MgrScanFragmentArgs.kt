/*
 * Holds the two boolean arguments of the manager scan destination and converts them to and from a
 * Bundle under the keys "showScan" and "fromMgrBottom". A missing key reads as false.
 */
package com.pellevik.eventmanagement.view.manager

import android.os.Bundle
import androidx.navigation.NavArgs

data class MgrScanFragmentArgs(
    val showScan: Boolean = false,
    val fromMgrBottom: Boolean = false
) : NavArgs {
    /**
     * @return A [Bundle] with the same content as this Args object.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean(
            "showScan",
                this.showScan
        )
        result.putBoolean(
            "fromMgrBottom",
                this.fromMgrBottom
        )
        return result
    }

    companion object {

        /**
         * Reconstructs a [MgrScanFragmentArgs] object from a [Bundle], as much as possible
         * reversing the actions of [MgrScanFragmentArgs.toBundle].
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): MgrScanFragmentArgs {
            // Gives the bundle this class's class loader before it is read.
            bundle.classLoader = MgrScanFragmentArgs::class.java.classLoader
            val __showScan: Boolean
            // An absent key falls back to the constructor default of false.
            if (bundle.containsKey("showScan")) {
                __showScan = bundle.getBoolean("showScan")
            } else {
                __showScan = false
            }
            val __fromMgrBottom: Boolean
            if (bundle.containsKey("fromMgrBottom")) {
                __fromMgrBottom = bundle.getBoolean("fromMgrBottom")
            } else {
                __fromMgrBottom = false
            }
            // It round-trips with toBundle: for example, (showScan=true, fromMgrBottom=false) goes
            // to a bundle and comes back as an equal object.
            return MgrScanFragmentArgs(
                __showScan,
                __fromMgrBottom
            )
        }
    }
}
