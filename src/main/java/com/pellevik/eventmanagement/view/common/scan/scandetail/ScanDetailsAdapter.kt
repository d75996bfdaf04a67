/*
 * Shows each DataFieldList entry as a row with its label and field value. The adapter keeps the
 * caller's list itself, so the row count follows that list's current size.
 */
package com.pellevik.eventmanagement.view.common.scan.scandetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.network.DataFieldList

import java.util.ArrayList

class ScanDetailsAdapter(val result: ArrayList<DataFieldList>) :
    RecyclerView.Adapter<ScanDetailsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.rv_user_details_row, parent, false)
        )
    }

    /**
     * An empty list shows no rows.
     */
    override fun getItemCount(): Int = result.size

    /**
     * Views are looked up on every bind because ViewHolder caches none; the row reads its entry by
     * adapter position.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val userData: DataFieldList = result[position]
        holder.itemView.findViewById<TextView>(R.id.tv_label_user_detail_row).text =
            userData.label

        holder.itemView.findViewById<TextView>(R.id.tv_field_value_user_detail_row).text =
            userData.field_value
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
