// Stands in for the Event Management API server, which can't be had here: the in-memory data,
// loaded afresh from the classpath resource /seed.json at each start.
package com.pellevik.eventmanagement.server

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder

class SeedUser(
    val empNumber: Int, val empOtherId: String, val email: String, val password: String,
    val firstName: String, val lastName: String, val onlyScan: String, val isAdmin: Boolean,
    val photo: String
) {
    val fullName get() = "$firstName $lastName"
}

class SeedField(val id: Int, val label: String, val type: String)

class SeedGrant(val by: Int, val count: Int, val date: String)

class SeedRegistrant(
    val taskId: Int, val scanCode: String, val photo: String, val inviteeId: Int,
    val form: Map<String, String>, val grants: MutableList<SeedGrant>
) {
    val name get() = form["Name"] ?: ""
    val email get() = form["Email"] ?: ""
    val mobile get() = form["Mobile"] ?: ""
    val allowed get() = grants.sumOf { it.count }
}

class SeedInvitee(val inviteeId: Int, val name: String, val email: String, val allowedScanCount: Int, val invitedBy: Int)

class SeedEvent(
    val id: Int, val name: String, val shortHand: String, val workflow: Int, val shareId: Int,
    val taskFormId: Int, val location: String, val public: Boolean, val photo: String,
    val scannerLabel: String, val openRegistration: Int,
    val noOfScan: Int, // 0 unlimited, otherwise the entries each registrant starts with
    val otpRequire: Int, // 0 none, 1 check-in and check-out, 2 check-in only, 3 check-out only
    val checkInOut: Int, // 1: scans are check-ins (flag 1) and check-outs (flag 2)
    val startDate: String, val endDate: String, val registrationTemplate: String,
    val managers: List<Int>, val formFields: List<SeedField>,
    val registered: MutableList<SeedRegistrant>, val invited: MutableList<SeedInvitee>
)

// flag: 0 plain attendance, 1 check-in, 2 check-out; time "yyyy-MM-dd HH:mm:ss"; scannedBy an emp_number
class SeedScan(val taskId: Int, val time: String, val flag: Int, val scannedBy: Int)

class SeedData(val users: List<SeedUser>, val events: List<SeedEvent>, val scans: MutableList<SeedScan>) {
    companion object {
        fun load(): SeedData {
            val text = SeedData::class.java.getResourceAsStream("/seed.json")!!.reader().use { it.readText() }
            return GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
                .fromJson(text, SeedData::class.java)
        }
    }
}
