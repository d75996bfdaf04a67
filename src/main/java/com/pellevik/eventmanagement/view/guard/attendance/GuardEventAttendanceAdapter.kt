/*
 * Renders one attendance row for each entry in the list it is given, in list order, for a
 * RecyclerView. onCreateViewHolder inflates the row layout, and getItemCount reports the list
 * size. onBindViewHolder fills each row's name, check-in time, check-out time, photo and
 * last-scanner line from the entry at that position.
 */
package com.pellevik.eventmanagement.view.guard.attendance

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.gone
import com.pellevik.eventmanagement.network.EventAttendanceListGuardDataUsers
import com.pellevik.eventmanagement.network.WebService
import com.pellevik.eventmanagement.visible
import kotlinx.android.synthetic.main.rv_guard_event_attendance_row.view.*

class GuardEventAttendanceAdapter(val data: ArrayList<EventAttendanceListGuardDataUsers>) :
    RecyclerView.Adapter<GuardEventAttendanceAdapter.ViewHolder>() {
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val rowItem = inflater.inflate(R.layout.rv_guard_event_attendance_row, parent, false)
        return ViewHolder(rowItem)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val user = data[position]
        holder.itemView.apply {
            tv_name_rvGuardEventAttendance.text = user.title
            tv_checkIn_rvGuardEventAttendance.text = "Check in: ${user.minTime}"

            // A null or empty maxTime means there is no check-out yet. The label then stays bare
            // instead of showing the text "null".
            tv_checkOut_rvGuardEventAttendance.text = if (!user.maxTime.isNullOrEmpty()) {
                "Check out: ${user.maxTime}"
            } else
                "Check out:"

            // The photo path is appended to WebService.baseUrl and loaded at 40x40. The default
            // profile drawable shows while it loads.
            Glide.with(this.context)
                .load(WebService.baseUrl + user.userPhotoUrl)
                .override(40, 40)
                .placeholder(R.drawable.default_profile)
                .into(iv_user_rvGuardEventAttendanceRow)

            // Rows are recycled, so the guard line must be shown or hidden on every bind.
            // Otherwise a row reused from a scanned entry would keep its visible text.
            if (user.scannerName != null) {
                tv_guard_name.visible()
                tv_guard_name.text = "Last Scanned By: ${user.scannerName} (${user.scannedBy})"
            } else
                tv_guard_name.gone()
        }
    }
}
