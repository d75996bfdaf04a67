/*
 * Checks the email and password, sends them through LoginFragmentViewModel.doLogin, and routes the
 * user by the result. A tap on the login button hides the keyboard. A toast rejects empty fields,
 * or an email that does not fully match the platform email pattern. Otherwise the button is
 * disabled and a loader is shown until the returned LiveData emits. On status 1, the stored user
 * data's onlyScan flag picks the guard or manager dashboard and the activity is finished. Any
 * other status re-enables the button and shows the server message. A forgot-password link
 * navigates within the login graph.
 */
package com.pellevik.eventmanagement.view.common.login

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import android.util.Patterns
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.pellevik.eventmanagement.EventApp
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.dismissLoader
import com.pellevik.eventmanagement.hideKeyboard
import com.pellevik.eventmanagement.showDialog
import com.pellevik.eventmanagement.showLoader
import com.pellevik.eventmanagement.network.LoginPost
import com.pellevik.eventmanagement.network.LoginResponse
import com.pellevik.eventmanagement.view.common.BaseFragment
import com.pellevik.eventmanagement.view.guard.GuardDashboardActivity
import com.pellevik.eventmanagement.view.manager.ManagerDashboardActivity

class LoginFragment : BaseFragment() {
    /**
     * Scoped to this fragment, so it survives configuration changes but not the fragment's
     * removal.
     */
    val loginFragmentViewModel: LoginFragmentViewModel by lazy {
        ViewModelProvider(this).get(LoginFragmentViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Clears the fullscreen flag set by LoginActivity, so the form appears with the status
        // bar.
        appCompactActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AppCompatButton>(R.id.btn_login)
            .setOnClickListener(View.OnClickListener {
                hideKeyboard(requireContext(), it)
                it.isFocusable = true
                // Both fields are tested before the format check, so an empty email gets the
                // empty-field message and not the invalid-email one.
                if (view.findViewById<EditText>(R.id.et_email_login).text.isNullOrEmpty() || view.findViewById<EditText>(R.id.et_pass_login).text.isNullOrEmpty()) {
                    Toast.makeText(requireContext(), "Email/Password is empty", Toast.LENGTH_SHORT)
                        .show()
                    return@OnClickListener
                }
                val email = view.findViewById<EditText>(R.id.et_email_login).text.toString()
                if (!Patterns.EMAIL_ADDRESS.toRegex().matches(email)) {
                    Toast.makeText(
                        requireContext(),
                        "Please enter valid email address",
                        Toast.LENGTH_SHORT
                    ).show()
                    return@OnClickListener
                }
                // Disabling the button stops repeated taps from starting more login calls while
                // one is pending; only the failure branch enables it again.
                it.isEnabled = false
                showLoader(view.findViewById<LinearLayout>(R.id.progressContainer))
                // Each tap observes a new LiveData, tied to the view lifecycle, so the observer is
                // removed when the view is destroyed.
                loginFragmentViewModel.doLogin(
                    LoginPost(
                        view.findViewById<EditText>(R.id.et_email_login).text.toString(),
                        view.findViewById<EditText>(R.id.et_pass_login).text.toString()
                    )
                ).observe(
                    viewLifecycleOwner,
                    Observer { loginResponse: LoginResponse? ->
                        run {
                            // The loader is dismissed on every emission, before the response is
                            // looked at.
                            dismissLoader()
                            if (loginResponse != null) {
                                if (loginResponse.status == 1) {
                                    Toast.makeText(
                                        requireContext(),
                                        R.string.msg_login,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    // The comparison ignores case, so "yes" or "YES" also leads to
                                    // the guard dashboard; every other value leads to the manager
                                    // dashboard.
                                    if (EventApp.getUserdata(requireContext()).onlyScan.equals("Yes", true))
                                        startActivity(
                                            Intent(
                                                appCompactActivity,
                                                GuardDashboardActivity::class.java
                                            )
                                        )
                                    else
                                        startActivity(
                                            Intent(
                                                appCompactActivity,
                                                ManagerDashboardActivity::class.java
                                            )
                                        )
                                    // Finishing the host activity removes the login flow from the
                                    // task, so pressing Back on the dashboard does not return to
                                    // it.
                                    appCompactActivity.finish()
                                } else {
                                    view.findViewById<AppCompatButton>(R.id.btn_login).isEnabled =
                                        true
                                    // The dialog text is the msg field that came back with the
                                    // failed response.
                                    showDialog(requireContext(),"Login Failed",loginResponse.msg,"Okay") }
                            }
                        }
                    })
            })

        view.findViewById<AppCompatTextView>(R.id.tv_forgot_password).setOnClickListener {
            // Stays inside the login navigation graph and passes no arguments.
            findNavController().navigate(LoginFragmentDirections.actionLoginFragmentToForgotPasswordFragment())
        }
    }
}
