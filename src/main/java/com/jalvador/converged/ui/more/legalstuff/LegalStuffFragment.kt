/*
 * Shows the legal screen, with buttons that open the privacy policy and the terms as single FAQ
 * articles in Helpshift, and a back button. onCreateView inflates the layout. onViewCreated then
 * looks up the three views and sends their clicks to companion handlers, passing the fragment in
 * because those handlers have no instance of their own. Each FAQ handler logs an analytics action
 * first and only then needs an attached activity.
 */
package com.jalvador.converged.ui.more.legalstuff

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import analytics.events.AnalyticsTracker
import com.helpshift.support.Support
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.util.AppSession

class LegalStuffFragment : Fragment() {
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ) = inflater.inflate(R.layout.fragment_legal_stuff, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The view is set by now because onCreateView has returned it. The cast throws if the id is
    // missing from the layout.
    val privacyPolicyButton =
      this.view?.findViewById<TextView>(R.id.privacyPolicyButton) as TextView
    privacyPolicyButton.setOnClickListener {
      onPrivacyPolicyClicked(this)
    }

    val termsAndConditionsButton =
      this.view?.findViewById<TextView>(R.id.termsAndConditionsButton) as TextView
    termsAndConditionsButton.setOnClickListener {
      onTermsAndConditionsClicked(this)
    }

    val backButton = this.view?.findViewById<ImageButton>(R.id.backButton) as ImageButton
    backButton.setOnClickListener {
      onBackClicked(this)
    }
  }

  companion object {

    /**
     * The FAQ id comes from a string resource, so it can change without touching this code.
     */
    private fun onPrivacyPolicyClicked(fragment: LegalStuffFragment) {
      AnalyticsTracker.logDynatraceAction("more.privacyPolicy", null)
      // If the fragment is detached the click only logs the event. If the host is not a
      // MainActivity the cast throws.
      fragment.activity?.let {
        Support.showSingleFAQ(
          it as MainActivity,
          fragment.getString(R.string.helpshift_privacy_policy),
          AppSession.hsConfig
        )
      }
    }

    private fun onTermsAndConditionsClicked(fragment: LegalStuffFragment) {
      AnalyticsTracker.logDynatraceAction("more.action.legal", null)
      fragment.activity?.let {
        Support.showSingleFAQ(
          it as MainActivity,
          fragment.getString(R.string.helpshift_terms_and_conditions),
          AppSession.hsConfig
        )
      }
    }

    private fun onBackClicked(fragment: LegalStuffFragment) {
      // This goes back to the previous destination on the back stack instead of opening a named
      // one.
      fragment.findNavController().navigateUp()
    }
  }
}
