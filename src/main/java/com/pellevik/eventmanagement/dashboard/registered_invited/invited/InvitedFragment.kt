/*
 * Shows the invited users of an event in a list, and lets the user invite a new person from a
 * bottom sheet, resend or delete an invitation from a row menu, and filter the rows with the
 * toolbar search. The list starts from the constructor argument. A pull to refresh, a sent
 * invitation or a delete each call fetchRegisteredInvited, whose observer rebuilds the adapter
 * from the server data. The ViewModel belongs to the activity, so shareId, taskFormId and
 * eventName come from state that other screens of that activity can also use. Each network call
 * shows the progress container first, its observer dismisses it, and a status of 1 counts as
 * success.
 */
package com.pellevik.eventmanagement.dashboard.registered_invited.invited

import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.SearchView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pellevik.eventmanagement.EventApp
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.dashboard.registered_invited.RegisteredInvitedAdapter
import com.pellevik.eventmanagement.dashboard.registered_invited.RegisteredInvitedViewModel
import com.pellevik.eventmanagement.dismissLoader
import com.pellevik.eventmanagement.gone
import com.pellevik.eventmanagement.hideKeyboard
import com.pellevik.eventmanagement.invisible
import com.pellevik.eventmanagement.network.DeleteInvitedUserPost
import com.pellevik.eventmanagement.network.DeleteInvitedUserResponse
import com.pellevik.eventmanagement.network.FetchInviteeResponse
import com.pellevik.eventmanagement.network.ResendInvitationPost
import com.pellevik.eventmanagement.network.ResendInvitationResponse
import com.pellevik.eventmanagement.network.SendInviteResponse
import com.pellevik.eventmanagement.network.DataUserList
import com.pellevik.eventmanagement.showLoader
import com.pellevik.eventmanagement.view.common.BaseFragment
import com.pellevik.eventmanagement.visible

/**
 * The constructor list fills the screen on first display. It is replaced on each successful fetch,
 * so onTabReselected always checks the latest count.
 */
class InvitedFragment(private var invitedUserList: ArrayList<DataUserList> = ArrayList()) : BaseFragment() {

    private lateinit var searchView: SearchView
    /**
     * Assigned only in initRecyclerView, so anything that can run earlier, such as the search
     * listener, must check isInitialized first.
     */
    lateinit var registeredInvitedAdapter: RegisteredInvitedAdapter

    private val registeredInvitedViewModel: RegisteredInvitedViewModel by lazy {
        // Taken from appCompactActivity rather than from this fragment, so the instance and its
        // ids live as long as the activity.
        ViewModelProvider(this.appCompactActivity)[RegisteredInvitedViewModel::class.java]
    }

    /**
     * Receives getInvitees results. The refresh spinner is stopped before the null check, so it
     * stops on success, on failure and on a null result.
     */
    private val registeredInvitedObserver =
        Observer<FetchInviteeResponse?> { result ->

            val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh_invited)
            swipeRefreshLayout.isRefreshing = false

            result?.run {
                when (status) {
                    1 -> {
                        // Kept so that onTabReselected decides between the list and the empty
                        // message using the latest server data.
                        invitedUserList = data!!.invitedUsrList

                        // An empty success hides the list and passes the message to dismissLoader.
                        // A failure below uses gone instead, so the list then takes no space.
                        if (data!!.invitedUsrList.size == 0) {
                            requireView().findViewById<RecyclerView>(R.id.rv_invited).invisible()
                            dismissLoader(true, "No records found!!")
                        } else {
                            dismissLoader()
                            requireView().findViewById<RecyclerView>(R.id.rv_invited).visible()
                            // Builds a new adapter from the fresh list, which also resets any
                            // search filter that was applied to the old adapter.
                            initRecyclerView(requireView().findViewById(R.id.rv_invited), data!!.invitedUsrList)

                        }
                    }
                    else -> {
                        dismissLoader(true, result.msg)
                        requireView().findViewById<RecyclerView>(R.id.rv_invited).gone()
                    }
                }
            }
        }

    /**
     * Receives the result of onInviteClicked. On success it refetches so the new invitee appears,
     * and that fetch shows the loader again after the dismissal above. On failure it only shows
     * the server message.
     */
    private val sendInvitationResponse = Observer<SendInviteResponse?> { result ->

        dismissLoader()
        result?.run {

            when (status) {
                1 -> {
                    //user  invitation is sent successfully
                    Toast.makeText(requireContext(), result.msg.toString(), Toast.LENGTH_SHORT).show()
                    fetchRegisteredInvited()
                }
                else -> {
                    Toast.makeText(requireContext(), result.msg, Toast.LENGTH_SHORT).show()
                }
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without this, onCreateOptionsMenu is not called and the search item never appears.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.invited_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Shown and then dismissed at once, so the loader helpers decide between the list and the
        // "No records found!!" message from the initial list alone.
        showLoader(requireView().findViewById<LinearLayout>(R.id.progressContainer))

        if (invitedUserList.isEmpty()) {
            dismissLoader(true, "No records found!!")
        } else {
            initRecyclerView(requireView().findViewById(R.id.rv_invited), invitedUserList)
            dismissLoader()
        }

        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh_invited)
        swipeRefreshLayout.setColorSchemeResources(R.color.theme)

        // Hides the list while data reloads. registeredInvitedObserver shows it again when there
        // are rows.
        swipeRefreshLayout.setOnRefreshListener {
            requireView().findViewById<RecyclerView>(R.id.rv_invited).invisible()
            fetchRegisteredInvited()
        }

        requireView().findViewById<FloatingActionButton>(R.id.btn_invite_invited).setOnClickListener {
            showInviteDialog()
        }
    }

    /**
     * Restores the list or empty-message state from the last known list size without a network
     * call. For example, a list of 0 users shows the message again.
     */
    fun onTabReselected() {
        if (invitedUserList.size == 0) {
            dismissLoader(true, "No records found!!")
        } else {
            dismissLoader()
        }
    }


    /**
     * Inflates a new bottom sheet on every call, so field values never carry over between
     * openings.
     */
    private fun showInviteDialog() {

        val dialog = BottomSheetDialog(requireContext())
        val view = layoutInflater.inflate(R.layout.bottomsheet_invite_user, null)
        val btnSend = view.findViewById<Button>(R.id.btn_send_invite_bottom_sheet)
        val btnClose = view.findViewById<ImageButton>(R.id.ib_close_bottom_sheet)
        val etUser = view.findViewById<EditText>(R.id.et_username_bottom_sheet)
        val etMail = view.findViewById<EditText>(R.id.et_email_bottom_sheet)
        val etEntries = view.findViewById<EditText>(R.id.et_entries_count_bottom_sheet)
        val ibDecreaseCount = view.findViewById<ImageButton>(R.id.ib_decrease_count_bottom_sheet)
        val ibIncreaseCount = view.findViewById<ImageButton>(R.id.ib_increase_count_bottom_sheet)

        btnClose.setOnClickListener {
            hideKeyboard(requireContext(), it)
            dialog.cancel()
        }

        btnSend.setOnClickListener {

            hideKeyboard(requireContext(), it)

            // The blank check runs before the email check, so a blank email gets the blank-field
            // message. isEmpty lets whitespace-only text pass this check.
            if (etUser.text.toString().isEmpty() || etMail.text.toString().isEmpty() || etEntries.text.toString().isEmpty()) {
                Toast.makeText(it.context, "One or more fields are blank", Toast.LENGTH_SHORT)
                    .show()
            } else if (!Patterns.EMAIL_ADDRESS.toRegex().matches(etMail.text.toString())) {
                Toast.makeText(it.context, "Please enter a valid email address.", Toast.LENGTH_SHORT)
                    .show()
            } else {
                // The sheet is closed before the request starts, so a failed send shows its toast
                // over the list and the typed values are lost.
                dialog.cancel()

                showLoader(requireView().findViewById<LinearLayout>(R.id.progressContainer))

                // The entries count is parsed with toInt, so the field must hold an integer such
                // as 3. Observing with viewLifecycleOwner delivers the result only while this view
                // exists.
                registeredInvitedViewModel.onInviteClicked(
                    etUser.text.toString(),
                    etMail.text.toString(),
                    etEntries.text.toString().toInt(),
                    registeredInvitedViewModel.shareId,
                    EventApp.getUserdata(requireContext()).empNumber,
                    EventApp.getUserdata(requireContext()).token
                ).observe(viewLifecycleOwner, sendInvitationResponse)
            }
        }

        // Both count buttons receive the entries field, which is the same field the send button
        // reads.
        ibDecreaseCount.setOnClickListener(DecreaseEntriesClickListener(etEntries))

        ibIncreaseCount.setOnClickListener(IncreaseEntriesClickListener(etEntries))

        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * Requests the invitees for the shareId and taskFormId stored in the shared ViewModel. Both
     * values are converted to strings for the query map, and the result goes to
     * registeredInvitedObserver.
     */
    private fun fetchRegisteredInvited() {

        val map = hashMapOf(
            "share_id" to registeredInvitedViewModel.shareId.toString(),
            "task_form_id" to registeredInvitedViewModel.taskFormId.toString()
        )

        showLoader(requireView().findViewById<LinearLayout>(R.id.progressContainer))

        registeredInvitedViewModel.getInvitees(map, EventApp.getUserdata(requireContext()).token)
            .observe(viewLifecycleOwner, registeredInvitedObserver)
    }


    /**
     * Each call replaces the adapter, so searchView filtering always acts on the most recent list.
     */
    private fun initRecyclerView(recyclerView: RecyclerView, result: ArrayList<DataUserList>) {

        recyclerView.visible()
        registeredInvitedAdapter = RegisteredInvitedAdapter(result, false)

        // Row menu taps with a null row are dropped here, so onMenuClick always gets a user.
        registeredInvitedAdapter.menuClick = { pos, data ->
            data?.run {
                onMenuClick(pos, this)
            }
        }

        recyclerView.adapter = registeredInvitedAdapter

        // The adapter reports how many rows are visible. For example, a search that matches
        // nothing reports 0, which hides the list and shows the no-records text.
        registeredInvitedAdapter.liveDataCount.observe(viewLifecycleOwner, Observer {
            when (it) {
                0 -> {
                    toggleRecyclerData(0)
                }
                else -> {
                    toggleRecyclerData(1)
                }
            }
        })
    }

    /**
     * Clearing first keeps repeated calls from adding a second copy of the toolbar items.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // clear menu before inflate
        menu.clear()
        // inflate menu
        inflater.inflate(R.menu.toolbar_menu, menu)
        // get search view from search menu
        menu.findItem(R.id.mgr_toolbar_search)?.isVisible = true
        // The item is made visible above because toolbar_menu may hide it by default for other
        // screens.
        searchView = menu.findItem(R.id.mgr_toolbar_search).actionView as SearchView
        searchView.queryHint = getString(R.string.enter_user_name)
        // do this on text submitted
        searchView.setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Returning false leaves submit handling to the SearchView's default behaviour.
                return false
            }

            // do this on text change
            override fun onQueryTextChange(newText: String?): Boolean {
                // The menu can be created before any list is shown, for example when the initial
                // list was empty and no fetch has finished yet.
                if (!this@InvitedFragment::registeredInvitedAdapter.isInitialized) return false
                // The filter result comes back through the adapter's liveDataCount, and its
                // observer switches between the list and the empty text.
                registeredInvitedAdapter.filter.filter(newText)

                return false
            }

        })

        // do this when search close icon is clicked
        searchView.setOnCloseListener {
            // hide the "no records" message
            requireView().findViewById<TextView>(R.id.tv_no_records_found_invited).gone()

            // Returning false lets the SearchView run its default close handling.
            false
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Hides the keyboard first, because the search field may still have focus. Only positions 3
     * and 6 do anything, and every other menu position is ignored.
     */
    private fun onMenuClick(pos: Int, userData: DataUserList) {
        hideKeyboard(requireContext(), requireView())

        when (pos) {
            3 -> {
                // resend click

                showLoader(requireView().findViewById<LinearLayout>(R.id.progressContainer))

                // The request carries the invitee id, share id, email and scan count taken from
                // the tapped row.
                registeredInvitedViewModel.resendInvitation(
                    ResendInvitationPost(
                        userData.inviteeId,
                        userData.shareId,
                        userData.userEmailId,
                        userData.usrScanCnt
                    ), EventApp.getUserdata(requireContext()).token
                ).observe(viewLifecycleOwner, object : Observer<ResendInvitationResponse?> {
                    override fun onChanged(result: ResendInvitationResponse?) {

                        dismissLoader()
                        result?.run {
                            when (status) {
                                1 -> {
                                    // On success, the registration URL returned by the server is
                                    // offered to any app that can send plain text, with the event
                                    // name in the title and the message.
                                    val shareIntent = Intent(Intent.ACTION_SEND)
                                    shareIntent.type = "text/plain"

                                    //Set chooser title
                                    shareIntent.putExtra(Intent.EXTRA_TITLE, registeredInvitedViewModel.eventName)

                                    // Add data to intent
                                    shareIntent.putExtra(
                                        Intent.EXTRA_TEXT, "Hello,\n" +
                                                "Please find the URL shared below to register yourself for the " +
                                                "${registeredInvitedViewModel.eventName}" +
                                                " \n\nURL : ${data?.registratnURL}"
                                    )

                                    // Launch explicit chooser
                                    startActivity(
                                        Intent.createChooser(
                                            shareIntent,
                                            "Share registration link via:"
                                        )
                                    )

                                    // The server message is shown after the chooser is launched,
                                    // so it appears as the chooser opens.
                                    Toast.makeText(requireContext(), result.msg, Toast.LENGTH_SHORT)
                                        .show()
                                }
                                else -> {
                                    Toast.makeText(requireContext(), result.msg, Toast.LENGTH_SHORT)
                                        .show()
                                }
                            }
                        }

                    }

                })

            }

            // Deletion is keyed by share id and invitee id. On success, the list is fetched again
            // instead of removing the row locally, so the screen matches the server.
            6 -> {

                //delete click

                showLoader(requireView().findViewById<LinearLayout>(R.id.progressContainer))

                registeredInvitedViewModel.doDeleteInvitedUser(
                    DeleteInvitedUserPost(
                        userData.shareId,
                        userData.inviteeId
                    ), EventApp.getUserdata(requireContext()).token
                ).observe(viewLifecycleOwner, object : Observer<DeleteInvitedUserResponse> {
                    override fun onChanged(result: DeleteInvitedUserResponse?) {

                        dismissLoader()
                        result?.run {

                            when (status) {
                                1 -> {
                                    fetchRegisteredInvited()
                                    Toast.makeText(requireContext(), result.msg, Toast.LENGTH_SHORT)
                                        .show()
                                }
                                else -> {
                                    Toast.makeText(requireContext(), result.msg, Toast.LENGTH_SHORT)
                                        .show()
                                }
                            }

                        }

                    }
                })
            }
        }
    }

    /**
     * A count of 0 shows the no-records text in place of the list. Any other value, including a
     * negative one, shows the list.
     */
    private fun toggleRecyclerData(count: Int) {
        when (count) {
            0 -> {
                requireView().findViewById<RecyclerView>(R.id.rv_invited).invisible()
                requireView().findViewById<TextView>(R.id.tv_no_records_found_invited).visible()
            }
            else -> {
                requireView().findViewById<RecyclerView>(R.id.rv_invited).visible()
                requireView().findViewById<TextView>(R.id.tv_no_records_found_invited).gone()
            }
        }
    }
}
