/*
 * Builds the accessibility menu screen, where a back button and five text options each lead
 * somewhere through the navigation controller. The first two options open an in-app web view on a
 * help page, and the other three go to the font size, screen reader and magnification screens. The
 * navigation bar is shown whenever the view is created and is hidden just before the web view
 * opens. The host activity must implement NavigationBarHost, or the casts in this class throw
 * ClassCastException.
 */
package com.jalvador.converged.ui.more.accessibility

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.mainactivity.NavigationBarHost

class AccessibilityFragment : Fragment() {

    /**
     * Pages passed as the web view url by the first two options.
     */
    companion object {
        private const val VIRGIN_MEDIA_ACCESSIBILITY_URL =
            "https://www.jalvador.com/help/accessibility"
        private const val ANDROID_ACCESSIBILITY_URL =
            "https://www.android.com/intl/en_uk/accessibility/"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_accessibility, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast on the next line fails at runtime if the fragment is hosted by an activity that
        // is not a NavigationBarHost.
        super.onViewCreated(view, savedInstanceState)
        (activity as NavigationBarHost).showNavigationBar()
        // Popping returns to whichever screen opened this one, without building a new destination.
        requireView().findViewById<ImageView>(R.id.backButton).setOnClickListener {
            findNavController().popBackStack()
        }
        requireView().findViewById<TextView>(R.id.textOption1).setOnClickListener {
            openWebViewAndHideNavBar(VIRGIN_MEDIA_ACCESSIBILITY_URL)
        }
        requireView().findViewById<TextView>(R.id.textOption2).setOnClickListener {
            openWebViewAndHideNavBar(ANDROID_ACCESSIBILITY_URL)
        }
        requireView().findViewById<TextView>(R.id.textOption3).setOnClickListener {
            // These three options pass no arguments and no navigation options, so the graph's
            // defaults for each action apply.
            findNavController().navigate(R.id.action_accessibilityFragment_to_fontSizeFragment, null, null)
        }
        requireView().findViewById<TextView>(R.id.textOption4).setOnClickListener {
            findNavController().navigate(R.id.action_accessibilityFragment_to_screenReaderFragment, null, null)
        }
        requireView().findViewById<TextView>(R.id.textOption5).setOnClickListener {
            findNavController().navigate(R.id.action_accessibilityFragment_to_magnificationFragment, null, null)
        }
    }

    /**
     * The bar is hidden before navigating, so it is already gone when the web view appears. The
     * toolbar shows white text and a white back button on purple, which replaces the directions'
     * default colours, and loginUrl and redirectUrl stay null.
     */
    private fun openWebViewAndHideNavBar(url: String) {
        (activity as NavigationBarHost).hideNavigationBar()
        findNavController().navigate(
            AccessibilityFragmentDirections.actionAccessibilityFragmentToWebViewFragment(
                title = getString(R.string.accessibility_screen_toolbar),
                backButtonColour = R.color.white,
                titleBackgroundColour = R.color.medium_purple,
                titleColour = R.color.white,
                url = url
            )
        )
    }
}
