/*
 * Shows the feedback and issues screen, logs a screen view on each resume, and wires three buttons
 * to companion handlers. Feedback logs several analytics calls and then opens an in-app web view.
 * Report a problem sends a formatted URL to an external view intent, and back pops the navigation
 * stack.
 */
package com.jalvador.converged.ui.more.feedbackissues

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import analytics.events.AnalyticsTracker
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.jalvador.android.youraccount.R
import com.jalvador.converged.util.IntentUtils

class FeedbackIssuesFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_feedback_issues, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Because this runs in onResume, coming back from the web view or another app records
        // another screen view.
        AnalyticsTracker.logFragmentScreen("More_Feedback_and_Issues", this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(
            R.id.feedbackButton
        )
            .setOnClickListener { onFeedbackClick(this, it) }
        view.findViewById<TextView>(
            R.id.reportProblemButton
        )
            .setOnClickListener { onReportProblemClick(this, it) }
        view.findViewById<ImageButton>(
            R.id.backButton
        )
            .setOnClickListener { onBackButtonClick(this, it) }
    }

    companion object {
        fun onFeedbackClick(instance: FeedbackIssuesFragment, view: View) {
            AnalyticsTracker.logDynatraceAction("more.feedback", null)
            AnalyticsTracker.logEvent("More_Feedback_Qualtrics")
            // url is used only for the link-click log. The navigation below reads the same string
            // resource again, so both refer to one address.
            val url = instance.getString(R.string.qualtrics_feedback_more)
            AnalyticsTracker.logLinkClick(
                "external_link",
                url,
                "More " + instance.getString(R.string.feedback),
                null
            )
            // Only the feedback URL and the feedback title are passed to the web view directions
            // here.
            NavHostFragment
                .findNavController(instance)
                .navigate(
                    FeedbackIssuesFragmentDirections.actionFeedbackIssuesFragmentToWebviewFragment(
                        instance.getString(R.string.qualtrics_feedback_more),
                        instance.getString(R.string.feedback)
                    )
                )
        }

        fun onReportProblemClick(instance: FeedbackIssuesFragment, view: View) {
            // Unlike the feedback handler, this path logs a single event and no link click before
            // leaving the app through a view intent.
            AnalyticsTracker.logEvent("More_Report_A_Problem_Qualtrics")
            IntentUtils.launchViewIntent(
                instance.getActivity(),
                String.format(instance.getString(R.string.report_problem_url), "22.3.108")
            )
        }

        fun onBackButtonClick(instance: FeedbackIssuesFragment, view: View) {
            // Back pops to the previous destination in the navigation stack.
            NavHostFragment.findNavController(instance).navigateUp()
        }
    }
}
