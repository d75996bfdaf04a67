/*
 * Shows the details of a scanned candidate after attendance is marked, using the response held in
 * a ScannedDataViewModel. onViewCreated starts observing that response and makes the attendance
 * image navigate to the home menu. Each status-1 response loads the user photo, fills the field
 * list through ScanDetailsAdapter, and shows the event name or hides it together with its divider.
 */
package com.pellevik.eventmanagement.view.common.scan.scandetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.network.DataFieldList
import com.pellevik.eventmanagement.network.WebService
import com.pellevik.eventmanagement.view.common.BaseFragment
import com.pellevik.eventmanagement.view.common.ScannedDataViewModel

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

class ScanDetailAttendanceMarkedFragment : BaseFragment() {

    private var scanDetailsAdapter: ScanDetailsAdapter? = null

    /**
     * Lazy, so the owner is first resolved in onViewCreated; scoping to appCompactActivity rather
     * than the fragment lets it read a response stored by other screens using the same owner.
     */
    private val scannedDataViewModel: ScannedDataViewModel by lazy {
        ViewModelProvider(appCompactActivity).get(
            ScannedDataViewModel::class.java
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_scan_detail_marked, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run after the view exists because the observer is bound to viewLifecycleOwner,
        // which also stops delivery once the view is destroyed.
        observeLiveData()

        requireView().findViewById<ImageView>(R.id.iv_attendance_marked)
            .setOnClickListener {
                findNavController().navigate(
                    ScanDetailAttendanceMarkedFragmentDirections.actionScanDetailMarkedFragmentToHomeMenuOnlyScan()
                )
            }
    }

    private fun initRecyclerView(recyclerView: RecyclerView, result: ArrayList<DataFieldList>) {
        // A new adapter is built on every successful emission, replacing the previous list instead
        // of updating it.
        scanDetailsAdapter = ScanDetailsAdapter(result)
        recyclerView.adapter = scanDetailsAdapter
    }

    private fun observeLiveData() {
        // LiveData delivers its latest value to a new observer, so a response stored before this
        // screen opened is rendered at once.
        scannedDataViewModel.candidateScanDetailsResponse.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                // Only status 1 fills the screen; a null response or any other status leaves the
                // layout as inflated.
                when (it.status) {
                    1 -> {
                        // userPhotoUrl is appended to WebService.baseUrl; the image is sized to 90
                        // by 90 and shows default_profile while loading.
                        Glide.with(requireContext())
                            .load(WebService.baseUrl + it.data?.userPhotoUrl)
                            .override(90, 90)
                            .placeholder(R.drawable.default_profile)
                            .into(requireView().findViewById<CircleImageView>(R.id.iv_user_details))

                        // Assumes data is non-null whenever status is 1; otherwise the !! throws.
                        initRecyclerView(
                            requireView().findViewById(R.id.rv_user_details),
                            it.data!!.fieldList
                        )

                        // A null or empty eventName hides both the title and the line below it.
                        if (!it.data!!.eventName.isNullOrEmpty()) {
                            requireView().findViewById<TextView>(R.id.tv_event_name).text =
                                it.data!!.eventName
                        } else {
                            requireView().findViewById<TextView>(R.id.tv_event_name).visibility =
                                View.GONE
                            requireView().findViewById<View>(R.id.vw_line_user_details).visibility =
                                View.GONE
                        }
                    }
                }
            }
        })
    }
}
