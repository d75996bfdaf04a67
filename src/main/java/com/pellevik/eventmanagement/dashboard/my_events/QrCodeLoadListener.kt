/*
 * Glide request listener that hides the app-wide loader once an image request finishes, whether it
 * fails or succeeds. It only closes the loader and leaves the image itself to Glide.
 */
package com.pellevik.eventmanagement.dashboard.my_events

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.pellevik.eventmanagement.dismissLoader

class QrCodeLoadListener internal constructor() :
    RequestListener<Drawable?> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable?>?,
        isFirstResource: Boolean
    ): Boolean {
        dismissLoader()
        // Returning false lets Glide go on to apply its error handling to the target.
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable?>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        dismissLoader()
        // Returning false lets Glide place the loaded drawable into the target itself.
        return false
    }
}
