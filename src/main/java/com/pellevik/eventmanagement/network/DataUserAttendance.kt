/*
 * Holds one user's attendance record with check-in and check-out strings, coupon counts and
 * calendar entries, and lazily turns those entries into a date-to-value map.
 */
package com.pellevik.eventmanagement.network

import com.google.gson.annotations.SerializedName

data class DataUserAttendance(
    var calendr: List<CalendarData>,
    val title: String,
    @SerializedName("task_id")
    val taskId: Int,
    @SerializedName("coupon_allowd")
    val couponAllowd: Int,
    @SerializedName("coupon_consumd")
    val couponConsumd: Int,
    @SerializedName("check_in")
    val checkIn: ArrayList<String>,
    @SerializedName("check_out")
    val checkOut: ArrayList<String>,
    var userPhotoUrl: String?
) {

    private var calendarMapCache: Map<String, Int>? = null

    // Date-to-value lookup, built from calendr on first access
    val calendarMap: Map<String, Int>?
        get() {
            // Built on first read only, so reassigning calendr afterwards leaves the map
            // unchanged.
            if (calendarMapCache == null) {
                initMap()
            }
            return calendarMapCache
        }

    private fun initMap() {
        // toMap keeps the last pair per date, so entries with values 1 then 3 for one date give 3.
        calendarMapCache = calendr.map { Pair(it.date, it.value) }.toMap()
    }
}
