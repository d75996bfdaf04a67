/*
 * Shows the registered users for one shared event in a swipe-refreshable list, with search, row
 * menus, an invite form and QR-code sharing. Data comes in through the constructor list or, after
 * a refresh or a sent invite, from the activity-scoped RegisteredInvitedViewModel, whose LiveData
 * results reach the observers here. registeredUserList and registeredInvitedAdapter hold the
 * current state, and every successful fetch replaces both. Search filtering goes through the
 * adapter, whose liveDataCount decides whether the list or the no-records text is shown.
 */
package com.pellevik.eventmanagement.dashboard.registered_invited.registered

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Patterns
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.SearchView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pellevik.eventmanagement.EventApp
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.dashboard.registered_invited.RegisteredInvitedAdapter
import com.pellevik.eventmanagement.dashboard.registered_invited.RegisteredInvitedFragmentDirections
import com.pellevik.eventmanagement.dashboard.registered_invited.RegisteredInvitedViewModel
import com.pellevik.eventmanagement.dismissLoader
import com.pellevik.eventmanagement.gone
import com.pellevik.eventmanagement.hideKeyboard
import com.pellevik.eventmanagement.invisible
import com.pellevik.eventmanagement.network.DataUserList
import com.pellevik.eventmanagement.network.FetchInviteeResponse
import com.pellevik.eventmanagement.network.QRCodeInvitationPost
import com.pellevik.eventmanagement.network.SendInviteResponse
import com.pellevik.eventmanagement.showLoader
import com.pellevik.eventmanagement.view.common.BaseFragment
import com.pellevik.eventmanagement.visible
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

/**
 * The default argument gives the class a no-argument constructor, so it can be built without data.
 * In that case the list starts empty and the no-records message shows until the user pulls to
 * refresh.
 */
class RegisteredFragment(rgstrdUsrList: ArrayList<DataUserList> = ArrayList()) : BaseFragment(){

    /**
     * Replaced on each successful fetch and read again by onTabReselected, so it always holds the
     * last list that was loaded.
     */
    internal var registeredUserList = rgstrdUsrList

    /**
     * Scoped to the activity rather than this fragment, so shareId, taskFormId, title and
     * eventName are the values the host activity and its other fragments put there. Lazy, because
     * appCompactActivity is only usable once the fragment is attached.
     */
    private val registeredInvitedViewModel: RegisteredInvitedViewModel by lazy {
        ViewModelProvider(appCompactActivity).get(RegisteredInvitedViewModel::class.java)
    }


    /**
     * Stops the swipe spinner first, so a refresh never leaves it spinning, whatever the outcome.
     * Status 1 is success and requires non-null data. Any other status hides the list and passes
     * the server's msg to dismissLoader.
     */
    private val registeredInvitedObserver = Observer<FetchInviteeResponse> {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh_registered).isRefreshing =
            false
        it?.let {
            if (it.status == 1) {
                // Stored before the empty check, so onTabReselected sees an empty list even when
                // nothing is drawn.
                registeredUserList = it.data!!.rgstrdUsrList
                if (it.data!!.rgstrdUsrList.isEmpty()) {
                    requireView().findViewById<RecyclerView>(R.id.rv_registered).invisible()
                    dismissLoader(true, "No records found!!")
                } else {
                    dismissLoader()
                    requireView().findViewById<RecyclerView>(R.id.rv_registered).visible()
                    // Builds a fresh adapter over the new list instead of updating the old one,
                    // which also resets any active search filter.
                    initRecyclerView(
                        requireView().findViewById(R.id.rv_registered),
                        it.data!!.rgstrdUsrList
                    )
                }
            } else {
                dismissLoader(true, it.msg)
                requireView().findViewById<RecyclerView>(R.id.rv_registered).gone()
            }
        }
    }

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without this, onCreateOptionsMenu is never called and the search item is never set up.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.registered_fragment, container, false)
    }

    /**
     * Assigned only in initRecyclerView. If the fragment starts with an empty list and never
     * refreshes, it stays uninitialized, which is why the search listener checks isInitialized.
     */
    lateinit var registeredInvitedAdapter: RegisteredInvitedAdapter

    override
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The loader is shown and then dismissed right away, because the constructor list needs no
        // network call. dismissLoader with true and a message is the form used for the empty case.
        showLoader(requireView().findViewById(R.id.progressContainer))

        if (registeredUserList.isEmpty()) {
            dismissLoader(true, "No records found!!")
        } else {
            initRecyclerView(requireView().findViewById(R.id.rv_registered), registeredUserList)
            dismissLoader()
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh_registered).let {
            it.setColorSchemeResources(R.color.theme)
            // Hides the list while the new data loads. registeredInvitedObserver shows it again or
            // leaves it hidden.
            it.setOnRefreshListener {
                requireView().findViewById<RecyclerView>(R.id.rv_registered).invisible()
                fetchRegisteredInvited()
            }
        }

        requireView().findViewById<FloatingActionButton>(R.id.btn_invite_registered)
            .setOnClickListener { showInviteDialog() }
    }

    /**
     * Sends both ids as strings. For example, shareId 12 and taskFormId 3 become share_id "12" and
     * task_form_id "3". The result is observed with viewLifecycleOwner, so updates stop when the
     * view is destroyed.
     */
    private fun fetchRegisteredInvited() {
        val map = hashMapOf<String, String>()
        map["share_id"] = registeredInvitedViewModel.shareId.toString()
        map["task_form_id"] = registeredInvitedViewModel.taskFormId.toString()
        showLoader(requireView().findViewById(R.id.progressContainer))
        registeredInvitedViewModel.getInvitees(map, EventApp.getUserdata(requireContext()).token)
            .observe(
                viewLifecycleOwner,
                registeredInvitedObserver
            )
    }

    /**
     * Only restores the loader or message state from the list already held. It starts no fetch, so
     * a reselected tab shows no newer data.
     */
    fun onTabReselected() {
        if (registeredUserList.isEmpty()) {
            dismissLoader(
                true,
                "No records found!!"
            )
        } else {
            dismissLoader()
        }
    }

    /**
     * The loader is dismissed before the status check, so it clears on both success and failure.
     * On success the list is fetched again so the new invitee appears.
     */
    private val sendInvitationResponse = Observer<SendInviteResponse> {
        dismissLoader()
        it?.let {
            if (it.status == 1) {
                Toast.makeText(requireContext(), "${it.msg}", Toast.LENGTH_SHORT).show()
                fetchRegisteredInvited()
            } else {
                Toast.makeText(requireContext(), it.msg, Toast.LENGTH_SHORT).show()
            }
        }
    }


    /**
     * Only positions 0, 2 and 5 act, and any other value is ignored. The keyboard is hidden first
     * so it does not stay open over the next screen or sheet.
     */
    private fun onMenuClick(pos: Int, userData: DataUserList) {
        requireContext().hideKeyboard(requireView())
        when (pos) {
            0 -> findNavController().navigate(
                RegisteredInvitedFragmentDirections.actionRegisteredInvitedFragmentToAddEntriesFragment(
                    eventName = registeredInvitedViewModel.title,
                    taskId = userData.id,
                    name = userData.userName,
                    email = userData.userEmailId
                )
            )

            2 -> findNavController().navigate(
                RegisteredInvitedFragmentDirections.actionMgrBottomNavUserToUserDetailsFragment(
                    taskId = userData.id,
                    eventName = registeredInvitedViewModel.title,
                    userName = userData.userName
                )
            )
            // Shows the loader and then waits for the QR invitation result.
            // QrCodeInvitationObserver receives this fragment and the row's user to handle that
            // result.
            5 -> {
                showLoader(requireView().findViewById(R.id.progressContainer))
                registeredInvitedViewModel.getQRCodeInvitation(
                    QRCodeInvitationPost(shareId = userData.shareId, tskId = userData.id),
                    EventApp.getUserdata(requireContext()).token
                ).observe(
                    viewLifecycleOwner,
                    QrCodeInvitationObserver(this, userData)
                )
            }

        }

    }

    /**
     * A plain row tap opens the same user-details destination as menu position 2.
     */
    private fun onAdapterClick(userData: DataUserList) {
        findNavController().navigate(
            RegisteredInvitedFragmentDirections.actionMgrBottomNavUserToUserDetailsFragment(
                taskId = userData.id,
                eventName = registeredInvitedViewModel.title,
                userName = userData.userName
            )
        )
    }

    /**
     * Every call replaces the adapter and attaches its liveDataCount to toggleRecyclerData, so
     * search results control the empty view.
     */
    private fun initRecyclerView(recyclerView: RecyclerView, result: ArrayList<DataUserList>) {
        recyclerView.visible()
        registeredInvitedAdapter = RegisteredInvitedAdapter(result, isRegistered = true).apply {
            // The adapter hands over nullable users, and a null user drops the click silently.
            menuClick = { i, userData -> userData?.let { onMenuClick(i, it) } }
            adapterClick = { userData -> userData?.let { onAdapterClick(it) } }
        }.also {
            recyclerView.adapter = it
            it.liveDataCount.observe(viewLifecycleOwner, Observer { toggleRecyclerData(it) })
        }
    }


    /**
     * Each call builds a new sheet. The caption lists event name, user name and email on three
     * lines, matching the text that prepareShareIntent sends.
     */
    fun showShareQRCodeBottomSheet(qrCode: Bitmap, userData: DataUserList) {
        val viewQR = layoutInflater.inflate(R.layout.share_qr_code_registered_users, null)
        val qrDialog = BottomSheetDialog(requireContext())
        with(viewQR) {
            val ivClose: AppCompatImageButton = findViewById(R.id.iv_close_registered_users)
            val ivQRCode: AppCompatImageView = findViewById(R.id.iv_qr_code_registered_users)
            val btnShare: AppCompatButton = findViewById(R.id.btn_share_qr_code)
            val tvUserDetails: AppCompatTextView = findViewById(R.id.tv_user_details)
            requireContext().hideKeyboard(viewQR)
            ivClose.setOnClickListener {
                requireContext().hideKeyboard(it)
                qrDialog.cancel()
            }
            ivQRCode.setImageBitmap(qrCode)
            tvUserDetails.text =
                "${registeredInvitedViewModel.eventName}\n${userData.userName}\n${userData.userEmailId}"
            btnShare.setOnClickListener { prepareShareIntent(qrCode, userData) }
        }
        qrDialog.setContentView(viewQR)
        qrDialog.show()
    }

    /**
     * A null URI means the PNG could not be written, so only a toast is shown.
     */
    private fun prepareShareIntent(bmp: Bitmap, userData: DataUserList) {
        val uri = getLocalBitmapUri(bmp)
        if (uri == null) {
            Toast.makeText(requireContext(), "Failed.", Toast.LENGTH_SHORT).show()
        } else {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "image/png"
            shareIntent.putExtra(Intent.EXTRA_TITLE, registeredInvitedViewModel.eventName)
            shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                "${registeredInvitedViewModel.eventName}\n${userData.userName}\n${userData.userEmailId}"
            )
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            // Without the read grant, the receiving app could not open the content URI that
            // getLocalBitmapUri returns.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(Intent.createChooser(shareIntent, "Share via:"))
        }
    }

    /**
     * Writes the bitmap to the app's external pictures folder and exposes it as a content URI
     * through FileProvider. Each call creates a new file and never deletes old ones.
     */
    private fun getLocalBitmapUri(bmp: Bitmap): Uri? {
        var bmpUri: Uri? = null
        val file = File(
            appCompactActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
            "event_management" + System.currentTimeMillis() + ".png"
        )
        try {
            val out = FileOutputStream(file)
            // PNG is lossless, so the quality value of 90 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out)
            try {
                out.flush()
                out.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // The authority must match a FileProvider declared for this package with the .provider
            // suffix. Otherwise getUriForFile throws IllegalArgumentException, which this method
            // does not catch.
            bmpUri = FileProvider.getUriForFile(
                requireContext(),
                requireContext().applicationContext.packageName.toString() + ".provider",
                file
            )
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        return bmpUri
    }


    /**
     * Prefills both fields from the row's user. The same checks as the invite form apply: both
     * fields filled and an email that matches Patterns.EMAIL_ADDRESS. A valid entry only closes
     * the sheet and shows a toast, with no ViewModel call.
     */
    private fun showEditDialog(userData: DataUserList) {
        val invitationView = layoutInflater.inflate(R.layout.bottomsheet_edit_user, null)
        val inviteDialog = BottomSheetDialog(requireContext())
        with(invitationView) {
            val ibCloseBottomSheet: ImageButton =
                invitationView.findViewById(R.id.ib_close_bottomsheet_edit_user)
            val btnSend: Button = invitationView.findViewById(R.id.btn_done_bottomsheet_edit_user)
            val etUsername: EditText =
                invitationView.findViewById(R.id.et_username_bottomsheet_edit_user)
            val etEmail: EditText = invitationView.findViewById(R.id.et_email_bottomsheet_edit_user)
            etUsername.setText(userData.userName)
            etEmail.setText(userData.userEmailId)
            ibCloseBottomSheet.setOnClickListener {
                requireContext().hideKeyboard(it)
                inviteDialog.cancel()
            }

            btnSend.setOnClickListener {
                requireContext().hideKeyboard(it)
                if (etUsername.text.toString().isNotEmpty() && etEmail.text.toString().isNotEmpty()) {
                    if (!etEmail.text.toString().matches(Patterns.EMAIL_ADDRESS.toRegex())) {
                        Toast.makeText(
                            it.context, "Please enter a valid email address.",
                            Toast.LENGTH_SHORT
                        ).show()
                        // Leaves the sheet open on an invalid email so the user can correct it.
                        return@setOnClickListener
                    }
                    inviteDialog.cancel()
                    Toast.makeText(
                        requireContext(),
                        "Api awaited!!",
                        Toast.LENGTH_SHORT
                    ).show()
                } else
                    Toast.makeText(it.context, "One or more fields are blank", Toast.LENGTH_SHORT)
                        .show()
            }
        }
        inviteDialog.setContentView(invitationView)
        inviteDialog.show()
    }


    private lateinit var searchView: SearchView
    override
    fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first stops items added elsewhere, or in an earlier call, from appearing twice.
        menu.clear()
        inflater.inflate(R.menu.toolbar_menu, menu)
        menu.findItem(R.id.mgr_toolbar_search)?.let { it.isVisible = true }
        searchView = menu.findItem(R.id.mgr_toolbar_search).actionView as SearchView
        searchView.queryHint = getString(R.string.enter_user_name)
        // Filters on every keystroke. Returning false from both callbacks lets SearchView keep its
        // default behaviour.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                if (!this@RegisteredFragment::registeredInvitedAdapter.isInitialized) return false
                registeredInvitedAdapter.filter.filter(newText)
                return false
            }

            override fun onQueryTextSubmit(query: String?): Boolean = false
        })
        // Hides the no-records text left by an empty filter result. Returning false lets
        // SearchView clear and collapse as usual.
        searchView.setOnCloseListener {
            requireView().findViewById<TextView>(R.id.tv_no_records_found_registered).gone()
            false
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * The count field is checked only for being non-empty before toInt, so it must hold a whole
     * number. The decrease and increase listeners change that same field.
     */
    private fun showInviteDialog() {
        val invitationView = layoutInflater.inflate(R.layout.bottomsheet_invite_user, null)
        val inviteDialog = BottomSheetDialog(requireContext())
        with(invitationView) {
            val btnSendInvite: Button = findViewById(R.id.btn_send_invite_bottom_sheet)
            val ibCloseBottomSheet: ImageButton = findViewById(R.id.ib_close_bottom_sheet)
            val etUserName: EditText = findViewById(R.id.et_username_bottom_sheet)
            val etUserEmail: EditText = findViewById(R.id.et_email_bottom_sheet)
            val etEntriesCount: EditText = findViewById(R.id.et_entries_count_bottom_sheet)
            val ibDecreaseCount: ImageButton = findViewById(R.id.ib_decrease_count_bottom_sheet)
            val ibIncreaseCount: ImageButton = findViewById(R.id.ib_increase_count_bottom_sheet)
            ibCloseBottomSheet.setOnClickListener {
                requireContext().hideKeyboard(it)
                inviteDialog.cancel()
            }

            btnSendInvite.setOnClickListener {
                requireContext().hideKeyboard(it)

                if (etUserName.text.toString().isNotEmpty() &&
                    etUserEmail.text.toString().isNotEmpty() &&
                    etEntriesCount.text.toString().isNotEmpty()
                ) {
                    if (etUserEmail.text.toString()
                            .matches(Patterns.EMAIL_ADDRESS.toRegex()).not()
                    ) {
                        Toast.makeText(
                            it.context, "Please enter a valid email address.",
                            Toast.LENGTH_SHORT
                        ).show()
                        // Returns early so the sheet stays open with what the user entered.
                        return@setOnClickListener
                    }
                    // The sheet closes before the request starts, and the progress loader then
                    // stands in for it until sendInvitationResponse runs.
                    inviteDialog.cancel()
                    showLoader(requireView().findViewById(R.id.progressContainer))
                    registeredInvitedViewModel.onInviteClicked(
                        etUserName.text.toString(),
                        etUserEmail.text.toString(),
                        etEntriesCount.text.toString().toInt(),
                        registeredInvitedViewModel.shareId,
                        EventApp.getUserdata(requireContext()).empNumber,
                        EventApp.getUserdata(requireContext()).token
                    ).observe(viewLifecycleOwner, sendInvitationResponse)
                } else {
                    Toast.makeText(it.context, "One or more fields are blank", Toast.LENGTH_SHORT)
                        .show()
                }

            }
            ibDecreaseCount.setOnClickListener(DecreaseEntriesClickListener(etEntriesCount))
            ibIncreaseCount.setOnClickListener(IncreaseEntriesClickListener(etEntriesCount))
        }
        inviteDialog.setContentView(invitationView)
        inviteDialog.show()
    }

    /**
     * A count of 0 from the adapter, for example when no name matches the search text, swaps the
     * list for the no-records text. Any positive count swaps them back.
     */
    private fun toggleRecyclerData(count: Int) {
        if (count == 0) {
            requireView().findViewById<RecyclerView>(R.id.rv_registered).invisible()
            requireView().findViewById<TextView>(R.id.tv_no_records_found_registered).visible()
        } else {
            requireView().findViewById<RecyclerView>(R.id.rv_registered).visible()
            requireView().findViewById<TextView>(R.id.tv_no_records_found_registered).gone()
        }
    }
}
