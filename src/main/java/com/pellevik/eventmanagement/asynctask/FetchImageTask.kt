/*
 * Downloads a single image off the main thread and reports the decoded Bitmap, or a failure, to an
 * ImgLoadCallback. AsyncTask passes the result of doInBackground to onPostExecute, which calls
 * dismissLoader before choosing a callback by whether the bitmap is null.
 */
package com.pellevik.eventmanagement.asynctask

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import com.pellevik.eventmanagement.dismissLoader
import java.net.URL

class FetchImageTask(private val callback : ImgLoadCallback) : AsyncTask<String, Any, Bitmap>() {

    override fun onPostExecute(result: Bitmap?) {
        super.onPostExecute(result)
        dismissLoader()

        if (result != null) {
            callback.onSuccess(result)
        } else {
            callback.onError()
        }

    }

    override fun doInBackground(vararg imgUrl: String?): Bitmap? {
        var bitmap : Bitmap? = null
        try {
            // Only the first argument is read. `use` closes the stream even if decoding throws. A
            // stream that BitmapFactory cannot decode gives null, which reaches onError the same
            // way a caught exception does.
            bitmap = URL(imgUrl[0]).openStream().use { BitmapFactory.decodeStream(it) }

        } catch (e : java.lang.Exception) {
            e.printStackTrace()
        }
        return bitmap
    }
}
