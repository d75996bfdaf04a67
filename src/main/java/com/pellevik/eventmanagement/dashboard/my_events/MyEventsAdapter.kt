/*
 * Shows a list of events in a RecyclerView and filters it by event name. The displayed list
 * `events` and the full copy `allEvents` start out with the same items. The filter builds a subset
 * from `allEvents`, posts its size to `liveDataCount`, and swaps it into `events` in
 * publishResults. Each row reports taps through `adapterClick`, which must be assigned before any
 * row is clicked.
 */
package com.pellevik.eventmanagement.dashboard.my_events

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.network.DataListOfEvents
import com.pellevik.eventmanagement.network.WebService

class MyEventsAdapter(
    private var events: ArrayList<DataListOfEvents>,
    val isGuest: Boolean
) :
    RecyclerView.Adapter<MyEventsAdapter.ViewHolder>(), Filterable {

    /**
     * Unfiltered copy, so that every query filters the full set rather than the previous result.
     */
    private val allEvents = ArrayList<DataListOfEvents>()
    /**
     * Starts at the initial size and is updated after each filtering pass, which lets an observer
     * show the match count.
     */
    val liveDataCount = MutableLiveData<Int>(events.size)

    init {
        allEvents.addAll(events)
    }

    // Click callback: viewType is 1 for the row, 0 for the share button
    lateinit var adapterClick: (viewType: Int, event_name: String, share_id: Int, task_form_id: Int, location: String, event_id: Int) -> Unit

    private val filteredData: Filter = object : Filter() {
        override fun performFiltering(query: CharSequence): FilterResults {
            val filteredEvents = ArrayList<DataListOfEvents>()
            if (query.toString().isEmpty()) {
                filteredEvents.addAll(allEvents)
            } else {
                // Example: "Summer, Party" becomes ["summer", "party"], so an event named "Beach
                // Party" matches on "party".
                val words = query.toString().lowercase().split("\\W+".toRegex())// split on runs of non-word characters
                for (event in allEvents) {
                    for (word in words) {
                        // Splitting a query that starts with a separator, such as " party", yields
                        // a leading "" that would match every name.
                        if (word == "") continue
                        if (event.eventName.lowercase().contains(word)) {
                            filteredEvents.add(event)
                            // Stop at the first matching word so that an event is added only once,
                            // even when several words match.
                            break
                        }
                    }
                }
            }
            // postValue is used because performFiltering runs on a worker thread.
            liveDataCount.postValue(filteredEvents.size)
            val filterResults = FilterResults()
            filterResults.values = filteredEvents
            return filterResults
        }

        override fun publishResults(constraint: CharSequence, resultEvents: FilterResults) {
            // The displayed list is replaced, while allEvents stays untouched for later queries.
            events = resultEvents.values as ArrayList<DataListOfEvents>
            notifyDataSetChanged()
        }

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.rv_my_events_row,
                parent, false
            )
        )
    }

    override fun getItemCount() = events.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val event = events[position]
        // A tap on the whole row reports viewType 1 together with the event's fields.
        holder.itemView.setOnClickListener {
            adapterClick.invoke(
                1, event.eventName, event.shareId, event.taskFormId, event.location, event.eventId
            )
        }
        val tvEventName = holder.itemView.findViewById<AppCompatTextView>(R.id.tv_event_name_rvMyEventsRow)
        tvEventName.text = event.eventName
        val ibShareEvent = holder.itemView.findViewById<AppCompatImageButton>(R.id.ib_share_rvMyEventsRow)
        // isGuest is the same for every row, so a recycled holder never needs this icon reset.
        if (isGuest) {
            ibShareEvent.setImageResource(R.drawable.ic_register)
        }
        ibShareEvent.setOnClickListener {
            adapterClick.invoke(
                0, event.eventName, event.shareId, event.taskFormId, event.location, event.eventId
            )
        }
        val ivEventPhoto = holder.itemView.findViewById<AppCompatImageView>(R.id.iv_event_rvMyEventsRow)
        // The photo path is appended to the service base URL, and the placeholder shows while the
        // image loads.
        Glide.with(holder.itemView.context)
            .load(WebService.baseUrl + event.eventPhotoUrl)
            .placeholder(R.drawable.ic_no_content)
            .into(ivEventPhoto)
        Log.d("position", position.toString())
    }

    override fun getFilter(): Filter {
        return filteredData
    }
}
