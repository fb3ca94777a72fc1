package com.jalvador.converged.model

import com.jalvador.android.youraccount.R
import org.json.JSONObject

/**
 * Every field has a default that describes the generic server-error dialog. Only data,
 * responseCode and errorId can be reassigned after construction. Serializable so that a dialog can
 * keep it in its arguments; data is not kept.
 */
data class ErrorResponse(
    val errorCode: ErrorCode = ErrorCode.GENERIC,
    val errorMessage: Int = R.string.we_keep_an_eye_on_our_errors,
    val titleString: Int = R.string.dialog_error_server_error,
    val showErrorCode: Boolean = false,
    val emoji: Int = R.string.emoji_monkey,
    val helpShiftId: Int? = null,
    val view: Int = R.layout.dialog_error_server,
    val drawable: Int? = null,
    val devOnlyDescription: String? = null,
    val showButton: Boolean = true,
    val isDismissible: Boolean = true,
    val primaryButtonText: Int? = null,
    @Transient var data: JSONObject? = null,
    var responseCode: Int? = null,
    var errorId: String? = null
) : java.io.Serializable
