/*
 * Shows the list of security questions and returns the user's pick to the previous screen. After
 * the view is created it builds a SecurityQuestionsViewModel, observes its questions and requests
 * them; a successful result inflates one row per question, with a check mark on the one passed in
 * through the navigation arguments. Tapping a row, or the back button, sends a question text and
 * ID through the Fragment Result API under "REQUEST_KEY_SECURITY_QUESTION" and navigates up. The
 * back button returns the question that came in, so leaving without a choice keeps the current
 * selection.
 */
package com.jalvador.converged.ui.services.profile.securityquestions

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import analytics.events.AnalyticsTracker
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.Resource
import com.jalvador.converged.ui.services.viewmodel.SecurityQuestionsViewModelFactory

/**
 * A simple [Fragment] subclass.
 */
class SecurityQuestionsFragment : Fragment() {
    /**
     * Holds the question and ID that were current when this screen opened; they mark the checked
     * row and are returned on back.
     */
    private val args: SecurityQuestionsFragmentArgs by navArgs()

    /**
     * Assigned in onViewCreated before it is observed or used.
     */
    private lateinit var securityQuestionsViewModel: SecurityQuestionsViewModel

    private val securityQuestionsObserver =
        Observer<DataEvent<Resource<List<SecurityQuestionsView>>>> { event ->
            onSecurityQuestionsEvent(event)
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_security_questions, container, false)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logFragmentScreen(
            "Mobile_Profile_Security_question",
            this
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.backButton)
            .setOnClickListener {
                // Returns the original arguments unchanged, so going back is treated as keeping
                // the current question.
                sendSecurityQuestions(args.securityQuestion, args.securityQuestionId)
            }

        val converged = JalvaDorApp.instance
        val provider =
            SecurityQuestionsViewModelFactory.create(converged.dependencyInjector) as SecurityQuestionsViewModel
        securityQuestionsViewModel = provider

        securityQuestionsViewModel.securityQuestionsLiveData.observe(
            viewLifecycleOwner,
            securityQuestionsObserver
        )

        // Loading starts only after the observer is attached, so the result posted by
        // getSecurityQuestions reaches this screen.
        securityQuestionsViewModel.getSecurityQuestions()
    }

    private fun onSecurityQuestionsEvent(event: DataEvent<Resource<List<SecurityQuestionsView>>>) {
        // consume() yields the content at most once; when it yields null, let skips the event.
        // Statuses other than SUCCESS are ignored, so a failed load leaves the list empty.
        event.consume()?.let {
            when (it.status) {
                Resource.Status.SUCCESS -> showSecurityQuestions(it.data)
                else -> {

                }
            }
        }
    }

    fun sendSecurityQuestions(securityQuestion: String, securityQuestionId: String) {
        // The result is set before navigating up so the listener on the previous screen receives
        // it for this request key.
        setFragmentResult(
            "REQUEST_KEY_SECURITY_QUESTION",
            bundleOf(
                "BUNDLE_KEY_SECURITY_QUESTION" to securityQuestion,
                "BUNDLE_KEY_SECURITY_QUESTION_ID" to securityQuestionId
            )
        )
        findNavController().navigateUp()
    }


    private fun showSecurityQuestions(list: List<SecurityQuestionsView>?) {
        // Each call appends new rows and nothing clears the container first, so loading the
        // questions again would repeat them.
        if (!list.isNullOrEmpty()) {
            for (securityQuestion in list) {
                val inflater =
                    requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val layoutList =
                    requireView().findViewById<ViewGroup>(R.id.securityQuestionsLayout)
                // The list layout is passed only so the row gets proper layout params;
                // attachToRoot is false because the row is added to linearSecurityQuestions below.
                val securityQuestionView =
                    inflater.inflate(R.layout.item_security_question, layoutList, false)

                val checkImageView = securityQuestionView.findViewById<ImageView>(R.id.imageCheck)

                // The check mark compares by question text, not ID, so it appears on every row
                // whose name equals the incoming question.
                if (args.securityQuestion == securityQuestion.name) {
                    checkImageView.visibility = View.VISIBLE
                } else {
                    checkImageView.visibility = View.GONE
                }

                val questionText = securityQuestionView.findViewById<TextView>(R.id.textQuestion)
                questionText.text = securityQuestion.name
                val questionLayout = securityQuestionView.findViewById<ConstraintLayout>(R.id.itemSecurityQuestion)
                questionLayout.setOnClickListener {
                    // The ID sent back comes from getSecurityQuestionId on the loaded list, using
                    // the text shown on the tapped row.
                    sendSecurityQuestions(
                        questionText.text.toString(),
                        list.getSecurityQuestionId(questionText.text.toString())
                    )
                }
                requireView().findViewById<LinearLayout>(R.id.linearSecurityQuestions)
                    .addView(securityQuestionView)
            }
        }
    }
}
