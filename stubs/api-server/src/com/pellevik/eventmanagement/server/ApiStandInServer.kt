// Stands in for the Event Management API server, which can't be had here.
//
// A small working server on the JDK's HttpServer: the app's endpoints under <baseUrl>/api/<path>
// (the paths of enums.ApiEndpoints), answering in the JSON of the app's network response classes
// from in-memory data seeded from /seed.json at each start. It also serves
//   GET /qr?c=<content>        the QR code of <content> as a PNG (zxing),
//   GET /photos/<name>.png     a plain PNG for every photo URL in the data,
//   GET /register/<share id>   the registration page that an event's registration URL names.
// Signed-in calls carry "Authorization: Bearer <token>" from login (tokens are random, one per
// login, and forgotten at restart); an unknown token gets HTTP 401. A guest sends an empty token
// and may only list public events and get an event's registration QR code.
// OTPs are "sent by SMS" by printing them; `lastOtp` keeps the last one.
// Force update: system properties eventserver.buildVersion (default 1) and eventserver.forceUpdate
// (default 0), read at each request.
//
// Seed users (e-mail / password):
//   admin@example.com   / Admin@123    Anna Admin, admin manager (emp_number 1, EMP001), sees every event
//   manager@example.com / Manager@123  Martin Manager, manager (2, EMP002): events 11 and 13
//   guard@example.com   / Guard@123    Gunnar Guard, only_scan "Yes" (3, EMP003): events 11, 12, 13
//   planner@example.com / Planner@123  Petter Planner, manager (4, EMP004): no events
// Events (event id / share id / task form id):
//   11 / 501 / 301  Tech Summit 2024, public, plain scans, 3 entries, 2024-05-13..15
//   12 / 502 / 302  Annual Gala Dinner, private, check-in/out with OTP, 1 entry, 2024-05-14
//   13 / 503 / 303  Design Workshop, public, check-in/out without OTP, 2 entries, 2024-05-01..31
//   14 / 504 / 304  Board Meeting, private, plain scans with OTP, 1 entry, 2024-05-20 (managed by the guard only)
// Registered users (task id, scan code = QR content): event 11: 101 Olivia Hansen "101_4821",
// 102 Lars Berg "102_7350" (entries used up), 103 Maja Nilsen "103_1942"; event 12: 111 Erik Solberg
// "111_5093" (used up), 112 Ingrid Lie "112_6618"; event 13: 121 Sofie Dahl "121_3307" (checked in,
// entries used up, may still check out), 122 Jonas Moe "122_8845"; event 14: 131 Tone Vik "131_4410".
// Invited: 201 Nora Strand (11), 212 Henrik Aas (12), 221 Kari Lund (13). Recorded scans fall on
// 2024-05-13 and 2024-05-14.
//
// Start: ApiStandInServer.start(port) (0 = any free port) binds 127.0.0.1; `baseUrl` is
// "http://127.0.0.1:<port>", the value for the app's system property eventmanagement.baseUrl;
// stop() ends it. main() runs it on the port given as its argument (default 8080).
package com.pellevik.eventmanagement.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.pellevik.eventmanagement.enums.ApiEndpoints
import com.pellevik.eventmanagement.enums.ApiEndpoints.*
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.imageio.ImageIO

class ApiStandInServer private constructor(private val server: HttpServer, private val executor: ExecutorService) {
    val port: Int = server.address.port
    val baseUrl = "http://127.0.0.1:$port"
    private val api = EventApi(SeedData.load(), baseUrl)
    private val gson = Gson()

    /** The last OTP sent, as the attendee would read it in the SMS. */
    val lastOtp: String? get() = synchronized(api) { api.lastOtp }

    private enum class Access { OPEN, GUEST, USER }
    private class Route(val method: String, val access: Access, val handle: (Call) -> Answer)

    private val routes: Map<String, Route> = mapOf(
        LOGIN to Route("POST", Access.OPEN, api::login),
        PUT_PASSWORD_RESET to Route("PUT", Access.OPEN, api::passwordReset),
        FORCE_UPDATE_NEW to Route("GET", Access.OPEN, api::forceUpdate),
        LIST_OF_EVENTS to Route("GET", Access.GUEST, api::listOfEvents),
        GENERATE_QR_GENERIC_CODE to Route("GET", Access.GUEST, api::generateQrGenericCode),
        GET_EVENT_DETAILS to Route("GET", Access.USER, api::eventDetails),
        FETCH_REGISTERED_INVITEE_LIST to Route("GET", Access.USER, api::registeredInviteeList),
        SEND_INVITATION to Route("POST", Access.USER, api::sendInvitation),
        RESEND_INVITATION to Route("POST", Access.USER, api::resendInvitation),
        DELETE_INVITED_USER to Route("DELETE", Access.USER, api::deleteInvitedUser),
        RE_SHARE_QR_CODE to Route("POST", Access.USER, api::reShareQrCode),
        GET_QR_CODE_INVITATION to Route("POST", Access.USER, api::qrCodeInvitation),
        GET_EVENT_MGR_SCAN_HISTORY to Route("GET", Access.USER, api::scanCountHistory),
        SET_INDIVIDUAL_SCAN_COUNT to Route("POST", Access.USER, api::setIndividualScanCount),
        FETCH_CANDIDATE_SCAN_DETAILS to Route("GET", Access.USER, api::candidateScanDetails),
        SEND_OTP to Route("POST", Access.USER, api::sendOtp),
        MARK_ATTENDANCE to Route("POST", Access.USER, api::markAttendance),
        SCAN_LIST to Route("GET", Access.USER, api::scanList),
        GET_ATTENDANCE to Route("GET", Access.USER, api::userAttendance),
        GET_EVENT_LIST_BY_ATTENDANCE to Route("GET", Access.USER, api::eventListByAttendance),
        GET_EVENT_ATTENDANCE_LIST_GUARD to Route("GET", Access.USER, api::eventAttendanceListGuard),
    ).mapKeys { (endpoint: ApiEndpoints, _) -> endpoint.value }

    init {
        server.createContext("/api/") { ex -> serve(ex) { apiCall(ex) } }
        server.createContext("/qr") { ex -> serve(ex) { qrCode(query(ex)["c"]) } }
        server.createContext("/photos/") { ex -> serve(ex) { photo(ex.requestURI.path) } }
        server.createContext("/register/") { ex ->
            serve(ex) {
                val page = api.registrationPage(ex.requestURI.path.substringAfterLast('/').toIntOrNull())
                if (page == null) Reply(404, "text/plain", "Not found".toByteArray())
                else Reply(200, "text/html; charset=utf-8", page.toByteArray())
            }
        }
        server.executor = executor
        server.start()
    }

    fun stop() {
        server.stop(0)
        executor.shutdownNow()
    }

    private class Reply(val code: Int, val type: String, val body: ByteArray)

    private fun json(code: Int, answer: Answer) =
        Reply(code, "application/json; charset=utf-8", gson.toJson(answer).toByteArray())

    private fun serve(ex: HttpExchange, handle: () -> Reply) {
        val reply = try {
            handle()
        } catch (e: Exception) {
            e.printStackTrace()
            json(500, Answer(0, "Server error: $e"))
        }
        ex.responseHeaders.add("Content-Type", reply.type)
        ex.sendResponseHeaders(reply.code, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
        ex.responseBody.use { it.write(reply.body) }
    }

    private fun query(ex: HttpExchange): Map<String, String> =
        (ex.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }

    private fun apiCall(ex: HttpExchange): Reply {
        val route = routes[ex.requestURI.path.removePrefix("/api/").trimEnd('/')]
            ?: return json(404, Answer(0, "Unknown endpoint ${ex.requestURI.path}"))
        if (route.method != ex.requestMethod) return json(405, Answer(0, "Use ${route.method}"))
        val text = ex.requestBody.reader().use { it.readText() }
        val body = if (text.isBlank()) JsonObject() else gson.fromJson(text, JsonObject::class.java)
        val token = (ex.requestHeaders.getFirst("Authorization") ?: "").removePrefix("Bearer").trim()
        return synchronized(api) {
            val user = api.tokens[token]
            when {
                route.access != Access.OPEN && token.isNotEmpty() && user == null ||
                    route.access == Access.USER && user == null ->
                    json(401, Answer(0, "Your session has expired. Please login again."))
                else -> json(200, route.handle(Call(query(ex), body, user)))
            }
        }
    }

    private fun png(image: BufferedImage) =
        ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()

    private fun qrCode(content: String?): Reply {
        if (content.isNullOrEmpty()) return Reply(400, "text/plain", "Missing c".toByteArray())
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300)
        val image = BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until matrix.width) for (y in 0 until matrix.height)
            image.setRGB(x, y, if (matrix[x, y]) 0x000000 else 0xFFFFFF)
        return Reply(200, "image/png", png(image))
    }

    // A plain square in a colour of its own for each photo name
    private fun photo(path: String): Reply {
        if (!path.endsWith(".png")) return Reply(404, "text/plain", "Not found".toByteArray())
        val image = BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB)
        val graphics = image.createGraphics()
        graphics.color = java.awt.Color(path.hashCode() and 0x7F7F7F or 0x404040)
        graphics.fillRect(0, 0, 96, 96)
        graphics.dispose()
        return Reply(200, "image/png", png(image))
    }

    companion object {
        fun start(port: Int = 0): ApiStandInServer =
            ApiStandInServer(HttpServer.create(InetSocketAddress("127.0.0.1", port), 0), Executors.newFixedThreadPool(4))

        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(args.firstOrNull()?.toInt() ?: 8080)
            println("Event Management API stand-in listening on ${server.baseUrl}")
        }
    }
}
