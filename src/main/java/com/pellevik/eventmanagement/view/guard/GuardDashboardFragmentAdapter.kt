/*
 * Binds a list of events, each with a name, an entry count and a photo path, into rows of a
 * RecyclerView and reports row taps through a callback. Every row comes from one inflated layout.
 * Each bind looks up the row's views by id, fills in the text, loads the photo with Glide and
 * attaches a click listener.
 */
package com.pellevik.eventmanagement.view.guard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.network.EventListByAttendanceDataEvents
import com.pellevik.eventmanagement.network.WebService

class GuardDashboardFragmentAdapter(val data: ArrayList<EventListByAttendanceDataEvents>) :
    RecyclerView.Adapter<GuardDashboardFragmentAdapter.ViewHolder>() {

    /**
     * Receives the tapped item's id and name. It stays null until a caller sets it, and taps are
     * ignored while it is null.
     */
    var adapterClick: ((Int, String) -> Unit)? = null

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.rv_guard_homepage_row, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val modal = data[position]

        holder.itemView.findViewById<AppCompatTextView>(R.id.tv_event_name_rvGuardHomepageRow).text =
            modal.name
        holder.itemView.findViewById<AppCompatTextView>(R.id.tv_entries_count_rvGuardHomepageRow).text =
            modal.count.toString()
        // The URL is plain string concatenation of baseUrl and eventPhotoUrl. The placeholder
        // drawable shows while the image loads.
        Glide.with(holder.itemView.context)
            .load(WebService.baseUrl + modal.eventPhotoUrl)
            .placeholder(R.drawable.ic_no_content)
            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.iv_event_rvGuardHomepageRow))

        // The listener captures this position's item, so a recycled row gets a new listener for
        // its new item on each bind.
        holder.itemView.setOnClickListener {
            adapterClick?.invoke(modal.id, modal.name)
        }
    }


}
