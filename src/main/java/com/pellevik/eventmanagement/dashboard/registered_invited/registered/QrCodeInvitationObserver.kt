/*
 * Reacts to a QR-code invitation result for one user. A status of 1 starts a download of the QR
 * image, and the resulting bitmap goes with that user to the fragment's share bottom sheet. Any
 * other status, or a failed download, dismisses the loader and shows a toast.
 */
package com.pellevik.eventmanagement.dashboard.registered_invited.registered

import android.graphics.Bitmap
import android.widget.Toast

import androidx.lifecycle.Observer

import com.pellevik.eventmanagement.dismissLoader
import com.pellevik.eventmanagement.asynctask.FetchImageTask
import com.pellevik.eventmanagement.asynctask.ImgLoadCallback
import com.pellevik.eventmanagement.network.DataUserList
import com.pellevik.eventmanagement.network.QRCodeInvitationResponse
import com.pellevik.eventmanagement.network.WebService

internal class QrCodeInvitationObserver internal
constructor(
    private val fragment: RegisteredFragment,
    private val userData: DataUserList
) : Observer<QRCodeInvitationResponse> {

    // A null response is ignored, which leaves the loader as it is.
    override fun onChanged(response: QRCodeInvitationResponse?) {
        response?.let {
            if (it.status == 1) {
                // Download the QR code image, then offer it for sharing
                FetchImageTask(object : ImgLoadCallback {
                    override fun onError() {
                        dismissLoader()
                        Toast.makeText(fragment.requireContext(), "Failed.", Toast.LENGTH_SHORT).show()
                    }

                    override fun onSuccess(bitmap: Bitmap) {
                        fragment.showShareQRCodeBottomSheet(bitmap, userData)
                    }
                }).execute(WebService.baseUrl + it.data?.qrCodeImg)
            } else {
                dismissLoader()
                Toast.makeText(fragment.requireContext(), it.msg, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
