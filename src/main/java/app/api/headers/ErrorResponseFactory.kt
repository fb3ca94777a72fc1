/*
 * Maps a string error code from the API to an ErrorResponse that carries an ErrorCode and, for
 * some codes, resource IDs for the title, message and emoji. Every result keeps the incoming code
 * as errorId, so callers can still report the raw value even when it falls through to GENERIC.
 */
package app.api.headers

import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse

object ErrorResponseFactory {
    fun fromCode(code: String): ErrorResponse {
        // Matching is exact string comparison, so a code such as " 1008" is not recognised and
        // yields GENERIC; any field a branch does not pass keeps ErrorResponse's default.
        return when (code) {
            "1008" -> ErrorResponse(
                errorCode = ErrorCode.ERROR1008,
                titleString = R.string.couldnt_find,
                errorMessage = R.string.often_happens,
                showButton = true,
                emoji = R.string.emoji_monkey,
                errorId = code
            )

            "5101", "5108" -> {
                // Two distinct codes share one response here, and only errorId tells them apart.
                ErrorResponse(
                    errorCode = ErrorCode.INVALID_NAME,
                    titleString = R.string.invalid_name_error,
                    showButton = false,
                    errorId = code
                )
            }

            "5103" -> {
                ErrorResponse(
                    errorCode = ErrorCode.ERROR5103,
                    titleString = R.string.spendcap_5103_error,
                    devOnlyDescription = "Invalid Action Type - Existing spend cap already set on subscription",
                    errorId = code
                )
            }

            "5104" -> {
                ErrorResponse(
                    errorCode = ErrorCode.INVALID_ACTION,
                    devOnlyDescription = "No spend cap set on subscription",
                    errorId = code
                )
            }
            "5106" -> {
                ErrorResponse(
                    errorCode = ErrorCode.ERROR5106,
                    errorId = code
                )
            }

            else -> ErrorResponse(
                errorCode = ErrorCode.GENERIC,
                errorId = code
            )
        }
    }
}
