/*
 * Shows a screen where the user types an email address and asks for a password reset. After a
 * local format check, the address is sent through ForgotPasswordViewModel, and the fragment
 * observes the LiveData that comes back. A loader and a disabled submit button cover the request.
 * Success shows the server message and pops back. Failure shows the message and enables the button
 * again.
 */
package com.pellevik.eventmanagement.view.common.login.forgotPassword

import android.os.Bundle
import android.text.Html
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.dismissLoader
import com.pellevik.eventmanagement.hideKeyboard
import com.pellevik.eventmanagement.network.PasswordResetPost
import com.pellevik.eventmanagement.network.PasswordResetResponse
import com.pellevik.eventmanagement.showLoader
import java.util.regex.Pattern

class ForgotPasswordFragment : Fragment() {

    /**
     * The ViewModel is scoped to this fragment and created the first time it is used.
     */
    internal val forgotPasswordViewModel: ForgotPasswordViewModel by lazy {
        ViewModelProvider(this).get(ForgotPasswordViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.forgot_password_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This builds an HTML string so the reminder text and the sign-in word are drawn in two
        // different colours.
        val SPANNABLE_TEXT = "<font color=" + resources.getColor(R.color.text_color)+ ">" + resources.getString(R.string.remember_password) +"</font> <font color=" + resources.getColor(R.color.button_color) + ">" + resources.getString(R.string.btn_sign_in)+ "</font>"
        view.findViewById<AppCompatTextView>(R.id.tv_remember_pass).text = Html.fromHtml(SPANNABLE_TEXT)
        view.findViewById<AppCompatButton>(R.id.btn_submit).setOnClickListener {
                hideKeyboard(requireContext(),it)

                // It hides the keyboard first, then makes the button focusable, before any check
                // runs.
                it.isFocusable = true
                // An address that does not match the platform email pattern, or an empty field,
                // shows a toast and stops without sending a request.
                if (!Pattern.compile(Patterns.EMAIL_ADDRESS.pattern())
                        .matcher(requireView().findViewById<EditText>(R.id.et_email_forgotPassword).text.toString()).matches()
                    || requireView().findViewById<EditText>(R.id.et_email_forgotPassword).text.length == 0) {
                    Toast.makeText(requireContext(),
                        "Please enter valid email address",
                        Toast.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }
                // The button stays disabled while the request runs to block repeat submissions. It
                // is enabled again only on failure, since success leaves the screen.
                it.isEnabled = false
                showLoader(requireView().findViewById<LinearLayout>(R.id.progressContainer))
                forgotPasswordViewModel.doPasswordReset(
                    PasswordResetPost(
                        requireView().findViewById<EditText>(R.id.et_email_forgotPassword).text.toString()
                    )
                ).observe(viewLifecycleOwner,Observer<PasswordResetResponse>{ passwordresetResponse ->
                    dismissLoader()
                    // The null check means a null posted value is ignored, and the loader has
                    // already been dismissed above it.
                    passwordresetResponse?.let {
                        if (it.status == 1) {
                            Toast.makeText(requireContext(), "${passwordresetResponse.msg}", Toast.LENGTH_LONG)
                                .show()
                            // On status 1 the screen pops back to the previous destination.
                            findNavController().popBackStack()

                        } else {
                            Toast.makeText(requireContext(), "${passwordresetResponse.msg}", Toast.LENGTH_LONG)
                                .show()
                            // The view is looked up again here because the callback runs later.
                            requireView().findViewById<AppCompatButton>(R.id.btn_submit).isEnabled = true
                        }
                    }

                })
            }

        // Tapping the reminder text also returns to the previous destination without sending
        // anything.
        view.findViewById<AppCompatTextView>(R.id.tv_remember_pass).setOnClickListener {
            findNavController().popBackStack()
        }
    }
}
