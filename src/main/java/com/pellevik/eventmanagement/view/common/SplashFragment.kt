/*
 * Runs the splash screen: it checks connectivity, observes the force-update status from
 * SplashViewModel, then shows an update dialog or routes the user onward. One main-looper Handler
 * does all the timing. It shows the loader only if no response arrives within loaderTimeOut, and
 * it posts the delayed navigation. onDestroyView clears the Handler so nothing runs against a
 * destroyed view. Routing reads the stored user: an empty email goes to the login fragment, an
 * onlyScan of "Yes" goes to the guard dashboard, and anything else goes to the manager dashboard.
 * Failure messages turn the progress area into a retry button that repeats the whole check.
 */
package com.pellevik.eventmanagement.view.common

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.pellevik.eventmanagement.EventApp
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.dismissLoader
import com.pellevik.eventmanagement.enums.ErrorMsg
import com.pellevik.eventmanagement.isOnline
import com.pellevik.eventmanagement.network.ForceUpdateResponse
import com.pellevik.eventmanagement.showDialog
import com.pellevik.eventmanagement.showLoader
import com.pellevik.eventmanagement.view.guard.GuardDashboardActivity
import com.pellevik.eventmanagement.view.manager.ManagerDashboardActivity
import com.pellevik.eventmanagement.visible

class SplashFragment : BaseFragment() {

    /**
     * Wait before navigating, skipped when navigateForward gets noDelay = true.
     */
    private val splashTimeOut = 1000L
    /**
     * The loader appears only when the status check takes longer than this, so fast responses
     * never flash it.
     */
    private val loaderTimeOut = 1500L

    /**
     * Created in onViewCreated before getForceUpdateStatus runs, because the observer and every
     * navigation post use it.
     */
    private lateinit var handler: Handler

    private val loaderRunnable = Runnable {
        requireView().findViewById<LinearLayout>(R.id.progressContainer).apply {
            showLoader(this)
        }
    }

    private val viewModel by lazy {
        ViewModelProvider(this).get(SplashViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must be assigned before getForceUpdateStatus, which calls removeCallbacks on it.
        handler = Handler(Looper.getMainLooper())
        handler.postDelayed(loaderRunnable, loaderTimeOut)
        getForceUpdateStatus()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Passing null removes every pending post: the loader runnable and any delayed navigation.
        // Either would otherwise call requireView or findNavController after the view is gone.
        handler.removeCallbacksAndMessages(null)
    }

    private fun getForceUpdateStatus(isRetrying: Boolean = false) {
        // handle no-internet scenario
        if (!isOnline()) {
            requireView().findViewById<LinearLayout>(R.id.progressContainer).apply {
                showLoader(this)
                showLoaderMsg(ErrorMsg.NO_INTERNET.value)
                this@SplashFragment.handler.removeCallbacks(loaderRunnable)
            }
            return
        }

        // On retry the delayed loaderRunnable is not reposted, so the loader is shown immediately
        // instead.
        if (isRetrying) {
            requireView().findViewById<LinearLayout>(R.id.progressContainer).apply {
                showLoader(this)
            }
        }

        viewModel.forceUpdateStatus.observe(viewLifecycleOwner, Observer { response ->
            handler.removeCallbacks(loaderRunnable)
            try {
                when {
                    // Only status 1 with non-null data counts as success; any other response shows
                    // its msg with a retry option.
                    response.status == 1 && response.data != null -> {
                        dismissLoader()

                        when {
                            (EventApp.versionCode < response.data.androidVersion.buildVersion && response.data.androidVersion.forceUpdate == 1) -> {
                                showUpdateDialog(false)
                            }

                            (EventApp.versionCode < response.data.androidVersion.buildVersion && response.data.androidVersion.forceUpdate == 0) -> {
                                showUpdateDialog(true)
                            }
                            else -> navigateForward()
                        }
                    }
                    else -> showLoaderMsg(response.msg)
                }
            } catch (e: Exception) {
                // Any exception while evaluating the response is treated as "no update needed" and
                // the app continues into normal routing.
                dismissLoader()
                navigateForward()
            }
        })
    }

    private fun showLoaderMsg(msg: String) {
        // The message is passed to dismissLoader with a retry hint. The container's second child
        // then reruns the check with isRetrying = true.
        dismissLoader(true, "$msg\n\nRetry!!")
        requireView().findViewById<LinearLayout>(R.id.progressContainer).apply {
            getChildAt(1).setOnClickListener {
                getForceUpdateStatus(true)
            }
        }
    }

    private fun showUpdateDialog(softUpdate: Boolean = false) {
        // The on-screen store button stays visible behind the dialog, so the store is still
        // reachable after the dialog closes.
        requireView().findViewById<AppCompatButton>(R.id.btn_goto_play_store).apply {
            setOnClickListener { launchPlayStore() }
            visible(this)
        }

        // A hard update passes an empty cancel text and a no-op cancel action. A soft update's
        // Later button navigates without the splash delay.
        requireContext().showDialog(
            title = "New update available",
            msg = "We regularly update our app for better user experience, Please go to Play Store and update to latest version.",
            btnOkText = "Go to Play Store",
            btnOkClick = { launchPlayStore() },
            btnCancelText = if (softUpdate) "Later" else "",
            btnCancelClick = if (softUpdate) ({ navigateForward(true) }) else ({})
        )
    }

    private fun launchPlayStore() {
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.pellevik.eventmanagement")
                )
            )
            // finishAffinity closes this task's activities so the outdated app does not stay open
            // behind the store.
            activity?.finishAffinity()
        } catch (e: Exception) {
            // If starting the store intent throws, for example when no app can handle it, the user
            // proceeds into the app.
            navigateForward()
        }
    }

    private fun navigateForward(noDelay: Boolean = false) {
        try {
            when {
                // A null or empty email means no logged-in user. The isSessionExpired flag from
                // the fragment arguments is forwarded to the login screen.
                EventApp.getUserdata(requireContext()).email.isNullOrEmpty() -> {
                    handler.postDelayed({
                        findNavController().navigate(
                            SplashFragmentDirections.actionSplashFragmentToGuestAdminLoginFragment(
                                requireArguments().getBoolean("isSessionExpired")
                            )
                        )
                    }, if (noDelay) 0 else splashTimeOut)
                }
                // Compared ignoring case, so "yes" and "YES" also route to the guard dashboard.
                EventApp.getUserdata(requireContext()).onlyScan.equals("Yes", true) -> {
                    handler.postDelayed({
                        startActivity(Intent(appCompactActivity, GuardDashboardActivity::class.java))
                        appCompactActivity.finish()
                    }, if (noDelay) 0 else splashTimeOut)
                }
                else -> {
                    handler.postDelayed({
                        startActivity(Intent(appCompactActivity, ManagerDashboardActivity::class.java))
                        appCompactActivity.finish()
                    }, if (noDelay) 0 else splashTimeOut)
                }
            }
        } catch (e: Exception) {
            // Any exception while reading user data or building the route falls back to the login
            // screen with the same delay rule.
            handler.postDelayed({
                findNavController().navigate(
                    SplashFragmentDirections.actionSplashFragmentToGuestAdminLoginFragment(
                        requireArguments().getBoolean("isSessionExpired")
                    )
                )
            }, if (noDelay) 0 else splashTimeOut)
        }
    }

}
