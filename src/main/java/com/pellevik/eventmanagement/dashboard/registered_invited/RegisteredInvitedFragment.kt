/*
 * Lists an event's registered and invited users in two tabs and lets the user invite someone new
 * from a bottom sheet. onViewCreated copies the navigation arguments into an activity-scoped view
 * model, starts the invitee request and creates the tab adapter. The fetch observer then builds
 * the two child fragments, attaches the adapter to the ViewPager and links the TabLayout to it. A
 * successful invite runs the fetch again so the lists reload. Each request shows the progress
 * loader first, and the matching observer dismisses it.
 */
package com.pellevik.eventmanagement.dashboard.registered_invited

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.SearchView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import androidx.viewpager.widget.ViewPager

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.pellevik.eventmanagement.EventApp
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.dashboard.registered_invited.invited.InvitedFragment
import com.pellevik.eventmanagement.dashboard.registered_invited.registered.RegisteredFragment
import com.pellevik.eventmanagement.dismissLoader
import com.pellevik.eventmanagement.hideKeyboard
import com.pellevik.eventmanagement.invisible
import com.pellevik.eventmanagement.network.FetchInviteeResponse
import com.pellevik.eventmanagement.network.SendInviteResponse
import com.pellevik.eventmanagement.showLoader
import com.pellevik.eventmanagement.view.common.BaseFragment
import com.pellevik.eventmanagement.visible

class RegisteredInvitedFragment : BaseFragment() {

    lateinit var registeredInvitedAdapter: RegisteredInvitedAdapter
    private var searchView: SearchView? = null
    private lateinit var tabRegisteredInvitedAdapter: TabRegisteredInvitedAdapter
    /**
     * Tab titles, handed to the tab adapter together with each child fragment when the lists
     * arrive.
     */
    private var registeredTitle = "Registered"
    private var invitedTitle = "Invited"
    /**
     * Both references are assigned only in the success path of registeredInvitedObserver; reading
     * them before that throws UninitializedPropertyAccessException.
     */
    private lateinit var registeredFragRef: RegisteredFragment
    private lateinit var invitedFragRef: InvitedFragment

    private var isRegistered: Boolean = true

    /**
     * The view model is scoped to the hosting activity, so eventName, shareId and taskFormId
     * outlive this fragment's view; lazy defers the lookup until first use, after the fragment is
     * attached.
     */
    private val registeredInvitedViewModel by lazy {
        ViewModelProvider(appCompactActivity)
            .get(RegisteredInvitedViewModel::class.java)
    }

    /**
     * Handles the invite result. The loader is dismissed first in every case; status 1 shows the
     * message and refetches the lists so the new invitee appears, any other status only shows the
     * message, and a null response does nothing more.
     */
    private val sendInvitationResponse = object : Observer<SendInviteResponse?> {
        override fun onChanged(response: SendInviteResponse?) {
            dismissLoader()
            response?.apply {
                if (status == 1) {
                    Toast.makeText(requireContext(), response.msg.toString(), Toast.LENGTH_SHORT)
                        .show()
                    fetchRegisteredInvited()
                } else {
                    Toast.makeText(requireContext(), response.msg, Toast.LENGTH_SHORT).show()
                }
            }
        }

    }

    /**
     * Handles the invitee lists. A status other than 1 dismisses the loader with the server's msg.
     */
    private val registeredInvitedObserver = object : Observer<FetchInviteeResponse?> {
        override fun onChanged(response: FetchInviteeResponse?) {
            response?.apply {
                if (status == 1) {
                    response.data!!.let {
                        // When both lists are empty, the invite button and its label are shown and
                        // the method returns before any tab is built. Otherwise both are hidden
                        // and the tabs are filled below.
                        if (it.rgstrdUsrList.size == 0 && it.invitedUsrList.size == 0) {
                            dismissLoader(true, "No records found!!")
                            val inviteFab = view!!.findViewById<FloatingActionButton>(R.id.btn_invite)
                            inviteFab.visible()
                            view!!.findViewById<TextView>(R.id.tv_invite_label).visible()
                            return
                        }
                        val inviteFab = view!!.findViewById<FloatingActionButton>(R.id.btn_invite)
                        inviteFab.invisible()
                        view!!.findViewById<TextView>(R.id.tv_invite_label).invisible()
                    }
                    response.data?.let {
                        // Each successful response constructs fresh child fragments from the two
                        // lists.
                        registeredFragRef = RegisteredFragment(it.rgstrdUsrList)
                        invitedFragRef = InvitedFragment(it.invitedUsrList)
                        tabRegisteredInvitedAdapter.addFragment(registeredFragRef, registeredTitle)
                        tabRegisteredInvitedAdapter.addFragment(invitedFragRef, invitedTitle)
                        view!!.findViewById<ViewPager>(R.id.viewPager_registeredInvited).adapter =
                            tabRegisteredInvitedAdapter
                        // Passing true as autoRefresh makes the tabs follow later changes in the
                        // adapter; the ViewPager is looked up again by id.
                        view!!.findViewById<TabLayout>(R.id.tabLayout_registeredInvited)
                            .setupWithViewPager(
                                view!!.findViewById(R.id.viewPager_registeredInvited), true
                            )
                        tabRegisteredInvitedAdapter.notifyDataSetChanged()
                    }
                        ?: run {
                            dismissLoader(true, "No records found!!")
                        }
                } else {
                    dismissLoader(true, msg)
                }
            }
        }

    }

    private val registeredInvitedObserverOld = object : Observer<FetchInviteeResponse> {
        override fun onChanged(response: FetchInviteeResponse?) {
            response?.apply {
                if (status == 1) {
                    registeredTitle =
                        "${getString(R.string.registered)} ${response.data!!.userCount.registerd}"
                    invitedTitle = "${getString(R.string.invited)} ${response.data!!.userCount.invited}"
                }
            }
        }
    }

    /**
     * attachToRoot is false because the fragment framework adds the returned view to the container
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.registered_invited_fragment, container, false)

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the keyboard is closed when the user comes back to this screen.
        hideKeyboard(requireContext(), requireView())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // navArgs reads this fragment's arguments bundle lazily, on first access of args.
        val args: RegisteredInvitedFragmentArgs by navArgs()

        // eventName comes from the raw bundle with !!, so a missing "event_name" key throws
        // NullPointerException. The toolbar title comes from the generated args.
        registeredInvitedViewModel.eventName = arguments?.getString("event_name")!!
        registeredInvitedViewModel.title = args.eventName
        registeredInvitedViewModel.shareId = args.shareId
        registeredInvitedViewModel.taskFormId = args.taskFormId
        // The toolbar belongs to the activity, not this fragment's view. The ?. calls leave the
        // title unchanged when there is no activity or no toolbar.
        activity?.findViewById<Toolbar>(R.id.toolbar)?.title = registeredInvitedViewModel.title
        // The fetch looks up the progress container through view!!, which is set by this point
        // because onCreateView has already returned the view.
        fetchRegisteredInvited()
        tabRegisteredInvitedAdapter = TabRegisteredInvitedAdapter(childFragmentManager)

        // onPageScrolled fires many times during a swipe. Each call shows the loader and calls
        // onTabReselected on the fragment at position, which is the leftmost visible page. For
        // example, while swiping from tab 0 to tab 1, position stays 0 until the pager settles, so
        // the registered fragment receives the calls.
        view.findViewById<ViewPager>(R.id.viewPager_registeredInvited)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    view.findViewById<LinearLayout>(R.id.progressContainer).showLoader()
                    when (position) {
                        0 -> registeredFragRef.onTabReselected()
                        else -> invitedFragRef.onTabReselected()
                    }
                }

                // These empty overrides are required by the ViewPager.OnPageChangeListener
                // interface.
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageSelected(position: Int) {
                }
            })

        view.findViewById<FloatingActionButton>(
            R.id.btn_invite
        ).setOnClickListener {
            showInviteDialog()
        }
    }

    /**
     * Both ids are sent as strings. Observing with viewLifecycleOwner removes the observer when
     * the view is destroyed, and each call attaches it to whatever LiveData getInvitees returns.
     */
    private fun fetchRegisteredInvited() {
        val registeredInvitedRequest = hashMapOf(
            "share_id" to registeredInvitedViewModel.shareId.toString(),
            "task_form_id" to registeredInvitedViewModel.taskFormId.toString(),
        )

        view!!.findViewById<LinearLayout>(R.id.progressContainer).showLoader()
        registeredInvitedViewModel.getInvitees(
            registeredInvitedRequest,
            EventApp.getUserdata(requireContext()).token
        ).observe(viewLifecycleOwner, registeredInvitedObserver)
    }

    /**
     * A new dialog and view are built on each tap. The view is inflated with no parent because it
     * only gets one when setContentView runs at the end.
     */
    private fun showInviteDialog() {
        val inviteUserBottomSheet = BottomSheetDialog(requireContext())
        val bottomSheetView =
            layoutInflater.inflate(R.layout.bottomsheet_invite_user, null)

        val inviteButton = bottomSheetView.findViewById<Button>(R.id.btn_send_invite_bottom_sheet)
        val closeBottomSheet = bottomSheetView.findViewById<ImageButton>(R.id.ib_close_bottom_sheet)
        val usernameET = bottomSheetView.findViewById<EditText>(R.id.et_username_bottom_sheet)
        val emailET = bottomSheetView.findViewById<EditText>(R.id.et_email_bottom_sheet)
        val entriesCountET =
            bottomSheetView.findViewById<EditText>(R.id.et_entries_count_bottom_sheet)
        val incrementEntriesBtn = bottomSheetView.findViewById<ImageButton>(R.id.ib_increase_count_bottom_sheet)
        val decrementEntriesBtn =
            bottomSheetView.findViewById<ImageButton>(R.id.ib_decrease_count_bottom_sheet)

        closeBottomSheet.setOnClickListener {
            hideKeyboard(requireContext(), it)
            inviteUserBottomSheet.cancel()
        }

        inviteButton.setOnClickListener {
            hideKeyboard(requireContext(), it)
            // Validation runs in order: blank fields first, then the email format. The sheet
            // closes only after both checks pass.
            if (usernameET.text.toString().isEmpty() ||
                emailET.text.toString().isEmpty() ||
                entriesCountET.text.toString().isEmpty()
            ) {
                Toast.makeText(it.context, "One or more fields are blank", Toast.LENGTH_SHORT)
                    .show()
                return@setOnClickListener
            }
            // matches needs the whole text to fit Patterns.EMAIL_ADDRESS, so a valid address with
            // a leading or trailing space is rejected.
            if (!emailET.text.toString().matches(Patterns.EMAIL_ADDRESS.toRegex())) {
                Toast.makeText(it.context, "Please enter a valid email address.", Toast.LENGTH_SHORT)
                    .show()
                return@setOnClickListener
            }
            // The sheet is cancelled before the request is sent, and the loader stands in for it
            // until sendInvitationResponse dismisses it.
            inviteUserBottomSheet.cancel()
            view!!.findViewById<LinearLayout>(R.id.progressContainer).showLoader()
            // toInt throws NumberFormatException if the count field holds anything other than an
            // integer that fits in Int.
            registeredInvitedViewModel.onInviteClicked(
                usernameET.text.toString(),
                emailET.text.toString(),
                entriesCountET.text.toString().toInt(),
                registeredInvitedViewModel.shareId,
                EventApp.getUserdata(requireContext()).empNumber,
                EventApp.getUserdata(requireContext()).token
            ).observe(
                viewLifecycleOwner,
                sendInvitationResponse
            )
        }

        // Both step listeners get the same count field that the invite button later reads with
        // toInt.
        incrementEntriesBtn.setOnClickListener(
            IncreaseEntriesClickListener(entriesCountET)
        )

        decrementEntriesBtn.setOnClickListener(
            DecreaseEntriesClickListener(entriesCountET)
        )

        // The content must be set before show, or the dialog would open without the inflated form.
        inviteUserBottomSheet.setContentView(bottomSheetView)
        inviteUserBottomSheet.show()
    }
}
