/*
 * Shows one task's scan-entry history and lets the user grant more allowed scans. onViewCreated
 * reads the event name, task id, name and email from the arguments, registers the LiveData
 * observers, then fetches history through AddEntriesViewModel with the stored user's token. The
 * bottom sheet collects a count and posts it with setScanEntries. On success the observer fetches
 * history again, so the list and totals refresh after each save. showLoader runs on the progress
 * container before each request, and the observer that receives the response calls dismissLoader.
 */
package com.pellevik.eventmanagement.dashboard.addentries

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pellevik.eventmanagement.EventApp
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.dismissLoader
import com.pellevik.eventmanagement.showLoader
import com.pellevik.eventmanagement.network.EventMgrScanCntHistoryDataEvntMgr
import com.pellevik.eventmanagement.network.IndividualScanCntPost
import com.pellevik.eventmanagement.network.WebService
import de.hdodenhof.circleimageview.CircleImageView
import kotlin.properties.Delegates

class AddEntriesFragment : Fragment() {

    /**
     * The ViewModel is scoped to this fragment and created on first access. It also holds the
     * current adapter.
     */
    private val addEntriesViewModel : AddEntriesViewModel by lazy {
        ViewModelProvider(this).get(AddEntriesViewModel::class.java)
    }

    /**
     * These notNull delegates throw IllegalStateException if they are read before onViewCreated
     * assigns them.
     */
    var taskId : Int by Delegates.notNull()
    var name : String by Delegates.notNull()
    var email : String by Delegates.notNull()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.add_entries_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // viewLifecycleOwner is only available once the view exists, which is why the observers
        // are registered here.
        observeLiveData()

        val eventName = arguments?.getString("event_name")
        // Bundle.getInt returns 0 for an absent key, so for taskId the !! fails only when
        // arguments itself is null. A missing name or email string does fail here.
        taskId = arguments?.getInt("task_id")!!
        name = arguments?.getString("name")!!
        email = arguments?.getString("email")!!


        // The toolbar belongs to the host activity. If the activity or the toolbar is absent, the
        // title is left unchanged.
        activity?.findViewById<Toolbar>(R.id.toolbar)?.title = eventName

        requireView().findViewById<FloatingActionButton>(R.id.btn_add_entry).apply {
            setOnClickListener {
                showAddEntriesDialog()
            }
        }
        requireView().findViewById<TextView>(R.id.tv_name_addEntries).apply {
            text = name
        }

        requireView().findViewById<TextView>(R.id.tv_email_addEntries).apply {
            text = email
        }

        fetchEventMgrHistory()

    }

    /**
     * Called on first display and again after every successful save.
     */
    private fun fetchEventMgrHistory() {
        val progressContainer = requireView().findViewById<LinearLayout>(R.id.progressContainer)

        progressContainer.showLoader()
        addEntriesViewModel.fetchEventMgrScanCntHistory(taskId, EventApp.getUserdata(requireContext()).token)
    }

    private fun showAddEntriesDialog() {
        val bottomDialog = BottomSheetDialog(requireContext())
        // The view is inflated with no parent because setContentView attaches it to the dialog.
        val bottomSheetView = layoutInflater.inflate(R.layout.bottomsheet_add_entries, null)

        val btnDone = bottomSheetView.findViewById<Button>(R.id.btn_done_bottom_sheet)
        val btnClose = bottomSheetView.findViewById<ImageButton>(R.id.ib_close_bottom_sheet)
        val btnPlus = bottomSheetView.findViewById<ImageButton>(R.id.ib_plus_bottom_sheet)
        val btnMinus = bottomSheetView.findViewById<ImageButton>(R.id.ib_minus_bottom_sheet)
        val etEntries = bottomSheetView.findViewById<EditText>(R.id.et_entries_count_bottom_sheet)

        btnClose.setOnClickListener {
            bottomDialog.cancel()
        }

        btnDone.setOnClickListener {

            //take entered number and call api
            bottomDialog.cancel()
            val progressContainer = requireView().findViewById<LinearLayout>(R.id.progressContainer)

            progressContainer.showLoader()
            // Text that does not parse as an Int becomes 0. For example, "" gives 0 and "12" gives
            // 12. The dialog closes before the request starts.
            addEntriesViewModel.setScanEntries(IndividualScanCntPost(taskId =  taskId, allowedScanCount = etEntries.text.toString().toIntOrNull() ?: 0, loggdUsrId = EventApp.getUserdata(requireContext()).empNumber), EventApp.getUserdata(requireContext()).token)
        }

        btnPlus.setOnClickListener {
            try {
                // Unparsable text resets to 1. For example, "" becomes "1" and "4" becomes "5".
                etEntries.setText((etEntries.text.toString().toInt() + 1).toString())
            } catch (e : NumberFormatException) {
                etEntries.setText((0 + 1).toString())
            }
        }

        btnMinus.setOnClickListener {
            // At 0 the minus button does nothing, "3" becomes "2", and unparsable text becomes
            // "0".
            try {
                // never go below zero
                if (etEntries.text.toString().toInt() == 0) return@setOnClickListener
                etEntries.setText((etEntries.text.toString().toInt() - 1).toString())
            } catch (e : NumberFormatException) {
                etEntries.setText(0.toString())
            }
        }

        bottomDialog.setContentView(bottomSheetView)


        bottomDialog.show()
    }

    private fun observeLiveData() {

        // Only status 1 updates the screen. A null value or any other status just dismisses the
        // loader. The photo URL is built by joining baseUrl and userPhotoUrl, and default_profile
        // shows while the image loads.
        addEntriesViewModel.eventMgrScanCntHistoryResponse.observe(viewLifecycleOwner, Observer {
            dismissLoader()
            if (it != null) {
                if (it.status == 1) {
                    Glide.with(requireContext())
                        .load("${WebService.baseUrl}${it?.data?.userPhotoUrl}")
                        .placeholder(R.drawable.default_profile)
                        .into(requireView().findViewById<CircleImageView>(R.id.iv_user_addEntries))

                    // A status of 1 is taken to mean data is present; if data is null, the !!
                    // throws here.
                    initRecyclerView(requireView().findViewById(R.id.rv_addEntries), it.data!!.evntMgr)

                    requireView().findViewById<TextView>(R.id.tv_entries_count_rvGuardHomepageRow).apply {
                        val data = it.data!!
                        // Shows the used count, then the sum, e.g. "3 | 10".
                        text = "${data.usedScnCnt} | ${data.scanCntSum}"
                    }
                }
            }
        })

        addEntriesViewModel.individualScanCntResponse.observe(viewLifecycleOwner, Observer {
            dismissLoader()
            if (it != null) {
                if (it.status == 1) {
                    //successfully added
                    fetchEventMgrHistory()
                    Toast.makeText(requireContext(), it.msg, Toast.LENGTH_SHORT).show()
                } else {
                    //fail
                    Toast.makeText(requireContext(), it.msg, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    private fun initRecyclerView(view: RecyclerView, eventMgrScanCntHistoryDatumEvntMgrs: ArrayList<EventMgrScanCntHistoryDataEvntMgr>) {
        // Each history response builds a new adapter and stores it in the ViewModel, replacing the
        // previous one.
        addEntriesViewModel.addEntriesAdapter = AddEntriesAdapter(eventMgrScanCntHistoryDatumEvntMgrs)
        view.adapter = addEntriesViewModel.addEntriesAdapter
    }

}
