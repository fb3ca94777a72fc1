/*
 * Displays the outcome of a sign-in authorisation, approved or declined, based on a boolean intent
 * extra stored under PARAM_SUCCESS. onCreate logs an analytics action for that outcome and fills
 * the icon, title, subtitle and button text to match. It then wires the main button to close the
 * screen and the info link to open AuthorisationInfoActivity.
 */
package com.jalvador.converged.ui.mfa

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.jalvador.android.youraccount.R
import analytics.events.AnalyticsTracker

class AuthorisationResultActivity : AppCompatActivity() {
    companion object {
        /**
         * This is the intent extra key. An intent that has extras but no value for this key reads
         * as false, so the declined view is shown.
         */
        const val PARAM_SUCCESS = "paramSuccess"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth_result)

        window?.statusBarColor = getColor(R.color.purple)

        // With no extras at all, nothing below runs, so the layout keeps its default content and
        // neither button gets a click listener.
        intent.extras?.let { safeIntent ->
            if (safeIntent.getBoolean(PARAM_SUCCESS)) {
                AnalyticsTracker.logDynatraceAction("more/mfa/signinapproved", null)
                findViewById<ImageView>(R.id.authIcon).setImageResource(R.drawable.ic_approved)
                findViewById<TextView>(R.id.authTitle).text = getString(R.string.signin_approved)
                findViewById<TextView>(R.id.authSubtitle).text = getString(R.string.now_continue)
                findViewById<Button>(R.id.authButton).text = getString(R.string.done)
                // Only the approved case hides the divider and info link. The declined case leaves
                // them as laid out, so the info link can still be tapped there.
                findViewById<View>(R.id.divider).visibility = View.GONE
                findViewById<TextView>(R.id.infoButton).visibility = View.GONE
            } else {
                AnalyticsTracker.logDynatraceAction("more/mfa/signindeclined", null)
                findViewById<ImageView>(R.id.authIcon).setImageResource(R.drawable.ic_declined)
                findViewById<TextView>(R.id.authTitle).text = getString(R.string.signin_declined)
                findViewById<TextView>(R.id.authSubtitle).text = getString(R.string.if_you)
                findViewById<Button>(R.id.authButton).text = getString(R.string.okay)
            }
            findViewById<Button>(R.id.authButton).setOnClickListener { onDoneClick(it) }
            findViewById<TextView>(R.id.infoButton).setOnClickListener { onInfoClick(it) }
        }
    }

    private fun onInfoClick(view: View?) {
        startActivity(Intent(this, AuthorisationInfoActivity::class.java))
        // Slides left on the way in, matching the slide-right that AuthorisationInfoActivity uses
        // when it closes.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left)
    }

    private fun onDoneClick(view: View?) {
        finish()
    }

}
