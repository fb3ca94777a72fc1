/*
 * Lets the user choose a security question on another screen, type an answer and submit the
 * change. The chosen question text and id come back through a fragment result registered in
 * onCreate. Each answer edit goes to the view model's validateForm, whose
 * SecurityQuestionsViewState events set the underline colour, the message and whether the update
 * button is enabled. An update click sends the answer and question id to the view model. Its
 * loading, success and error events drive a progress bar and then a success or error dialog, and
 * both dialogs lead to the mobile services screen.
 */
package com.jalvador.converged.ui.services.profile.securityquestions

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import app.api.headers.ApiRequestHeaders
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.dialog.Action
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.NavigationBarHost
import com.jalvador.converged.ui.services.MobileServicesErrorDialogFragment
import com.jalvador.converged.ui.services.ServiceSuccessDialogFragment
import com.jalvador.converged.ui.services.viewmodel.ChangeSecurityQuestionViewModelFactory
import com.jalvador.converged.util.OnKeyboardVisibilityListener
import com.jalvador.converged.util.onTextChangedListener
import com.jalvador.converged.util.setKeyboardVisibilityListener
import analytics.events.AnalyticsTracker

/**
 * Hides the host's navigation bar for as long as it is attached, and restores it on detach.
 */
class ChangeSecurityQuestionFragment : Fragment() {

    /**
     * Assigned only inside the fragment-result listener, so it is unset until a question has been
     * picked.
     */
    private lateinit var securityQuestion: String
    /**
     * Also assigned only from the fragment result, and onUpdateClicked reads it, so a result
     * carrying the id must arrive before an update is sent.
     */
    private lateinit var securityQuestionId: String
    /**
     * Created in onViewCreated, so nothing may touch it before the view exists.
     */
    private lateinit var changeSecurityQuestionViewModel: ChangeSecurityQuestionViewModel

    /**
     * The request key and the two bundle keys are the contract read by getSecurityQuestion for the
     * result posted by the question list screen.
     */
    companion object {
        const val REQUEST_KEY_SECURITY_QUESTION = "REQUEST_KEY_SECURITY_QUESTION"
        const val BUNDLE_KEY_SECURITY_QUESTION = "BUNDLE_KEY_SECURITY_QUESTION"
        const val BUNDLE_KEY_SECURITY_QUESTION_ID = "BUNDLE_KEY_SECURITY_QUESTION_ID"
        const val MIN_CHARACTER_LENGTH = 6
    }

    /**
     * Handles the submit request. Only a non-null value from consume() is acted on, so an event
     * that yields nothing changes no views.
     */
    private val securityQuestionsObserver =
        Observer<DataEvent<Resource<Boolean>>> { event ->
            event.consume()?.let { resource ->
                when (resource.status) {
                    // Disabling the button while the request runs stops a second submit of the
                    // same answer.
                    Resource.Status.LOADING -> {
                        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                        requireView().findViewById<Button>(R.id.buttonUpdate).isEnabled = false
                    }

                    // The screen is cleared before the success dialog opens. The button is not
                    // re-enabled here, so the user has to pick a question again.
                    Resource.Status.SUCCESS -> {
                        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                        resetScreen()
                        showSuccessScreen()
                    }

                    // Re-enabling the button lets the user retry the same answer after dismissing
                    // the error dialog.
                    Resource.Status.ERROR -> {
                        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                        requireView().findViewById<Button>(R.id.buttonUpdate).isEnabled = true
                        showErrorScreen(resource.errorResponse)
                    }
                }
            }
        }

    /**
     * Handles validation states. SuccessfulForm is the only state that enables the update button.
     * SuccessfulAnswer gets the same purple styling but keeps the button disabled.
     */
    private val securityQuestionsStateObserver =
        Observer<DataEvent<SecurityQuestionsViewState>> { event ->
            event.consume()?.let { viewState ->
                when (viewState) {
                    is SecurityQuestionsViewState.SuccessfulForm -> {
                        requireView().findViewById<Button>(R.id.buttonUpdate).isEnabled = true
                        setSuccessfulAnswer()
                    }
                    is SecurityQuestionsViewState.ResetAnswerValidation -> {
                        requireView().findViewById<Button>(R.id.buttonUpdate).isEnabled = false
                        resetAnswerValidation()
                    }
                    is SecurityQuestionsViewState.SuccessfulAnswer -> {
                        requireView().findViewById<Button>(R.id.buttonUpdate).isEnabled = false
                        setSuccessfulAnswer()
                    }
                    is SecurityQuestionsViewState.ErrorAnswer -> {
                        requireView().findViewById<Button>(R.id.buttonUpdate).isEnabled = false
                        setErrorAnswer(viewState.color, viewState.message)
                    }
                }
            }
        }

    /**
     * Shared by the error dialog. The button callbacks and back press all leave for the services
     * screen, while the secondary-link and help callbacks do nothing.
     */
    private val dialogListener =
        object : MainActivity.DialogListener {
            override fun onDialogButtonClick(isRefreshAppData: Boolean, errorCode: ErrorCode?) {
                navigateToServicesScreen()
            }

            override fun onDialogButtonClick(action: Action) {
                navigateToServicesScreen()
            }

            override fun onSecondaryLinkTapped() {}

            override fun onBackPressed() {
                navigateToServicesScreen()
            }

            override fun onHelpShiftButtonClick(resultCode: Int) {}
        }

    /**
     * The cast needs the host activity to implement NavigationBarHost, or attaching throws
     * ClassCastException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as NavigationBarHost).hideNavigationBar()
    }

    override fun onDetach() {
        super.onDetach()
        (activity as NavigationBarHost).showNavigationBar()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With ADJUST_RESIZE the keyboard shrinks the window, and the keyboard listener in
        // onViewCreated relies on that to scroll the answer into view.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // The listener is registered in onCreate so the result is received when the user comes
        // back from the question list. The fragment result API delivers it only once the fragment
        // is started, when the view exists for requireView().
        getSecurityQuestion()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_change_security_question, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both observers are bound to viewLifecycleOwner, so they stop receiving events once the
        // view is destroyed.
        changeSecurityQuestionViewModel =
            (ChangeSecurityQuestionViewModelFactory.create(JalvaDorApp.instance.dependencyInjector) as ChangeSecurityQuestionViewModel).also {
                it.changeSecurityQuestionLiveData.observe(viewLifecycleOwner, securityQuestionsObserver)
                it.securityQuestionsStateLiveData.observe(viewLifecycleOwner, securityQuestionsStateObserver)
            }

        // The button starts disabled and is enabled only when validation emits SuccessfulForm.
        requireView().findViewById<Button>(R.id.buttonUpdate).isEnabled = false

        requireView().findViewById<ImageView>(R.id.backButton).setOnClickListener { onBackClicked() }
        requireView().findViewById<TextView>(R.id.textQuestion).setOnClickListener { onQuestionClicked() }
        requireView().findViewById<ImageButton>(R.id.imageDeleteText).setOnClickListener { onDeleteTextClicked() }
        // Every edit re-validates using the question currently shown, so both question and answer
        // go into each check.
        requireView().findViewById<EditText>(R.id.editAnswer).onTextChangedListener {
            validateForm(requireView().findViewById<TextView>(R.id.textQuestion).text.toString(), it.toString())
        }

        requireView().findViewById<Button>(R.id.buttonUpdate).setOnClickListener { onUpdateClicked() }

        // The same layout id is treated as a plain View for the listener and as a ScrollView for
        // scrolling. Scrolling to the bottom when the keyboard opens keeps the answer field and
        // update button visible.
        requireView().findViewById<View>(R.id.changeSecurityQuestionLayout)
            .setKeyboardVisibilityListener(
                object : OnKeyboardVisibilityListener {
                    override fun onVisibilityChanged(visible: Boolean) {
                        if (visible) {
                            requireView().findViewById<ScrollView>(R.id.changeSecurityQuestionLayout)
                                .fullScroll(View.FOCUS_DOWN)
                        }
                    }
                },
            )
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, including when the user returns from the question list.
        AnalyticsTracker.logFragmentScreen(
            "Mobile_Profile_Change_security_question",
            this,
        )
    }

    /**
     * The answer is sent exactly as typed, without trimming, together with the id taken from the
     * fragment result.
     */
    private fun onUpdateClicked() {
        changeSecurityQuestionViewModel.trackUpdateAnalytics()
        changeSecurityQuestionViewModel.changeSecurityQuestion(
            ApiRequestHeaders.getMobileEndpoints(requireContext()),
            requireView().findViewById<EditText>(R.id.editAnswer).text.toString(),
            securityQuestionId,
        )
    }

    private fun onBackClicked() {
        NavHostFragment.findNavController(this).navigateUp()
    }

    /**
     * The answer is validated directly as the empty string instead of being read back from the
     * field after it is cleared.
     */
    private fun onDeleteTextClicked() {
        requireView().findViewById<EditText>(R.id.editAnswer).setText("")
        validateForm(requireView().findViewById<TextView>(R.id.textQuestion).text.toString(), "")
    }

    /**
     * Passes the question currently shown as the navigation argument to the question list screen.
     */
    private fun onQuestionClicked() {
        val action =
            ChangeSecurityQuestionFragmentDirections.actionChangeSecurityQuestionFragmentToSecurityQuestionsFragment(
                requireView().findViewById<TextView>(R.id.textQuestion).text.toString(),
            )
        NavHostFragment.findNavController(this).navigate(action)
    }

    /**
     * The question text and the id are read independently. If one key is missing, that field keeps
     * its previous value.
     */
    private fun getSecurityQuestion() {
        setFragmentResultListener(REQUEST_KEY_SECURITY_QUESTION) { _, bundle ->
            bundle.getString(BUNDLE_KEY_SECURITY_QUESTION)?.let {
                securityQuestion = it
                setSecurityQuestion()
                // An empty question still replaces the shown text, but the answer group is shown
                // only for a non-empty one.
                if (it.isNotEmpty()) {
                    requireView().findViewById<Group>(R.id.groupAnswer).visibility = View.VISIBLE
                }
            }
            bundle.getString(BUNDLE_KEY_SECURITY_QUESTION_ID)?.let {
                securityQuestionId = it
            }
        }
    }

    /**
     * Hiding the answer group means a new question must be chosen before another answer can be
     * typed.
     */
    private fun resetScreen() {
        requireView().findViewById<TextView>(R.id.textQuestion).text = ""
        requireView().findViewById<EditText>(R.id.editAnswer).setText("")
        requireView().findViewById<Group>(R.id.groupAnswer).visibility = View.GONE
    }

    /**
     * Restores the neutral grey underline and hides the message, matching the state before any
     * validation.
     */
    private fun resetAnswerValidation() {
        requireView().findViewById<TextView>(R.id.textValidationMessage).visibility = View.GONE
        requireView().findViewById<View>(R.id.lineEditTextAnswer)
            .setBackgroundColor(requireContext().getColor(R.color.vm_grey_333))
    }

    /**
     * Sets the charcoal text colour along with the chosen question text.
     */
    private fun setSecurityQuestion() {
        requireView().findViewById<TextView>(R.id.textQuestion).setTextColor(
            requireContext().getColor(R.color.charcoal_grey),
        )
        requireView().findViewById<TextView>(R.id.textQuestion).text = securityQuestion
    }

    private fun setSuccessfulAnswer() {
        requireView().findViewById<View>(R.id.lineEditTextAnswer)
            .setBackgroundColor(requireContext().getColor(R.color.vm_purple))
        requireView().findViewById<TextView>(R.id.textValidationMessage).visibility = View.GONE
    }

    /**
     * color is a colour resource id resolved through getColor, and it is applied to both the
     * underline and the message. The message text is shown as given.
     */
    private fun setErrorAnswer(
        color: Int,
        message: String,
    ) {
        requireView().findViewById<View>(R.id.lineEditTextAnswer)
            .setBackgroundColor(requireContext().getColor(color))
        requireView().findViewById<TextView>(R.id.textValidationMessage).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.textValidationMessage)
            .setTextColor(requireContext().getColor(color))
        requireView().findViewById<TextView>(R.id.textValidationMessage).text = message
    }

    /**
     * Passing dialogListener means dismissing the error dialog leaves for the services screen. The
     * dialog and its analytics action happen only while an activity is attached.
     */
    private fun showErrorScreen(errorResponse: ErrorResponse?) {
        val dialogFragment =
            MobileServicesErrorDialogFragment.newInstance(errorResponse, dialogListener)
        activity?.let {
            AnalyticsTracker.logDynatraceAction("mobile.profile.changesecurityquestion.error.dialog", null)
            dialogFragment.show(it.supportFragmentManager, "MobileServicesErrorDialogFragment")
        }
    }

    /**
     * The dialog is built and logged only while an activity is attached. Its button also leads to
     * the services screen.
     */
    private fun showSuccessScreen() {
        activity?.let {
            val dialogFragment =
                ServiceSuccessDialogFragment(
                    ServiceSuccessDialogFragment.ServiceSuccessType.UPDATE_SECURITY_QUESTION_SUCCESS,
                    object : ServiceSuccessDialogFragment.SuccessDialogListener {
                        override fun onButtonClick() {
                            navigateToServicesScreen()
                        }
                    },
                )
            AnalyticsTracker.logDynatraceAction("mobile.profile.changesecurityquestion.success.dialog", null)
            dialogFragment.show(it.supportFragmentManager, "ServiceSuccessDialogFragment")
        }
    }

    /**
     * Every exit path except the back arrow ends here, passing true as the navigation argument.
     */
    private fun navigateToServicesScreen() {
        NavHostFragment.findNavController(this).navigate(
            ChangeSecurityQuestionFragmentDirections.actionChangeSecurityQuestionFragmentToMobileServicesFragment(
                true,
            ),
        )
    }

    /**
     * Validation itself happens in the view model, and the result comes back through
     * securityQuestionsStateLiveData.
     */
    private fun validateForm(
        questionText: String,
        answer: String,
    ) {
        changeSecurityQuestionViewModel.validateForm(questionText, answer)
    }
}
