/*
 * Loads and shows the scan details for one task. onViewCreated reads the task id, user name and
 * event name from the fragment arguments and shows the loader. It then asks UserDetailsViewModel
 * for candidate details and observes the LiveData it gets back. userDetailObserver either fills
 * the RecyclerView with the returned field list or hides the list and passes the server message to
 * dismissLoader.
 */
package com.pellevik.eventmanagement.dashboard.user_details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.pellevik.eventmanagement.EventApp
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.dismissLoader
import com.pellevik.eventmanagement.gone
import com.pellevik.eventmanagement.network.CandidateScanDetailsResponse
import com.pellevik.eventmanagement.network.DataFieldList
import com.pellevik.eventmanagement.showLoader
import com.pellevik.eventmanagement.view.common.BaseFragment
import com.pellevik.eventmanagement.view.common.scan.scandetail.ScanDetailsAdapter
import com.pellevik.eventmanagement.visible
import kotlin.properties.Delegates

class UserDetailsFragment : BaseFragment() {
    private lateinit var scanDetailsAdapter: ScanDetailsAdapter

    /**
     * Delegates.notNull throws IllegalStateException if taskId is read before onViewCreated
     * assigns it.
     */
    private var taskId by Delegates.notNull<Int>()
    private lateinit var userName: String
    private lateinit var eventName: String


    private val userDetailsViewModel: UserDetailsViewModel by lazy {
        ViewModelProvider(this).get(UserDetailsViewModel::class.java)
    }

    /**
     * A null emission is ignored. Status 1 is the only success case, and there the !! on
     * response.data assumes the server always sends data with that status. Any other status hides
     * the list and hands response.msg to dismissLoader with the flag set.
     */
    private val userDetailObserver = Observer<CandidateScanDetailsResponse> { response ->
        if (response != null) {
            if (response.status == 1) {
                dismissLoader()
                val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_userDetails)
                val resultList = response.data!!.fieldList
                initRecyclerView(recyclerView, resultList)
            } else {
                val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_userDetails)
                recyclerView.gone()
                dismissLoader(true, response.msg)
            }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.user_details_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.findViewById<Toolbar>(R.id.toolbar)?.title = getString(R.string.details_title)
        // Bundle.getInt returns 0 for an absent key, so this !! fails only when the arguments
        // bundle itself is null. The string reads fail on either a null bundle or a missing key.
        taskId = arguments?.getInt("taskId")!!
        userName = arguments?.getString("userName")!!
        eventName = arguments?.getString("eventName")!!
        val progressBar = requireView().findViewById<LinearLayout>(R.id.progressContainer)
        showLoader(progressBar)
        // The request id is the task id with "_0" appended, so task 42 becomes "42_0".
        val taskIdQrId = "${taskId}_0"
        // Each call returns a fresh LiveData. Observing it with viewLifecycleOwner stops updates
        // once the view is destroyed, so the observer's requireView calls run only while a view
        // exists.
        userDetailsViewModel.getCandidateDetails(
            taskIdQrId,
            EventApp.getUserdata(requireContext()).token
        ).observe(
            viewLifecycleOwner,
            userDetailObserver
        )


            if (this::userName.isInitialized){
                requireView().findViewById<TextView>(R.id.tv_user_name_userDetails).text = userName
            }

            // capitalize upper-cases only the first character, so "annual meet" is shown as
            // "Annual meet".
            if (this::eventName.isInitialized) {
                requireView().findViewById<TextView>(R.id.tv_event_name_userDetails).text =
                    eventName.capitalize()
        }


    }

    /**
     * The list is made visible again because the failure path hides it. Every successful response
     * builds a new adapter rather than updating the old one.
     */
    private fun initRecyclerView(recyclerView: RecyclerView, result: ArrayList<DataFieldList>) {
        recyclerView.visible()
        scanDetailsAdapter = ScanDetailsAdapter(result)
        recyclerView.adapter = scanDetailsAdapter
    }

}
