/*
 * Binds a list of checked users to attendance rows showing photo, name, e-mail and check-in and
 * check-out times, and forwards row and menu taps to callbacks the screen sets. The list is read
 * live, so whoever changes it must notify the adapter. Callbacks are looked up at tap time, so
 * they may be set before or after binding.
 */
package com.pellevik.eventmanagement.dashboard.attendance.event_attendance

import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.PopupMenu
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.network.CheckedUsers
import com.pellevik.eventmanagement.network.WebService

import de.hdodenhof.circleimageview.CircleImageView

class AttendanceAdapter(val users: ArrayList<CheckedUsers>) :
    RecyclerView.Adapter<AttendanceAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private var adapterClick: ((Int, String, String) -> Unit)? = null
    private var menuClick: ((Int, CheckedUsers?) -> Unit)? = null

    // Row click: the user's task id, e-mail and name
    fun setAdapterClick(click: (Int, String, String) -> Unit) {
        adapterClick = click
    }

    // Menu click: the chosen menu position and the row's user
    fun setMenuClick(click: (Int, CheckedUsers?) -> Unit) {
        menuClick = click
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.rv_attendance_row, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = users.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val user = users[position]

        holder.itemView.apply {
            // The photo URL is baseUrl plus the user's relative path; the placeholder shows while
            // loading, and Glide drops the old request when the view is reused.
            Glide.with(this.context)
                .load(WebService.baseUrl + user.userPhotoUrl)
                .placeholder(R.drawable.default_profile)
                .into(findViewById<CircleImageView>(R.id.iv_user_attendanceRow))

            findViewById<TextView>(R.id.tv_name_attendanceRow).text = user.name
            findViewById<TextView>(R.id.tv_email_attendanceRow).text = user.emailId
            findViewById<TextView>(R.id.tv_checkIn_attendanceRow).text = "Check in: ${user.checkIn}"
            // A null or empty checkOut shows just "Check out:" with no time.
            findViewById<TextView>(R.id.tv_checkOut_attendanceRow).text =
                if (!user.checkOut.isNullOrEmpty()) "Check out: ${user.checkOut}" else "Check out:"

            setOnClickListener {
                // Passes userId first, then emailId and name; while adapterClick is null the tap
                // does nothing.
                adapterClick?.invoke(user.userId, user.emailId, user.name)
            }

            val moreButton = findViewById<ImageButton>(R.id.iv_more_attendanceRow)
            // Listeners are set again on every bind, so a recycled row's closures always refer to
            // its current user.
            moreButton.setOnClickListener {
                val popup = PopupMenu(context, moreButton)
                // The only item has id 1, so menuClick always receives 1 as its first argument;
                // returning true marks the tap handled.
                popup.menu.add(Menu.NONE, 1, Menu.NONE, "View details")
                popup.setOnMenuItemClickListener {
                    menuClick?.invoke(it.itemId, user)
                    true
                }
                popup.show()
            }
        }
    }
}
