/*
 * Lists the form states: an answer error with its colour and message, an accepted answer, a reset
 * of validation, and a completed form.
 */
package com.jalvador.converged.ui.services.profile.securityquestions

sealed class SecurityQuestionsViewState {
    class ErrorAnswer(val color: Int, val message: String) : SecurityQuestionsViewState()
    object SuccessfulAnswer : SecurityQuestionsViewState()
    object ResetAnswerValidation : SecurityQuestionsViewState()
    object SuccessfulForm: SecurityQuestionsViewState()
}
