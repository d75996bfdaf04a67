/*
 * Lists a person's check-in and check-out times side by side, one pair per row. The row count is
 * the larger of the two list sizes. Cells past the end of the shorter list are filled by catching
 * the index error.
 */
package com.pellevik.eventmanagement.dashboard.attendance.person_attendance

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pellevik.eventmanagement.R
import com.pellevik.eventmanagement.network.DataUserAttendance

class PersonAttendanceAdapter(val result: DataUserAttendance):
    RecyclerView.Adapter<PersonAttendanceAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(
            R.layout.rv_person_attendance_row, parent, false))


    /**
     * For example, 3 check-ins and 2 check-outs give 3 rows.
     */
    override fun getItemCount(): Int =
        if (result.checkIn.size > result.checkOut.size) result.checkIn.size else result.checkOut.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null or empty entry shows "-", while a position beyond the list's end shows an empty
        // string.
        holder.itemView.findViewById<TextView>(R.id.tv_check_in_rvPersonAttendanceRow).text = try {
            result.checkIn[position].run {
                if (isNullOrEmpty()) "-" else result.checkIn[position]
            }
        } catch (e: IndexOutOfBoundsException) { "" }

        // These are the same rules as the check-in cell. In the example above, row 2 gets an empty
        // check-out cell.
        holder.itemView.findViewById<TextView>(R.id.tv_check_out_rvPersonAttendanceRow).text = try {
            result.checkOut[position].run {
                if (isNullOrEmpty()) "-" else result.checkOut[position]
            }
        } catch (e: IndexOutOfBoundsException) { "" }
    }

    inner class ViewHolder(view: View):RecyclerView.ViewHolder(view)
}
