/*
 * Shows a full-screen rating prompt as a DialogFragment and turns each way of leaving it into a
 * snooze length on the shared CableRatingManager. Thumbs up snoozes 366 days and may open the
 * store page. Thumbs down snoozes 90 days and hands over to a feedback dialog. Ask-later, a
 * background tap and cancelling each snooze 30 days. The hosting activity must implement
 * IWebRedirectListener, which onAttach checks before any view exists, so that the feedback link
 * can open a webpage.
 */
package com.jalvador.converged.ui.apprating

import analytics.events.AnalyticsTracker
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.WindowBackgroundHelper
import com.jalvador.converged.ui.common.dialog.AppFeedbackDialogFragment
import com.jalvador.converged.util.IWebRedirectListener
import com.jalvador.converged.views.AppRatingButtonView
import com.jalvador.converged.views.VMButton
import logging.Logger

class CableAppRatingFragment : DialogFragment() {

    private var listener: IWebRedirectListener? = null

    /**
     * Read once when the fragment is built. If no instance exists at that point, the field stays
     * null, every snoozeFor call below is skipped, and the shown-this-year count falls back to 0.
     */
    private val cableRatingManager: CableRatingManager? = CableRatingManager.instance

    /**
     * Inflates the button layout chosen by style without a parent and sets its text to copy.
     */
    private fun getButton(
        style: String,
        copy: String
    ): VMButton? {
        val inflater: LayoutInflater = layoutInflater ?: return null
        val layoutId =
            if (style == "secondary") R.layout.vm_common_button_primary else R.layout.vm_common_button_link
        val view = inflater.inflate(layoutId, null, false)
        val button: VMButton = view.rootView as VMButton
        button.text = copy
        return button
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        AnalyticsTracker.logDynatraceAction("rating.display", null)
        view.findViewById<AppRatingButtonView>(R.id.app_ratings_no)
            .setOnClickListener { thumbsDown() }
        view.findViewById<AppRatingButtonView>(R.id.app_ratings_yes)
            .setOnClickListener { thumbsUp() }

        view.findViewById<Button>(R.id.app_ratings_snooze)
            .setOnClickListener(this::onAskLaterClick)

        val background = view.findViewById<View>(R.id.viewBackground)
        // Tapping the background writes a 30-day snooze and then calls dismiss(), which does not go
        // through onCancel.
        background.setOnClickListener(this::onDismissClick)

        // Swallow clicks on the dialog body so they don't reach the background.
        view.findViewById<LinearLayout>(R.id.linearDialog)
            .setOnClickListener(this::onEmptyClick)

    }

    private fun onEmptyClick(view: View) {
    }

    /**
     * Snoozes for 30 days and closes the prompt. The deadline is 30 × 86,400,000 ms =
     * 2,592,000,000 ms past now.
     */
    fun onAskLaterClick(view: View) {
        AnalyticsTracker.logDynatraceAction("asklater", null)
        cableRatingManager?.snoozeFor(30)
        dismiss()
    }

    /**
     * Does nothing when the fragment is not attached to an activity. The feedback dialog is shown
     * on the activity's fragment manager, so it stays up after this prompt is dismissed. Its
     * callback logs the link and opens the feedback page through the listener; that call is
     * skipped when the listener is null.
     */
    private fun showFeedbackPrompt() {
        activity?.let {
            AppFeedbackDialogFragment {
                AnalyticsTracker.logLinkClick(
                    "external_link",
                    getString(R.string.qualtrics_feedback_ratings),
                    "Rating " + getString(R.string.feedback),
                    null
                )
                listener?.openWebpage(R.string.qualtrics_feedback_ratings)
            }
                .show(
                    it.supportFragmentManager,
                    CableRatingManager.appRatingFeedbackTag
                )

            dismiss()
        }

    }

    /**
     * Snoozes for 366 days, which also clears the home-visit history because it is over 90. The
     * count read next already includes the current showing, because showPrompt records its date
     * when it shows this fragment. So if this is the third prompt within a year, the count is 3
     * and no store page is opened.
     */
    fun thumbsUp() {
        Logger.logInfo("Cable App Rating Thumbs up")
        AnalyticsTracker.logDynatraceAction("rating.happy", null)
        cableRatingManager?.snoozeFor(366)

        if ((cableRatingManager?.getDialogsShownThisYear() ?: 0) < 3) {
            val uri: Uri = Uri.parse("market://details?id=${activity?.packageName}")
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            // NO_HISTORY keeps the store screen out of the back stack, and NEW_DOCUMENT together
            // with MULTIPLE_TASK opens it in a task of its own.
            goToMarket.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            )
            try {
                startActivity(goToMarket)
            } catch (e: ActivityNotFoundException) {
                AnalyticsTracker.logException(e)
                Logger.logError(e)
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=${activity?.packageName}")
                    )
                )
            }
        }

        dismiss()
    }

    /**
     * A 90-day snooze does not pass the over-90 check in snoozeFor, so the home-visit history is
     * kept.
     */
    fun thumbsDown() {
        Logger.logInfo("Cable App Rating Thumbs Down")
        AnalyticsTracker.logDynatraceAction("thumbs.down", null)
        cableRatingManager?.snoozeFor(90)
        showFeedbackPrompt()
    }

    /**
     * Throws unless the host context implements IWebRedirectListener, so this fragment can only be
     * attached to such a host.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is IWebRedirectListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement IWebRedirectListener")
        }
    }

    /**
     * Runs when the dialog is cancelled, for example by a back press or a touch outside. It
     * snoozes for 30 days before the default handling runs.
     */
    override fun onCancel(dialog: DialogInterface) {
        AnalyticsTracker.logDynatraceAction("rating.clickoff", null)
        cableRatingManager?.snoozeFor(30)
        super.onCancel(dialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Use the full screen style rather than a dialog style.
        setStyle(
            STYLE_NORMAL,
            R.style.FullScreenDialogFragment
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.dialog_app_rating,
            container,
            false
        )
    }

    /**
     * Runs each time the fragment starts, after the dialog exists. It allows cancelling on an
     * outside touch and sets the window background through the helper before applying the
     * full-screen layout.
     */
    override fun onStart() {
        super.onStart()

        // This forces the dialog to take up the whole screen.
        dialog?.also {
            it.setCanceledOnTouchOutside(true)
            it.window?.let { window ->
                WindowBackgroundHelper.setWindowBackgroundColor(
                    0,
                    window
                )
            }
            it.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    fun onDismissClick(view: View) {
        cableRatingManager?.snoozeFor(30)
        dismiss()
    }
}
