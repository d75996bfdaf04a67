/*
 * Holds the last scanned number and an observable candidate scan-details response, kept across
 * configuration changes by the ViewModel lifecycle.
 */
package com.pellevik.eventmanagement.view.common

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pellevik.eventmanagement.network.CandidateScanDetailsResponse

class ScannedDataViewModel: ViewModel() {
    val candidateScanDetailsResponse = MutableLiveData<CandidateScanDetailsResponse>()
    var scannedNumber: String? = null
}
