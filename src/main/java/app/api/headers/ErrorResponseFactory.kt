package app.api.headers

import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse

object ErrorResponseFactory {
    fun fromCode(code: String): ErrorResponse {
        // Codes must match exactly, so " 1008" or "1008.0" falls through to GENERIC.
        return when (code) {
            "1008" -> ErrorResponse(
                errorCode = ErrorCode.ERROR1008,
                errorTitle = R.string.couldnt_find,
                errorMessage = R.string.often_happens,
                offerTryAgain = true,
                tryAgainLabel = R.string.emoji_monkey,
                rawCode = code
            )

            "5101", "5108" -> {
                // Both 5101 and 5108 map to INVALID_NAME, and rawCode still records which one
                // arrived.
                ErrorResponse(
                    errorCode = ErrorCode.INVALID_NAME,
                    errorTitle = R.string.invalid_name_error,
                    offerTryAgain = false,
                    rawCode = code
                )
            }

            "5103" -> {
                ErrorResponse(
                    errorCode = ErrorCode.ERROR5103,
                    errorTitle = R.string.spendcap_5103_error,
                    rawMessage = "Invalid Action Type - Existing spend cap already set on subscription",
                    rawCode = code
                )
            }

            "5104" -> {
                // No title or try-again fields are passed, so ErrorResponse defaults apply.
                ErrorResponse(
                    errorCode = ErrorCode.INVALID_ACTION,
                    rawMessage = "No spend cap set on subscription",
                    rawCode = code
                )
            }
            "5106" -> {
                ErrorResponse(
                    errorCode = ErrorCode.ERROR5106,
                    rawCode = code
                )
            }

            else -> ErrorResponse(
                errorCode = ErrorCode.GENERIC,
                rawCode = code
            )
        }
    }
}
