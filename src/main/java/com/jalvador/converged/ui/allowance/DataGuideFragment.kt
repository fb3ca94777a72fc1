/*
 * Shows a data usage guide that switches between a per-hour text and a per-month text. The layout
 * is inflated in onCreateView, three click listeners are attached in onViewCreated, and showGuide
 * swaps the text and the selected state of the two tabs. The companion's static handlers take the
 * fragment they act on, and they forward the back, left and right clicks to it.
 */
package com.jalvador.converged.ui.allowance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R

/**
 * How much data everyday things use, per hour (left) or over a month (right), opened from the data
 * guidance on the allowance screen.
 */
class DataGuideFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_data_guide, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The three listeners get the same fragment and differ only by the index passed with it.
        view.findViewById<View>(R.id.backButton).setOnClickListener(DataGuideClickListener(this, 0))
        view.findViewById<View>(R.id.dataTextLeft).setOnClickListener(DataGuideClickListener(this, 1))
        view.findViewById<View>(R.id.dataTextRight).setOnClickListener(DataGuideClickListener(this, 2))
        // The guide starts on the per-hour text every time the view is made, so a recreated view
        // does not keep the user's earlier choice.
        showGuide(true)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen from another one logs it again.
        AnalyticsTracker.logFragmentScreen("Mobile_Data_Guide", this)
    }

    /**
     * Returns without doing anything when the view is gone, for example after onDestroyView.
     * Exactly one tab is selected: true selects the left tab and shows the per-hour text, and
     * false selects the right tab and shows the per-month text.
     */
    private fun showGuide(perHour: Boolean) {
        val view = view ?: return
        view.findViewById<TextView>(R.id.dataTextLeft).isSelected = perHour
        view.findViewById<TextView>(R.id.dataTextRight).isSelected = !perHour
        view.findViewById<TextView>(R.id.dataGuideText).setText(
            if (perHour) R.string.data_guide_per_hour else R.string.data_guide_per_month
        )
    }

    companion object {
        @JvmStatic
        fun onBackButtonClick(fragment: DataGuideFragment, view: View) {
            // navigateUp pops this destination and returns to the screen that opened it.
            fragment.findNavController().navigateUp()
        }

        @JvmStatic
        fun onDataTextLeftClick(fragment: DataGuideFragment, view: View) = fragment.showGuide(true)

        @JvmStatic
        fun onDataTextRightClick(fragment: DataGuideFragment, view: View) = fragment.showGuide(false)
    }
}
