/*
 * Gives subclasses a typed AppCompatActivity reference, captured in onAttach; if the host is not
 * an AppCompatActivity it stays uninitialized and reading it throws.
 */
package com.pellevik.eventmanagement.view.common

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

open class BaseFragment: Fragment() {

    lateinit var appCompactActivity: AppCompatActivity
        private set

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AppCompatActivity) {
            appCompactActivity = context
        }
    }

}
