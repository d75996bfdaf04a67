// Stands in for the Event Management API server, which can't be had here: one function per
// endpoint, each computing its answer from the request and the in-memory data, in the JSON
// shape of the app's network response classes.
package com.pellevik.eventmanagement.server

import com.google.gson.JsonObject
import com.pellevik.eventmanagement.network.BuildData
import com.pellevik.eventmanagement.network.CalendarData
import com.pellevik.eventmanagement.network.CandidateScanData
import com.pellevik.eventmanagement.network.CheckedUsers
import com.pellevik.eventmanagement.network.DataFetchInvitee
import com.pellevik.eventmanagement.network.DataFieldList
import com.pellevik.eventmanagement.network.DataListOfEvents
import com.pellevik.eventmanagement.network.DataSendOtp
import com.pellevik.eventmanagement.network.DataUserAttendance
import com.pellevik.eventmanagement.network.DataUserCount
import com.pellevik.eventmanagement.network.DataUserList
import com.pellevik.eventmanagement.network.EventAttendanceListGuardData
import com.pellevik.eventmanagement.network.EventAttendanceListGuardDataUsers
import com.pellevik.eventmanagement.network.EventDetailsResponseData
import com.pellevik.eventmanagement.network.EventDetailsResponseDataFormFields
import com.pellevik.eventmanagement.network.EventDetailsResponseDataFormUsers
import com.pellevik.eventmanagement.network.EventListByAttendanceData
import com.pellevik.eventmanagement.network.EventListByAttendanceDataEvents
import com.pellevik.eventmanagement.network.EventMgrScanCntHistoryData
import com.pellevik.eventmanagement.network.EventMgrScanCntHistoryDataEvntMgr
import com.pellevik.eventmanagement.network.ForceUpdateResponseData
import com.pellevik.eventmanagement.network.PasswordResetResponseData
import com.pellevik.eventmanagement.network.QRCodeInvitationResponseData
import com.pellevik.eventmanagement.network.ReShareQrCodeResponseData
import com.pellevik.eventmanagement.network.ResendInvitationResponseData
import com.pellevik.eventmanagement.network.ScanDataCount
import com.pellevik.eventmanagement.network.ScanListData
import com.pellevik.eventmanagement.network.GenerateQRGenericCodeResponseData
import java.net.URLEncoder
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.ThreadLocalRandom

/** The JSON body of every answer: `status` 1 success / 0 failure, `msg`, `data`. */
class Answer(val status: Int, val msg: String, val data: Any? = null)

/** A request as the endpoints see it: query parameters, JSON body, and the signed-in user (null for a guest). */
class Call(val query: Map<String, String>, val body: JsonObject, val user: SeedUser?) {
    fun str(name: String): String =
        query[name] ?: body.get(name)?.takeUnless { it.isJsonNull }?.asString ?: ""
    fun int(name: String): Int? = str(name).trim().toIntOrNull()
    fun has(name: String) = query.containsKey(name) || body.has(name)
}

class EventApi(private val seed: SeedData, private val baseUrl: String) {
    val tokens = HashMap<String, SeedUser>()
    private val otps = HashMap<String, String>()
    var lastOtp: String? = null
        private set
    private var nextInviteeId = seed.events.flatMap { e -> e.invited.map { it.inviteeId } + e.registered.map { it.inviteeId } }.maxOrNull()!! + 1

    private val timeFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    private val shownTime = DateTimeFormatter.ofPattern("hh:mm a")

    private fun ok(data: Any?, msg: String = "Success") = Answer(1, msg, data)
    private fun fail(msg: String) = Answer(0, msg)

    // ---- look-ups on the data
    private fun eventById(id: Int?) = seed.events.firstOrNull { it.id == id }
    private fun eventByShare(id: Int?) = seed.events.firstOrNull { it.shareId == id }
    private fun userByNumber(n: Int) = seed.users.firstOrNull { it.empNumber == n }
    private fun eventOf(r: SeedRegistrant) = seed.events.first { r in it.registered }
    private fun byTask(id: Int?) = seed.events.flatMap { it.registered }.firstOrNull { it.taskId == id }
    private fun byCode(code: String) = seed.events.flatMap { it.registered }.firstOrNull { it.scanCode == code }
    private fun scansOf(r: SeedRegistrant) = seed.scans.filter { it.taskId == r.taskId }.sortedBy { it.time }
    private fun scansOn(r: SeedRegistrant, date: String) = scansOf(r).filter { it.time.startsWith(date) }
    private fun used(r: SeedRegistrant) = scansOf(r).count { it.flag != 2 }
    private fun unlimited(e: SeedEvent) = e.noOfScan == 0
    private fun usedUp(e: SeedEvent, r: SeedRegistrant) = !unlimited(e) && used(r) >= r.allowed
    private fun shown(time: String) = LocalDateTime.parse(time, timeFormat).format(shownTime)
    private fun visibleEvents(u: SeedUser) = seed.events.filter { u.isAdmin || u.empNumber in it.managers }
    private fun registrationUrl(e: SeedEvent) = "$baseUrl/register/${e.shareId}"
    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

    // A registrant whose entries are used up may still check out while checked in
    private fun chckScanFlag(e: SeedEvent, r: SeedRegistrant) =
        if (usedUp(e, r) && !(e.checkInOut == 1 && scansOf(r).lastOrNull()?.flag == 1)) 1 else 0

    private fun scanData(e: SeedEvent, r: SeedRegistrant) =
        ScanDataCount(if (unlimited(e)) "Unlimited" else r.allowed.toString(), used(r), chckScanFlag(e, r))

    private fun otpNeeded(e: SeedEvent, flag: Int) = when (e.otpRequire) {
        0 -> false
        2 -> flag != 2
        3 -> flag != 1
        else -> true
    }

    // ---- sign-in
    fun login(c: Call): Answer {
        val u = seed.users.firstOrNull { it.email.equals(c.str("email").trim(), true) && it.password == c.str("password") }
            ?: return fail("Invalid email or password.")
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = u
        return ok(
            mapOf(
                "email" to u.email, "emp_firstname" to u.firstName, "emp_lastname" to u.lastName,
                "emp_number" to u.empNumber, "emp_other_id" to u.empOtherId, "only_scan" to u.onlyScan,
                "token" to token, "photoUrl" to u.photo, "is_admin" to u.isAdmin
            ), "Login successful."
        )
    }

    fun passwordReset(c: Call): Answer {
        val u = seed.users.firstOrNull { it.email.equals(c.str("email").trim(), true) }
            ?: return fail("No account found with this email address.")
        println("[api-stand-in] password reset link sent to ${u.email}")
        return ok(PasswordResetResponseData(u.email, u.empNumber.toString(), u.fullName, ""),
            "A password reset link has been sent to ${u.email}.")
    }

    fun forceUpdate(@Suppress("UNUSED_PARAMETER") c: Call): Answer {
        val build = BuildData(
            System.getProperty("eventserver.buildVersion", "1").toInt(),
            System.getProperty("eventserver.forceUpdate", "0").toInt()
        )
        return ok(ForceUpdateResponseData(build, build))
    }

    // ---- events
    fun listOfEvents(c: Call): Answer {
        val events = c.user?.let { visibleEvents(it) } ?: seed.events.filter { it.public }
        return ok(events.map { e ->
            DataListOfEvents(
                e.id, e.workflow, e.name, e.shortHand, e.location, e.taskFormId, e.shareId,
                e.registered.size, e.invited.size, if (e.registered.any { scansOf(it).isNotEmpty() }) 1 else 0, e.photo
            )
        })
    }

    fun generateQrGenericCode(c: Call): Answer {
        val e = eventByShare(c.int("share_id"))?.takeIf { c.user != null || it.public }
            ?: return fail("Event not found.")
        val url = registrationUrl(e)
        return ok(GenerateQRGenericCodeResponseData("$baseUrl/qr?c=${enc(url)}", url))
    }

    fun eventDetails(c: Call): Answer {
        val e = eventById(c.int("event_id")) ?: return fail("Event not found.")
        return ok(
            EventDetailsResponseData(
                e.id, e.name, e.workflow, e.taskFormId, e.location, e.scannerLabel, e.openRegistration,
                e.noOfScan, e.otpRequire,
                ArrayList(e.formFields.map { EventDetailsResponseDataFormFields(it.id, it.label, it.type, e.taskFormId) }),
                ArrayList(e.managers.mapNotNull { userByNumber(it) }.map { EventDetailsResponseDataFormUsers(it.empOtherId, it.fullName) }),
                e.registrationTemplate, e.photo
            )
        )
    }

    // ---- registered and invited users
    fun registeredInviteeList(c: Call): Answer {
        val e = eventByShare(c.int("share_id")) ?: return fail("Event not found.")
        val search = c.str("search").trim().lowercase()
        val registered = e.registered.filter { it.name.lowercase().contains(search) }.map {
            DataUserList(it.email, it.name, e.shareId, "R", it.taskId, it.inviteeId, it.allowed,
                maxOf(it.allowed - used(it), 0), it.photo)
        }
        val invited = e.invited.filter { it.name.lowercase().contains(search) }.map {
            DataUserList(it.email, it.name, e.shareId, "I", it.inviteeId, it.inviteeId,
                it.allowedScanCount, it.allowedScanCount, null)
        }
        return ok(DataFetchInvitee(ArrayList(registered), ArrayList(invited), DataUserCount(registered.size, invited.size)))
    }

    fun sendInvitation(c: Call): Answer {
        val e = eventByShare(c.int("share_id")) ?: return fail("Event not found.")
        val name = c.str("name").trim()
        val email = c.str("email").trim()
        val count = c.int("allowed_scan_count") ?: 0
        if (name.isEmpty() || !Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) return fail("Please enter a valid name and email address.")
        if (count < 1) return fail("Please enter a valid number of entries.")
        if (e.registered.any { it.email.equals(email, true) }) return fail("$email is already registered for this event.")
        if (e.invited.any { it.email.equals(email, true) }) return fail("$email has already been invited.")
        val invitee = SeedInvitee(nextInviteeId++, name, email, count, c.int("loggd_usr_id") ?: c.user!!.empNumber)
        e.invited.add(invitee)
        println("[api-stand-in] invitation to ${e.name} sent to $email: ${registrationUrl(e)}")
        return ok(invitee.inviteeId, "Invitation sent successfully.")
    }

    fun resendInvitation(c: Call): Answer {
        val e = eventByShare(c.int("share_id")) ?: return fail("Event not found.")
        val i = e.invited.firstOrNull { it.inviteeId == c.int("invitee_id") } ?: return fail("Invitation not found.")
        println("[api-stand-in] invitation to ${e.name} sent again to ${i.email}")
        return ok(
            ResendInvitationResponseData(
                e.shareId.toString(), i.name, i.email, i.allowedScanCount.toString(), i.inviteeId.toString(),
                "I", i.inviteeId, i.allowedScanCount, registrationUrl(e)
            ), "Invitation sent again to ${i.email}."
        )
    }

    fun deleteInvitedUser(c: Call): Answer {
        val e = eventByShare(c.int("share_id")) ?: return fail("Event not found.")
        if (!e.invited.removeIf { it.inviteeId == c.int("invitee_id") }) return fail("Invitation not found.")
        return ok(null, "Invitation deleted successfully.")
    }

    private fun registrantOf(c: Call): SeedRegistrant? =
        byTask(c.int("tsk_id"))?.takeIf { c.int("share_id") == null || eventOf(it).shareId == c.int("share_id") }

    fun reShareQrCode(c: Call): Answer {
        val r = registrantOf(c) ?: return fail("User not found.")
        println("[api-stand-in] QR code ${r.scanCode} sent to ${r.email}")
        return ok(ReShareQrCodeResponseData(eventOf(r).shareId.toString(), r.taskId.toString()), "QR code sent to ${r.email}.")
    }

    fun qrCodeInvitation(c: Call): Answer {
        val r = registrantOf(c) ?: return fail("User not found.")
        return ok(QRCodeInvitationResponseData("/qr?c=${enc(r.scanCode)}"))
    }

    // ---- entries (allowed scans)
    fun scanCountHistory(c: Call): Answer {
        val r = byTask(c.int("task_id")) ?: return fail("User not found.")
        val grants = r.grants.map {
            EventMgrScanCntHistoryDataEvntMgr(r.taskId, userByNumber(it.by)?.fullName ?: "", it.count, it.date)
        }
        return ok(EventMgrScanCntHistoryData(ArrayList(grants), r.allowed, used(r), r.photo))
    }

    fun setIndividualScanCount(c: Call): Answer {
        val r = byTask(c.int("task_id")) ?: return fail("User not found.")
        val count = c.int("allowed_scan_count") ?: 0
        if (count < 1) return fail("Please enter a valid number of entries.")
        val by = c.int("loggd_usr_id")?.takeIf { userByNumber(it) != null } ?: c.user!!.empNumber
        r.grants.add(SeedGrant(by, count, LocalDate.now().toString()))
        return ok(r.allowed, "$count entries added successfully.")
    }

    // ---- scanning
    fun candidateScanDetails(c: Call): Answer {
        val code = c.str("scan_num").trim()
        // "1": a look-up by "<task id>_…" (user details); otherwise the exact code of a scanned QR
        val r = (if (c.str("attendnce_scan_flg") == "1") byTask(code.substringBefore('_').toIntOrNull()) else byCode(code))
            ?: return fail("Invalid QR code. No registration found.")
        val e = eventOf(r)
        return ok(
            CandidateScanData(
                r.name, e.scannerLabel, if (e.otpRequire != 0) "1" else "0", e.name, e.checkInOut,
                ArrayList(e.formFields.map { DataFieldList(it.label, r.form[it.label] ?: "", it.type) }),
                scanData(e, r), r.photo
            )
        )
    }

    fun sendOtp(c: Call): Answer {
        val r = byCode(c.str("scan_num").trim()) ?: return fail("Invalid QR code. No registration found.")
        val otp = "%04d".format(ThreadLocalRandom.current().nextInt(10000))
        otps[r.scanCode] = otp
        lastOtp = otp
        val masked = "*".repeat(maxOf(r.mobile.length - 4, 0)) + r.mobile.takeLast(4)
        println("[api-stand-in] OTP $otp for ${r.scanCode} sent by SMS to ${r.mobile}")
        return ok(DataSendOtp(1, masked), "OTP sent to $masked.")
    }

    fun markAttendance(c: Call): Answer {
        val r = byCode(c.str("scan_num").trim()) ?: return fail("Invalid QR code. No registration found.")
        val e = eventOf(r)
        val flag = c.int("chk_in_out_flg") ?: 0
        if (c.has("otp")) {
            val otp = otps[r.scanCode]
            if (otp == null || otp.toInt() != c.int("otp")) return fail("Invalid OTP. Please try again.")
            otps.remove(r.scanCode)
        } else if (otpNeeded(e, flag)) return fail("OTP verification is required.")
        if (flag != 2 && usedUp(e, r)) return fail("User has consumed allowed number of scans.")
        val scanner = c.int("emp_number")?.takeIf { userByNumber(it) != null } ?: c.user!!.empNumber
        seed.scans.add(SeedScan(r.taskId, LocalDateTime.now().format(timeFormat), flag, scanner))
        val msg = when (flag) {
            1 -> "${r.name} checked in successfully."
            2 -> "${r.name} checked out successfully."
            else -> "Attendance marked successfully for ${r.name}."
        }
        return ok(scanData(e, r), msg)
    }

    // ---- attendance
    fun scanList(c: Call): Answer {
        val e = eventByShare(c.int("share_id")) ?: return fail("Event not found.")
        val date = c.str("date")
        val users = e.registered.filter { scansOn(it, date).isNotEmpty() }.map { r ->
            val scans = scansOn(r, date)
            CheckedUsers(
                r.taskId, r.name, r.email,
                scans.firstOrNull { it.flag != 2 }?.let { shown(it.time) } ?: "",
                scans.lastOrNull { it.flag == 2 }?.let { shown(it.time) } ?: "",
                r.photo
            )
        }
        if (users.isEmpty()) return fail("No attendance found for this date.")
        return ok(arrayListOf(ScanListData(date, users.size, e.registered.size, ArrayList(users))))
    }

    // Calendar of the date's month: 1 present, 3 checked in without checking out, -1 absent (an event day
    // up to today without scans); days outside the event or in the future have no value.
    fun userAttendance(c: Call): Answer {
        val r = byTask(c.int("tsk_id")) ?: return fail("User not found.")
        val e = eventOf(r)
        val date = runCatching { LocalDate.parse(c.str("date")) }.getOrNull() ?: return fail("Please select a valid date.")
        val first = date.withDayOfMonth(1)
        val calendar = (0 until date.lengthOfMonth()).map { first.plusDays(it.toLong()) }
            .filter { it >= LocalDate.parse(e.startDate) && it <= LocalDate.parse(e.endDate) && it <= LocalDate.now() }
            .map { day ->
                val scans = scansOn(r, day.toString())
                CalendarData(day.toString(), when {
                    scans.isEmpty() -> -1
                    e.checkInOut == 1 && scans.last().flag == 1 -> 3
                    else -> 1
                })
            }
        val scans = scansOn(r, date.toString())
        return ok(
            DataUserAttendance(
                calendar, e.name, r.taskId, if (unlimited(e)) 0 else r.allowed, used(r),
                ArrayList(scans.filter { it.flag != 2 }.map { shown(it.time) }),
                ArrayList(scans.filter { it.flag == 2 }.map { shown(it.time) }),
                r.photo
            )
        )
    }

    fun eventListByAttendance(c: Call): Answer {
        val date = c.str("date")
        val events = visibleEvents(c.user!!).mapNotNull { e ->
            val scans = e.registered.flatMap { scansOn(it, date) }
            if (scans.isEmpty()) null else e to scans
        }
        val all = events.flatMap { it.second }
        return ok(
            EventListByAttendanceData(
                all.count { it.flag != 2 }, all.count { it.flag == 2 },
                ArrayList(events.map { (e, scans) ->
                    EventListByAttendanceDataEvents(e.id, e.name, scans.filter { it.flag != 2 }.map { it.taskId }.distinct().size, e.photo)
                })
            )
        )
    }

    fun eventAttendanceListGuard(c: Call): Answer {
        val e = eventById(c.int("event_id") ?: c.int("evnt_id") ?: c.int("id")) ?: return fail("Event not found.")
        val date = c.str("date")
        val users = e.registered.filter { scansOn(it, date).isNotEmpty() }.map { r ->
            val scans = scansOn(r, date)
            val scanner = userByNumber(scans.last().scannedBy)
            EventAttendanceListGuardDataUsers(
                r.taskId, r.name,
                scans.firstOrNull { it.flag != 2 }?.let { shown(it.time) } ?: "",
                scans.lastOrNull { it.flag == 2 }?.let { shown(it.time) } ?: "",
                scanner?.empNumber, scanner?.fullName, r.photo
            )
        }
        val all = e.registered.flatMap { scansOn(it, date) }
        return ok(EventAttendanceListGuardData(all.count { it.flag != 2 }, ArrayList(users), all.count { it.flag == 2 }))
    }

    fun registrationPage(shareId: Int?): String? {
        val e = eventByShare(shareId) ?: return null
        val fields = e.formFields.joinToString("") { "<p><label>${it.label} <input name=\"${it.label}\" type=\"${it.type}\"></label></p>" }
        return "<html><body><h1>Register for ${e.name}</h1><p>${e.location}</p><form>$fields</form></body></html>"
    }
}
