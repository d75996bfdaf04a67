/*
 * Fills a RecyclerView with scan-count history entries, one row per list element. Each row shows
 * the entry's date, name and allowed scan count. The adapter keeps the list reference it is given
 * and reads from it on every bind, so the row count always follows that list's current size.
 */
package com.pellevik.eventmanagement.dashboard.addentries

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.network.EventMgrScanCntHistoryDataEvntMgr

class AddEntriesAdapter(private val eventMgrScanCntHistoryDatumEvntMgr : ArrayList<EventMgrScanCntHistoryDataEvntMgr>) : RecyclerView.Adapter<AddEntriesAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.rv_add_entries_row, parent, false)
        return  ViewHolder(view)
    }

    override fun getItemCount(): Int = eventMgrScanCntHistoryDatumEvntMgr.size


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val response = eventMgrScanCntHistoryDatumEvntMgr[position]
        holder.itemView.apply {
            findViewById<TextView>(R.id.tv_date_rvAddEntriesRow).text = response.date
            findViewById<TextView>(R.id.tv_name_rvAddEntriesRow).text = response.evntMgrName
            // The count is converted with toString because the text property takes a CharSequence,
            // not an Int.
            findViewById<TextView>(R.id.tv_entries_rvAddEntriesRow).text = response.allowedScanCount.toString()

        }
    }

    /**
     * The holder caches no views, so every bind looks up the three TextViews with findViewById.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
