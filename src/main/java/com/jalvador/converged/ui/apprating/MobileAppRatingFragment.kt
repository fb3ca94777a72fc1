/*
 * Full-screen rating dialog in which each choice logs an analytics action and pushes back the next
 * prompt through the shared MobileRatingManager instance. Thumbs up snoozes 366 days and opens the
 * app's store listing. Thumbs down snoozes 183 days and replaces this dialog with a feedback
 * dialog, whose callback opens a webpage through the hosting activity. Back press, outside touch
 * and "ask later" snooze 30 days, while tapping the background only dismisses.
 */
package com.jalvador.converged.ui.apprating

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.WindowBackgroundHelper
import com.jalvador.converged.ui.common.dialog.AppFeedbackDialogFragment
import com.jalvador.converged.util.IWebRedirectListener
import com.jalvador.converged.views.AppRatingButtonView
import com.jalvador.converged.views.VMButton

class MobileAppRatingFragment : DialogFragment() {

    /**
     * Read once when the fragment is constructed; if the companion instance is still null, every
     * snooze call below is skipped.
     */
    private val mobileRatingManager = MobileRatingManager.instance
    private var listener: IWebRedirectListener? = null

    private fun getButton(style: String, copy: String): VMButton? {

        val inflater = layoutInflater
        inflater?.let {

            val layout = when (style) {
                "secondary" -> R.layout.vm_common_button_primary
                else -> R.layout.vm_common_button_link
            }

            val button = inflater.inflate(layout, null, false)
            val vmButton = button.rootView as VMButton
            vmButton.text = copy
            return vmButton
        }
        return null
    }

    /**
     * The feedback dialog is shown before this one is dismissed; with no activity attached,
     * neither step happens and this dialog stays open.
     */
    private fun showFeedbackPrompt() {
        activity?.let { fragmentActivity ->
            AppFeedbackDialogFragment() {
                AnalyticsTracker.logLinkClick("external_link", getString(R.string.qualtrics_feedback_ratings), "Rating " + getString(R.string.feedback), null)
                listener?.openWebpage(R.string.qualtrics_feedback_ratings)
            }.show(fragmentActivity.supportFragmentManager, MobileRatingManager.appRatingFeedbackTag)
            dismiss()
        }
    }

    private fun thumbsDown() {
        AnalyticsTracker.logDynatraceAction("thumbs.down", null)
        // Because 183 is over 30, the manager also clears the stored home-load dates.
        mobileRatingManager?.snoozeFor(183)
        showFeedbackPrompt()
    }

    private fun thumbsUp() {
        AnalyticsTracker.logDynatraceAction("rating.happy", null)
        mobileRatingManager?.snoozeFor(366)
        val uri = Uri.parse("market://details?id=" + activity?.packageName)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // These flags keep the store screen out of this app's back stack by opening it in its own
        // task or document.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            AnalyticsTracker.logException(e)
            startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + activity?.packageName)))
        }
        // Runs after either launch path, so the rating dialog closes once the store is opened.
        dismiss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is required for the feedback callback, so attaching to any other host fails
        // immediately.
        if (context is IWebRedirectListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement IWebRedirectListener")
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        AnalyticsTracker.logDynatraceAction("rating.clickoff", null)
        // Reached by back press or outside touch, but not by dismiss(). A 30-day snooze keeps the
        // home-load history because only snoozes longer than 30 days clear it.
        mobileRatingManager?.snoozeFor(30)
        super.onCancel(dialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogFragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_app_rating, container, false)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            // An outside touch routes through onCancel, so it gets the same 30-day snooze as "ask
            // later".
            dialog.setCanceledOnTouchOutside(true)
            val window = dialog.window
            window?.run {
                // The transparent window plus MATCH_PARENT size lets the layout's own background
                // view cover the whole screen and receive taps.
                WindowBackgroundHelper.setWindowBackgroundColor(Color.TRANSPARENT, this)
            }
            dialog.window?.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsTracker.logDynatraceAction("rating.display", null)

        // Thumbs down
        view.findViewById<AppRatingButtonView>(R.id.app_ratings_no).setOnClickListener {
            thumbsDown()
        }

        // Thumbs up
        view.findViewById<AppRatingButtonView>(R.id.app_ratings_yes).setOnClickListener {
            thumbsUp()
        }

        // Snooze
        view.findViewById<Button>(R.id.app_ratings_snooze).setOnClickListener {
            AnalyticsTracker.logDynatraceAction("asklater", null)
            // This uses dismiss() rather than cancel, so onCancel does not fire and the 30-day
            // snooze is applied once.
            mobileRatingManager?.snoozeFor(30)
            dismiss()
        }

        // Close
        view.findViewById<View>(R.id.viewBackground).setOnClickListener {
            // No snooze is set here. showPrompt has already cleared the pending flag, so the
            // prompt only returns after validateMobilePromptRules sets it again.
            dismiss()
        }

    }

}
