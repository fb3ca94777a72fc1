/*
 * Backs the screen for changing a security question: it checks the typed answer and question
 * locally and sends the change to the server. validateForm turns the current inputs into one
 * SecurityQuestionsViewState on securityQuestionsStateLiveData, which the screen can use to enable
 * submission or show hints. changeSecurityQuestion reads the stored MSISDN, the matching customer
 * ID and a default OAuth token, then posts a ChangeSecurityReminderRequest and reports loading,
 * success or error on changeSecurityQuestionLiveData. Both streams wrap values in DataEvent so
 * each result can be consumed once.
 */
package com.jalvador.converged.ui.services.profile.securityquestions

import android.app.Application
import analytics.events.AnalyticsTracker
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.storage.MobileTokenRepository
import app.api.headers.ApiRequestHeaders
import app.converged.api.ConvergedApi
import app.converged.api.DeviceRegistrar
import app.converged.api.OAuthTokenService
import com.jalvador.android.youraccount.R
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.securityreminder.ChangeSecurityReminderRequest
import com.jalvador.converged.util.IPreferenceUtils
import kotlinx.coroutines.launch
import java.util.regex.Matcher
import java.util.regex.Pattern

class ChangeSecurityQuestionViewModel(
    application: Application,
    private val iManageUserRepo: ConvergedApi,
    private val authRepo: OAuthTokenService,
    private val sharedPreferencesUtils: IPreferenceUtils,
    private val mobileOAuthTokenDao: MobileTokenRepository,
    private val deviceRepo: DeviceRegistrar
) : AndroidViewModel(application) {

    /**
     * Each call to changeSecurityQuestion emits a loading state first, then exactly one success or
     * error.
     */
    private val _changeSecurityQuestionLiveData = MutableLiveData<DataEvent<Resource<Boolean>>>()
    val changeSecurityQuestionLiveData: LiveData<DataEvent<Resource<Boolean>>>
        get() = _changeSecurityQuestionLiveData

    private val _securityQuestionsStateLiveData =
        MutableLiveData<DataEvent<SecurityQuestionsViewState>>()
    val securityQuestionsStateLiveData: LiveData<DataEvent<SecurityQuestionsViewState>>
        get() = _securityQuestionsStateLiveData

    fun trackUpdateAnalytics() {
        AnalyticsTracker.logEvent("Mobile_Profile_Changesecurityques_Update")
        AnalyticsTracker.logDynatraceAction("mobile.profile.changesecurityquestion.update.tap", null)

    }

    /**
     * urlMap is passed through unchanged to changeSecurityReminder; securityQuestion and
     * securityQuestionId go into the request body along with the stored customer and MSISDN.
     */
    fun changeSecurityQuestion(
        urlMap: Map<String, String>,
        securityQuestion: String,
        securityQuestionId: String
    ) {
        viewModelScope.launch {
            _changeSecurityQuestionLiveData.value = DataEvent(Resource.loading<Boolean>())
            val msisdn = sharedPreferencesUtils.getString("ECARE_OAUTH_MSISDN")
            // If no stored token record matches the MSISDN, or it has no customer ID, the request
            // is still sent with an empty customer ID.
            val customerId =
                mobileOAuthTokenDao.findTokenByMsisdn(msisdn)?.customerID.orEmpty()
            val token = authRepo.getDefaultOAuthToken().data
            // A missing MSISDN or token ends the call with a GENERIC error before any network
            // request.
            if (msisdn == null || token == null) {
                _changeSecurityQuestionLiveData.value =
                    DataEvent(Resource.error<Boolean>(ErrorResponse(ErrorCode.GENERIC)))
                return@launch
            }

            val changeSecurityQuestionRequest = ChangeSecurityReminderRequest(
                customerId,
                msisdn,
                securityQuestion,
                securityQuestionId
            )

            val deviceId = deviceRepo.getDeviceId()
            // The default headers are copied into a new HashMap, so adding the bearer token and
            // device ID here leaves the shared defaults unchanged.
            val headers = HashMap(ApiRequestHeaders.defaultHeaders)
            headers["Authorization"] = "Bearer " + token.access_token
            headers["x-device-id"] = deviceId

            val response = iManageUserRepo.changeSecurityReminder(
                urlMap,
                headers,
                changeSecurityQuestionRequest
            )

            when (response.status) {
                Resource.Status.SUCCESS -> {
                    // A SUCCESS transport status is not enough: only a stateCode of "OK" counts as
                    // success, so the Boolean emitted here is always true.
                    if (response.data?.stateCode == "OK") {
                        _changeSecurityQuestionLiveData.value =
                            DataEvent(Resource.success(response.data?.stateCode == "OK"))
                    } else {
                        // Server replied but rejected the change; its errorID, possibly null, is
                        // forwarded for the screen to interpret.
                        _changeSecurityQuestionLiveData.value =
                            DataEvent(
                                Resource.error<Boolean>(
                                    ErrorResponse(errorId = response.data?.errorID)
                                )
                            )
                    }
                }

                else -> _changeSecurityQuestionLiveData.value =
                    DataEvent(
                        Resource.error<Boolean>(
                            response.errorResponse ?: ErrorResponse(ErrorCode.GENERIC)
                        )
                    )
            }
        }
    }

    /**
     * Checks run in order: empty answer, then length, then characters, then question. For example
     * "abc" gives a grey hint with message 1, "abc123" is long enough but has digits and gives a
     * red error with message 2, and "abcdef" gives SuccessfulForm if a question is chosen or
     * SuccessfulAnswer if not.
     */
    fun validateForm(question: String, answer: String) {
        if (answer.isNotEmpty()) {
            if (answer.hasMinLength() && answer.containsOnlyLettersAndSpaces()) {
                if (question.isNotEmpty()) {
                    _securityQuestionsStateLiveData.value =
                        DataEvent(SecurityQuestionsViewState.SuccessfulForm)
                } else {
                    _securityQuestionsStateLiveData.value =
                        DataEvent(SecurityQuestionsViewState.SuccessfulAnswer)
                }
            } else {
                if (answer.hasMinLength()) {
                    _securityQuestionsStateLiveData.value =
                        DataEvent(
                            SecurityQuestionsViewState.ErrorAnswer(
                                R.color.status_red,
                                getApplication<Application>().applicationContext.getString(R.string.change_security_question_validation_message_2),
                            )
                        )
                } else _securityQuestionsStateLiveData.value =
                    DataEvent(
                        SecurityQuestionsViewState.ErrorAnswer(
                            R.color.vm_grey_333,
                            getApplication<Application>().applicationContext.getString(R.string.change_security_question_validation_message_1),
                        )
                    )
            }
        } else {
            // An empty answer clears any earlier validation message rather than showing an error.
            _securityQuestionsStateLiveData.value =
                DataEvent(SecurityQuestionsViewState.ResetAnswerValidation)
        }
    }


    private fun String.hasMinLength(): Boolean {
        return this.length >= MIN_CHARACTER_LENGTH
    }

    /**
     * The pattern is anchored at both ends, so find() succeeds only when the whole string is
     * letters or whitespace, including tabs and newlines; an empty string would also match, though
     * validateForm never reaches this check with one.
     */
    private fun String.containsOnlyLettersAndSpaces(): Boolean {
        val pattern: Pattern = Pattern.compile(REGEX, Pattern.CASE_INSENSITIVE)
        val matcher: Matcher = pattern.matcher(this)
        return matcher.find()
    }

    companion object {
        const val MIN_CHARACTER_LENGTH = 6
        const val REGEX = "^[a-zA-Z\\s]*$"
    }
}
