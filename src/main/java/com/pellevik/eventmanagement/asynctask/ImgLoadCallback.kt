/*
 * Receives the outcome of an image load: a decoded Bitmap, or a plain error signal.
 */
package com.pellevik.eventmanagement.asynctask

import android.graphics.Bitmap

interface ImgLoadCallback {
    fun onSuccess(bitmap : Bitmap)
    fun onError()
}
