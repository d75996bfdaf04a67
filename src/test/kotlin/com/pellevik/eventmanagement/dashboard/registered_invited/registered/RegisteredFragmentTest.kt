/*
 * Checks the share-QR-code action on a registered user's row. The action opens a sheet with a
 * generated QR bitmap and the user's details, and its share button sends the image as a PNG
 * through a content URI. The last assertion resolves that URI back to a file under the app's
 * external files directory and requires it to have content.
 */
package com.pellevik.eventmanagement.dashboard.registered_invited.registered

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.openEventUsers
import com.pellevik.eventmanagement.restartServer
import com.pellevik.eventmanagement.rowMenu
import com.pellevik.eventmanagement.rowWith
import com.pellevik.eventmanagement.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RegisteredFragmentTest {
    @Before
    fun startServer() {
        restartServer()
    }

    @Test
    fun shareQrCodeDownloadsTheImageAndSharesIt() {
        val activity = openEventUsers("Tech Summit 2024")
        val row = rowWith(activity.findViewById<RecyclerView>(R.id.rv_registered), "Olivia Hansen")
        rowMenu(row).menu.performIdentifierAction(R.id.share_qr_code, 0)
        // The wait probes the latest dialog for the QR ImageView, because the dialog may not exist
        // yet.
        waitFor("QR code sheet") { ShadowDialog.getLatestDialog()?.findViewById<ImageView>(R.id.iv_qr_code_registered_users) != null }
        val sheet = ShadowDialog.getLatestDialog()
        // The QR bitmap must be 300 pixels wide. The details text joins event name, user name and
        // email with newlines.
        val qrCode = sheet.findViewById<ImageView>(R.id.iv_qr_code_registered_users).drawable as BitmapDrawable
        assertEquals(300, qrCode.bitmap.width)
        assertEquals("Tech Summit 2024\nOlivia Hansen\nolivia.hansen@example.com",
            sheet.findViewById<TextView>(R.id.tv_user_details).text.toString())

        sheet.findViewById<TextView>(R.id.btn_share_qr_code).performClick()
        // The chooser's EXTRA_INTENT is an ACTION_SEND of image/png, with a content URI from the
        // com.pellevik.eventmanagement.provider authority.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("image/png", share.type)
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        assertEquals("com.pellevik.eventmanagement.provider", uri.authority)
        // The URI path, minus "/external_files/", is resolved under getExternalFilesDir(null). A
        // non-empty file there shows the image was written before sharing.
        assertTrue(File(activity.getExternalFilesDir(null), uri.path!!.removePrefix("/external_files/")).length() > 0)
    }
}
