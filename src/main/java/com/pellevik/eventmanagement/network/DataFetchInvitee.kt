/*
 * Groups registered and invited DataUserList entries with a DataUserCount, matched by exact
 * property names.
 */
package com.pellevik.eventmanagement.network

import java.util.ArrayList

data class DataFetchInvitee(
    val rgstrdUsrList: ArrayList<DataUserList>,
    val invitedUsrList: ArrayList<DataUserList>,
    val userCount: DataUserCount
)
