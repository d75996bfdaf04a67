/*
 * Lists the server's endpoint paths as enum constants, each holding its path string in value.
 */
package com.pellevik.eventmanagement.enums

// Paths of the API endpoints, relative to <baseUrl>/api/
enum class ApiEndpoints(val value: String) {
    LOGIN("login"),
    /**
     * Every other constant's value is its name in lower case; here the PUT_ prefix is dropped, so
     * deriving paths from names by that rule would break this one.
     */
    PUT_PASSWORD_RESET("password_reset"),
    FORCE_UPDATE_NEW("force_update_new"),
    LIST_OF_EVENTS("list_of_events"),
    GENERATE_QR_GENERIC_CODE("generate_qr_generic_code"),
    GET_EVENT_DETAILS("get_event_details"),
    FETCH_REGISTERED_INVITEE_LIST("fetch_registered_invitee_list"),
    SEND_INVITATION("send_invitation"),
    RESEND_INVITATION("resend_invitation"),
    DELETE_INVITED_USER("delete_invited_user"),
    RE_SHARE_QR_CODE("re_share_qr_code"),
    GET_QR_CODE_INVITATION("get_qr_code_invitation"),
    GET_EVENT_MGR_SCAN_HISTORY("get_event_mgr_scan_history"),
    SET_INDIVIDUAL_SCAN_COUNT("set_individual_scan_count"),
    FETCH_CANDIDATE_SCAN_DETAILS("fetch_candidate_scan_details"),
    SEND_OTP("send_otp"),
    MARK_ATTENDANCE("mark_attendance"),
    SCAN_LIST("scan_list"),
    GET_ATTENDANCE("get_attendance"),
    GET_EVENT_LIST_BY_ATTENDANCE("get_event_list_by_attendance"),
    GET_EVENT_ATTENDANCE_LIST_GUARD("get_event_attendance_list_guard")
}
