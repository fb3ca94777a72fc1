/*
 * Shows the FAQ help screen. When the view is created, it hides the navigation bar, wires the back
 * arrow, subscribes to the view model's help data and asks for a fetch. Each emitted Resource
 * shows or hides the progress bar. A SUCCESS also fills in the title, renders the HTML description
 * with its links rerouted through analytics and IntentUtils, and rebuilds the list of FAQ entries
 * through FmcFaqFactory.
 */
package com.jalvador.converged.ui.fmc.faq

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.Resource
import com.jalvador.converged.ui.fmc.faq.model.FmcHelp
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.util.IntentUtils
import org.koin.androidx.viewmodel.ext.android.viewModel

class FmcFaqFragment : Fragment() {

    /**
     * A null status is ignored. SUCCESS requires non-null data, because the !! throws otherwise.
     */
    private val fmcFaqObserver = Observer<Resource<FmcHelp>> { resource ->
        when (resource?.status) {
            Resource.Status.SUCCESS -> {
                val fmcFaq: FmcHelp = resource.data!!
                showFmcFaq(fmcFaq)
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            }
            Resource.Status.ERROR -> requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            Resource.Status.LOADING -> requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            null -> Unit
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_fmc_faq, container, false)
    }

    /**
     * Koin resolves the view model lazily, on first access, which here happens when the back arrow
     * is tapped or in onViewCreated.
     */
    private val viewModel: FmcFaqViewModel by viewModel<FmcFaqViewModel>()

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen logs the screen view again.
        AnalyticsTracker.logFragmentScreen("Oomph_How_does_Oomph_work", this)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        (activity as MainActivity).hideNavigationBar()
        requireView().findViewById<ImageButton>(R.id.backArrow).setOnClickListener {
            // Coming straight from the loading screen there is nothing to pop back to, so go to the matching home screen
            if (findNavController().previousBackStackEntry?.destination?.label == "LoadingFragment") {
                // The sign-in check decides between the cable and the mobile home destination.
                if (viewModel.isCableSignedIn()) {
                    findNavController().navigate(R.id.action_fmcFaqFragment_to_cableHomeFragment)
                } else findNavController().navigate(R.id.action_fmcFaqFragment_to_mobileHomeFragment)
            } else findNavController().popBackStack()
        }

        // Observing with viewLifecycleOwner detaches the observer when the view is destroyed, so
        // its requireView calls only run while a view exists. It is registered before the fetch is
        // requested.
        viewModel.fmcHelp.observe(viewLifecycleOwner, fmcFaqObserver)
        viewModel.fetchFmcFaq()
    }

    /**
     * Replaces a URLSpan with a ClickableSpan over the same range and with the same flags. A tap
     * then logs the link and opens the URL through IntentUtils instead of using URLSpan's default
     * handling.
     */
    private fun makeLinkClickable(spannable: SpannableStringBuilder, span: URLSpan) {
        val start: Int = spannable.getSpanStart(span)
        val end: Int = spannable.getSpanEnd(span)
        val flags: Int = spannable.getSpanFlags(span)
        val clickable: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                AnalyticsTracker.logLinkClick("internal_link", span.url, FMC_FAQ_LINK_NAME, null)
                IntentUtils.launchViewIntent(activity, span.url)
            }
        }
        // The start, end and flags are read before the URLSpan is removed. Once removed, the span
        // no longer has a position in the text.
        spannable.setSpan(clickable, start, end, flags)
        spannable.removeSpan(span)
    }

    @Suppress("RestrictedApi")
    private fun setTextViewHTML(text: TextView, html: String) {
        val sequence: CharSequence
        // On API 24 and above the framework parser is used in compact mode. Older devices use
        // HtmlCompat in legacy mode.
        sequence = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
        } else {
            HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }

        // The text is copied into a mutable builder so that its spans can be swapped.
        val strBuilder = SpannableStringBuilder(sequence)
        val urls = strBuilder.getSpans(0, sequence.length, URLSpan::class.java)
        for (span in urls) {
            makeLinkClickable(strBuilder, span)
        }

        text.text = strBuilder
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        text.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun showFmcFaq(fmcFaq: FmcHelp) {
        requireView().findViewById<TextView>(R.id.textTitle).text = fmcFaq.title

        setTextViewHTML(requireView().findViewById<TextView>(R.id.textDescription), fmcFaq.description)

        with (requireView().findViewById<LinearLayout>(R.id.linearFmcInformation)) {
            // Clearing first keeps a repeated SUCCESS emission from appending duplicate entries.
            removeAllViews()
            for (faq in fmcFaq.faqs) {
                val linearFmcFaqView = FmcFaqFactory.makeFaq(requireContext(), faq.title, faq.html, faq.iconId)
                requireView().findViewById<LinearLayout>(R.id.linearFmcInformation).addView(linearFmcFaqView)
            }
        }
    }

    companion object {
        /**
         * This one label is sent with every link tapped in the description, whatever the link's
         * URL.
         */
        private const val FMC_FAQ_LINK_NAME: String = "Find out more about Oomph bundles here"
    }
}
