/*
 * Shows the user's events in a list with pull-to-refresh, search filtering and a bottom sheet for
 * sharing an event's registration link and QR code. onCreateView starts observing the ViewModel's
 * event list, and onViewCreated reads the guest flag and starts the first fetch; each successful
 * response builds a new MyEventsAdapter. Adapter taps go to onAdapterClick, which either opens
 * EventDetailActivity or requests a QR code, and qrCodeObserver then opens showShareURLDialog. The
 * fields isGuest, clickable, eventName and searchView are state shared between these paths, and
 * isGuest must be read before the first fetch because getEvents branches on it.
 */
package com.pellevik.eventmanagement.dashboard.my_events

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pellevik.eventmanagement.EventApp
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.dismissLoader
import com.pellevik.eventmanagement.gone
import com.pellevik.eventmanagement.hideKeyboard
import com.pellevik.eventmanagement.invisible
import com.pellevik.eventmanagement.network.DataListOfEvents
import com.pellevik.eventmanagement.network.GenerateQRGenericCodeResponse
import com.pellevik.eventmanagement.network.ListOfEventsResponse
import com.pellevik.eventmanagement.showLoader
import com.pellevik.eventmanagement.view.common.BaseFragment
import com.pellevik.eventmanagement.view.common.login.LoginActivity
import com.pellevik.eventmanagement.view.manager.EventDetailActivity
import com.pellevik.eventmanagement.visible

class MyEventsFragment : BaseFragment() {

    /**
     * Scoped to this fragment through ViewModelProvider(this), so the same ViewModel and its
     * LiveData survive configuration changes; lazy defers creation until first use in
     * onCreateView.
     */
    private val myEventsViewModel: MyEventsViewModel by lazy {
        ViewModelProvider(this).get(MyEventsViewModel::class.java)
    }
    lateinit var myEventsAdapter: MyEventsAdapter
    /**
     * Set once in onViewCreated; it picks the fetch credentials, the menu resource, the adapter
     * mode, what a tap does and which dialog button is shown.
     */
    private var isGuest = false
    /**
     * Guards against repeated QR requests from action 0: it is cleared when such a request is sent
     * and set again by qrCodeObserver on either success or failure.
     */
    private var clickable = true
    /**
     * Read by showShareURLDialog; onAdapterClick assigns it before any QR request is sent, so it
     * is set by the time the dialog opens.
     */
    private lateinit var eventName: String
    /**
     * Assigned only in onCreateOptionsMenu, so callers check isInitialized before touching it.
     */
    lateinit var searchView: SearchView

    /**
     * One observer instance is reused for every QR request; status 1 opens the share sheet with
     * the returned image and registration URLs, and any other status hides the loader and shows
     * the server message.
     */
    private var qrCodeObserver: Observer<GenerateQRGenericCodeResponse> = Observer {
        it?.let {
            if (it.status == 1) {
                clickable = true
                showShareURLDialog(it.data!!.imgURL, it.data!!.registrURL)
            } else {
                dismissLoader()
                clickable = true
                Toast.makeText(requireContext(), it.msg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without this the fragment's onCreateOptionsMenu would not be called and the search and
        // toolbar items would not appear.
        setHasOptionsMenu(true)
        // Observing here is possible because LiveData only delivers once the view lifecycle is at
        // least STARTED, so requireView() in the callback already has a view.
        observeLiveData()
        return inflater.inflate(R.layout.fragment_my_events, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with the fragment as lifecycle owner, so it replaces the default back action
        // with a close-app confirmation only while this fragment is active.
        val callback = object : OnBackPressedCallback(true /* enabled by default */) {
            override fun handleOnBackPressed() {
                showAppCloseDialog(appCompactActivity)
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    /**
     * A null activity means no dialog is built and nothing is shown.
     */
    private fun showAppCloseDialog(context: AppCompatActivity?) {
        var alertDialog: AlertDialog? = null
        context?.let {
            val builder = AlertDialog.Builder(it)
            builder.setTitle("Do you want to close " + it.getString(R.string.app_name) + "?")
            builder.setPositiveButton("Close", CloseAppClickListener(it))
            builder.setNegativeButton("Cancel", CancelClickListener)
            alertDialog = builder.create()
        }
        alertDialog?.show()
    }

    private fun observeLiveData() {
        myEventsViewModel.listOfEventsResponse.observe(viewLifecycleOwner, Observer<ListOfEventsResponse> {
            // The refresh spinner is stopped for every response, whether it succeeds, fails or is
            // empty.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh_myEvents).isRefreshing =
                false
            it?.let {
                if (it.status == 1) {
                    // An empty list shows "No result found!!" through the loader and leaves the
                    // list as it was; after a pull-to-refresh that means it stays invisible.
                    if (it.data?.size == 0)
                        dismissLoader(true, "No result found!!")
                    else {
                        dismissLoader()
                        // Every successful response replaces the adapter, which also drops any
                        // search filter applied to the old one.
                        initRecyclerView(requireView().findViewById(R.id.rv_my_events), it.data!!)
                    }

                } else
                    dismissLoader(true, it.msg)
            }

        })
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isGuest = arguments?.getBoolean("isGuest")!!
        // The first load passes true and a pull-to-refresh passes false; the flag is handed
        // straight to getMyEvents.
        getEvents(true)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh_myEvents).apply {
            setColorSchemeResources(R.color.theme)
            setOnRefreshListener {
                // Invisible rather than gone, so the list keeps its space while stale rows are
                // hidden until the new response arrives.
                invisible(requireView().findViewById(R.id.rv_my_events))
                getEvents(false)
            }
        }
        if (!isGuest) {
            // Comparing with true treats a null isAdmin as not admin, so only signed-in admins see
            // the create button.
            if (EventApp.getUserdata(requireContext()).isAdmin == true) {
                visible(requireView().findViewById(R.id.tv_create_event_label))
                requireView().findViewById<FloatingActionButton>(R.id.btn_create_event).apply {
                    visible(this)
                    setOnClickListener {
                        requireContext().hideKeyboard(it)
                        findNavController().navigate(R.id.action_mgr_menu_my_events_to_createEventFragment)
                    }
                }
            }
        }
    }

    private fun getEvents(softFetch: Boolean) {
        showLoader(requireView().findViewById(R.id.progressContainer))
        // Guests fetch with empty strings for both the id and the token.
        if (isGuest)
            myEventsViewModel.getMyEvents(softFetch, "", "")
        else
            myEventsViewModel.getMyEvents(
                softFetch, EventApp.getUserdata(requireContext()).empOtherId,
                EventApp.getUserdata(requireContext()).token
            )
    }

    /**
     * pos selects an action, not a row: 1 opens details for a signed-in user or requests a QR code
     * for a guest, 0 requests a QR code only while clickable is true, and any other value only
     * records the event name.
     */
    private fun onAdapterClick(
        pos: Int,
        event_Name: String,
        share_id: Int,
        task_form_id: Int,
        location: String,
        event_id: Int
    ) {
        // The search is collapsed first so it is not left open behind the detail screen or the
        // share sheet.
        closeSearch()
        when (pos) {
            1 -> {
                eventName = event_Name
                if (!isGuest) {
                    startActivity(
                        Intent(appCompactActivity, EventDetailActivity::class.java).apply {
                            putExtra("event_name", event_Name)
                            putExtra("share_id", share_id)
                            putExtra("task_form_id", task_form_id)
                            putExtra("event_location", location)
                            putExtra("event_id", event_id)
                        })
                } else {
                    showLoader(requireView().findViewById(R.id.progressContainer))
                    myEventsViewModel.getQRGenericCode(
                        share_id.toString(),
                        EventApp.getUserdata(requireContext()).token
                    ).observe(viewLifecycleOwner, qrCodeObserver)
                }
            }
            0 -> {
                if (clickable) {
                    eventName = event_Name
                    showLoader(requireView().findViewById(R.id.progressContainer))
                    myEventsViewModel.getQRGenericCode(
                        share_id.toString(),
                        EventApp.getUserdata(requireContext()).token
                    ).observe(viewLifecycleOwner, qrCodeObserver)
                    // Cleared after the request is sent, so a second tap on action 0 is ignored
                    // until qrCodeObserver receives a response.
                    clickable = false
                }
            }
            else -> eventName = event_Name
        }
    }


    private fun closeSearch() {
        // Acts only when the search is expanded, and hides the empty-state label the search may
        // have shown.
        if (this::searchView.isInitialized && !searchView.isIconified) {
            gone(requireView().findViewById(R.id.tv_no_events_found))
            searchView.setIconified(true)
        }
    }

    private fun initRecyclerView(recyclerView: RecyclerView, result: ArrayList<DataListOfEvents>) {
        visible(recyclerView)
        myEventsAdapter = MyEventsAdapter(result, isGuest)
        myEventsAdapter.adapterClick = { pos, event_Name, share_id, task_form_id, location, event_id ->
            onAdapterClick(pos, event_Name, share_id, task_form_id, location, event_id)
        }
        recyclerView.adapter = myEventsAdapter
        // The adapter's count LiveData drives the empty state, so filtering down to zero rows
        // swaps the list for the label.
        myEventsAdapter.liveDataCount.observe(viewLifecycleOwner, Observer {
            toggleRecyclerData(it)
        })
    }

    /**
     * For example a count of 0 hides the list and shows the label, while a count of 3 shows the
     * list and hides the label.
     */
    private fun toggleRecyclerData(count: Int) {
        if (count == 0) {
            gone(requireView().findViewById(R.id.rv_my_events))
            visible(requireView().findViewById(R.id.tv_no_events_found))
        } else {
            visible(requireView().findViewById(R.id.rv_my_events))
            gone(requireView().findViewById(R.id.tv_no_events_found))
        }
    }

    private fun showShareURLDialog(qrCode: String, url: String) {
        val dialog = BottomSheetDialog(requireContext())
        // Inflated without a parent because the view becomes the bottom sheet's content.
        val view = layoutInflater.inflate(R.layout.share_registeration_url, null)

        val iv_close_share_url = view.findViewById<AppCompatImageButton>(R.id.iv_close_share_url)
        val tv_share = view.findViewById<AppCompatTextView>(R.id.tv_share)
        val iv_qr_code = view.findViewById<AppCompatImageView>(R.id.iv_qr_code)
        val btn_share_url = view.findViewById<AppCompatButton>(R.id.btn_share_url)
        val btn_register = view.findViewById<AppCompatButton>(R.id.btn_register)
        val tv_registeration_url = view.findViewById<AppCompatTextView>(R.id.tv_registeration_url)
        val tv_event_name_share_url =
            view.findViewById<AppCompatTextView>(R.id.tv_event_name_share_url)

        requireContext().hideKeyboard(view)

        iv_close_share_url.setOnClickListener {
            requireContext().hideKeyboard(it)
            dialog.cancel()
        }
        // Guests get the event name as the sheet title and a register button in place of share;
        // invisible keeps the button's space in the layout.
        if (isGuest) {
            tv_share.text = eventName
            gone(tv_event_name_share_url)
            invisible(btn_share_url)
            visible(btn_register)

        } else {
            visible(btn_share_url)
            invisible(btn_register)
        }
        Glide.with(requireContext())
            .load(qrCode)
            .listener(QrCodeLoadListener())
            .into(iv_qr_code)
        tv_registeration_url.text = url
        tv_event_name_share_url.text = eventName

        btn_register.setOnClickListener {
            requireContext().hideKeyboard(it)
            // ACTION_VIEW on the registration URL hands it to whichever app handles that link,
            // usually a browser.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
        btn_share_url.setOnClickListener {
            requireContext().hideKeyboard(it)

            // A plain-text share with the event name as title and a message that embeds both
            // eventName and the URL, offered through a chooser each time.
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(
                Intent.EXTRA_TITLE,
                eventName
            )
            shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                "Hello,\nPlease find the URL shared below to register yourself for the $eventName \n\nURL : $url"
            )


            startActivity(Intent.createChooser(shareIntent, "Share via"))
        }
        dialog.setContentView(view)
        dialog.show()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first stops items from being inflated twice when the menu is rebuilt.
        menu.clear()
        if (isGuest) {
            inflater.inflate(R.menu.guest_menu, menu)
        } else {
            inflater.inflate(R.menu.toolbar_menu, menu)
        }
        // Both menu resources must contain mgr_toolbar_search with a SearchView action view, or
        // this cast fails.
        searchView = menu.findItem(R.id.mgr_toolbar_search).actionView as SearchView
        searchView.queryHint = getString(R.string.enter_event_name)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                // Before the first successful load there is no adapter to filter, so typing does
                // nothing.
                if (!this@MyEventsFragment::myEventsAdapter.isInitialized) return false
                myEventsAdapter.filter.filter(newText)
                if (myEventsAdapter.itemCount == 0)
                    visible(requireView().findViewById(R.id.tv_no_events_found))
                else
                    gone(requireView().findViewById(R.id.tv_no_events_found))
                // An empty query always hides the label, whatever the item count was.
                if (newText == "") {
                    gone(requireView().findViewById(R.id.tv_no_events_found))
                }
                // Returning false leaves the SearchView's default handling in place for both
                // change and submit.
                return false
            }

            override fun onQueryTextSubmit(newText: String?): Boolean {
                return false
            }
        })
        searchView.setOnCloseListener {
            gone(requireView().findViewById(R.id.tv_no_events_found))
            // Returning false lets the SearchView collapse normally after the label is hidden.
            false
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.guest_toolbar_login -> {
                closeSearch()
                startActivity(Intent(requireContext(), LoginActivity::class.java).apply {
                    putExtra("Sign out", true)
                })
                // finishAffinity closes this task's activities, so back from LoginActivity does
                // not return to the guest list.
                appCompactActivity.finishAffinity()
            }
            R.id.mgr_toolbar_scan -> {
                closeSearch()
                // Passes true as the navigation argument for the scan-only screen.
                findNavController().navigate(MyEventsFragmentDirections.actionMgrMenuMyEventsToHomeMenuOnlyScan(true))
            }

        }
        // Handled items still fall through to super, and its result is returned.
        return super.onOptionsItemSelected(item)
    }
}
