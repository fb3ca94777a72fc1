/*
 * Names each error case the app tells apart and pairs it with the text code held in str. Many
 * values carry their own name as text, but others carry a short coded string, so MAINTENANCE
 * yields "EC:S13" and NO_INTERNET yields "EC:N2". ErrorResponse uses GENERIC as its default
 * errorCode.
 */
package com.jalvador.converged.model

/**
 * No two entries share a str value, so each text code maps back to one constant, though name and
 * str differ for many entries.
 */
enum class ErrorCode(val str: String) {
    GENERIC("GENERIC"),
    ECS1("EC:S1"),
    ECS2("EC:S2"),
    MAINTENANCE("EC:S13"),
    SUSPENDED("SUSPENDED"),
    IOEXCEPTION("IOEXCEPTION"),
    UNKNOWNHOSTEXCEPTION("UNKNOWNHOSTEXCEPTION"),
    SSLHANDSHAKEEXCEPTION("SSLHANDSHAKEEXCEPTION"),
    /**
     * The HTTP entries hold the status number after an "HTTP-" prefix, so HTTP404 carries
     * "HTTP-404".
     */
    HTTP400("HTTP-400"), //Bad Request
    HTTP500("HTTP-500"), //Server Down / No server response
    HTTP504("HTTP-504"), //Connection Timeout
    HTTP403("HTTP-403"), //Forbidden
    HTTP404("HTTP-404"), //Not Found
    HTTP401("HTTP-401"),
    EXPIRED("EC:S5"),
    TOKEN_FAIL("EC:S4"),
    ECS12("EC:S12"),
    ERROR1008("EC:H1008"),
    INVALID_NAME("EC:5101"),
    INVALID_ACTION("EC:5104"),
    ERROR5106("EC:5106"),
    ERROR5103("EC:5103"),
    NO_RIGHTS("NO_RIGHTS"),
    RESCHEDULE_FAIL("RESCHEDULE_FAIL"),
    AUTH_FAIL_NETWORK("AUTH_FAIL_NETWORK"),
    AUTH_FAIL_ID("AUTH_FAIL_ID"),
    NO_CARD("NO_CARD"),
    PAYMENT_DECLINED("PAYMENT_DECLINED"),
    NO_RESPONSE("NO_RESPONSE"),
    CARD_EXPIRED("CARD_EXPIRED"),
    INVALID_CVV("INVALID_CVV"),
    ECN3("EC:N3"),
    NO_INTERNET("EC:N2"), //network failure
    ECDI("EC:DI"),
    FIREBASE_FAIL("FIREBASE_FAIL"), //when we cant access firestore data
    CONNECT_TIMEOUT("C:T1"),
    IDTOKEN_FAIL("IDTOKEN_FAIL"),
    // Sign-in and header errors that MainActivity routes to their own dialogs.
    AUTHPLATFORM_ENTER_AUTNTICATION_SCENARIO("AUTHPLATFORM_ENTER_AUTNTICATION_SCENARIO"),
    FAILED_TO_AUTHORIZE("FAILED_TO_AUTHORIZE"),
    ACCOUNT_LOCKED("ACCOUNT_LOCKED"),
    INVALID_OAUTH_TOKEN("INVALID_OAUTH_TOKEN"),
    UNKNOWN_NETWORK_ERROR("UNKNOWN_NETWORK_ERROR"),
    ACCESS_REVOKED("ACCESS_REVOKED"),
    HEADER_MISSING_PARAM("HEADER_MISSING_PARAM"),
    HEADER_INVALID_PARAM("HEADER_INVALID_PARAM")
}
