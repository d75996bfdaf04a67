/*
 * Extends the barcode library's CaptureActivity unchanged; onCreate only calls through to the
 * superclass.
 */
package com.pellevik.eventmanagement.view.common.scan

import android.os.Bundle

import com.journeyapps.barcodescanner.CaptureActivity

class QrCodeScannerActivity : CaptureActivity()
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
    }
}
