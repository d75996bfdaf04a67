/*
 * Groups a date with two user counts and its CheckedUsers list.
 */
package com.pellevik.eventmanagement.network

import java.util.ArrayList

data class ScanListData(
    var date: String,
    var presentUsers: Int,
    var registerUsers: Int,
    var users: ArrayList<CheckedUsers>
)
