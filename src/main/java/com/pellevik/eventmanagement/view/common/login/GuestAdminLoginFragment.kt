/*
 * Offers the first login choice: one button moves within the login navigation graph to the
 * credential login screen, and the guest button opens the manager dashboard with an "isGuest"
 * extra set to true, then finishes the hosting activity. When the fragment's arguments hold
 * "isSessionExpired" as true, a session-expired dialog is shown once the view exists.
 */
package com.pellevik.eventmanagement.view.common.login

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import androidx.navigation.fragment.findNavController
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.showDialog
import com.pellevik.eventmanagement.view.common.BaseFragment
import com.pellevik.eventmanagement.view.manager.ManagerDashboardActivity

class GuestAdminLoginFragment : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Clears the fullscreen flag that LoginActivity sets in onCreate, so this screen shows the
        // status bar.
        appCompactActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        return inflater.inflate(R.layout.fragment_guest_admin_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The null check keeps requireArguments from throwing when the fragment has no bundle, and
        // a missing key reads as false.
        if (arguments != null && requireArguments().getBoolean("isSessionExpired")) {
            showSessionExpiredDialog()
        }
        view.findViewById<Button>(R.id.btn_admin_guard).setOnClickListener { findNavController().navigate(GuestAdminLoginFragmentDirections.actionGuestAdminLoginFragmentToLoginFragment()) }
        view.findViewById<Button>(R.id.btn_guest).setOnClickListener {
            startActivity(
                Intent(
                    appCompactActivity,
                    ManagerDashboardActivity::class.java
                ).apply { putExtra("isGuest", true) })
            // Finishing the host activity removes it from the task, so pressing Back on the
            // dashboard does not come back to this choice.
            appCompactActivity.finish()
        }
    }

    private fun showSessionExpiredDialog() {
        showDialog(requireContext(), "Session Expired", "You've been logged out as your session has expired. Please login again.", "Okay")
    }

}
