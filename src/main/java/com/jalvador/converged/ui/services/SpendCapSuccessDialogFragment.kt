/*
 * Shows a full-screen success dialog after a spend cap change, with a title, subtitle and Done
 * button that AnimatedFlaresDialog fades in alongside the flare and tick Lottie animations.
 * newInstance stores the amount, start date and immediacy flag in arguments, and onViewCreated
 * reads them to pick the subtitle. Done returns RESULT_OK to the target fragment, if one is set,
 * then dismisses. A screen view is logged on each resume.
 */
package com.jalvador.converged.ui.services

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.common.dialog.AnimatedFlaresDialog
import analytics.events.AnalyticsTracker

class SpendCapSuccessDialogFragment : AnimatedFlaresDialog() {
    companion object Factory {
        // Arguments for the dialog state
        const val AMOUNT = "AMOUNT"
        const val START_DATE = "START_DATE"
        const val IMMEDIATELY = "IMMEDIATELY"

        /**
         * A null startDate with a positive amount leaves the removal subtitle in place, because
         * both amount messages need a date.
         */
        fun newInstance(
            amount: Int,
            startDate: String?,
            isImmediately: Boolean
        ): SpendCapSuccessDialogFragment {
            val frag = SpendCapSuccessDialogFragment()
            val args = Bundle()
            args.putInt(AMOUNT, amount)
            args.putString(START_DATE, startDate)
            args.putBoolean(IMMEDIATELY, isImmediately)
            frag.arguments = args

            return frag
        }
    }

    override val layoutId = R.layout.dialog_spend_cap_success

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onAnimationEnd() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(
            R.layout.dialog_spend_cap_success,
            container, false
        )

        return rootView
    }

    override fun onResume() {
        super.onResume()

        AnalyticsTracker.logFragmentScreen(
            "Mobile_Services_SpendCap_Set_Success",
            this
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.dialogDoneButton)
            .setOnClickListener {
                // targetFragment is null unless a target was set on this fragment; in that case
                // Done only dismisses.
                val targetFragment = targetFragment

                // Send intent back to parent fragment and dismiss dialog
                if (targetFragment != null) {
                    val requestCode = targetRequestCode
                    targetFragment.onActivityResult(requestCode, Activity.RESULT_OK, activity?.intent)
                }
                // dismissAllowingStateLoss lets Done close the dialog even after state has been
                // saved, where dismiss would throw.
                dismissAllowingStateLoss()
            }
        // The removal message is the default subtitle; the argument checks below replace it only
        // for amount 0 or for a positive amount with a start date.
        requireView().findViewById<TextView>(R.id.dialogSubtitle)
            .setText(getString(R.string.spend_cap_remove_success))
        requireView().findViewById<TextView>(R.id.dialogTitle)
            .setText(getString(R.string.all_set))

        // Arguments to determine which message to show
        arguments?.let { arguments ->
            if (arguments.getInt(AMOUNT) == 0) {
                // A bundle without the AMOUNT key also reads as 0 here, so it shows the
                // no-extra-spend text.
                requireView().findViewById<TextView>(R.id.dialogSubtitle)
                    .setText(getString(R.string.no_extra_spend_confirm))
            } else if (arguments.getInt(AMOUNT) > -1 && arguments.getString(START_DATE) != null) {
                // Example: amount 15 with a date and IMMEDIATELY true gives spend_cap_success_imd
                // with 15; false gives spend_cap_success_fmt with 15 and the date; amount -1 keeps
                // the removal text.
                if (arguments.getBoolean(IMMEDIATELY)) {
                    requireView().findViewById<TextView>(R.id.dialogSubtitle)
                        .setText(
                            getString(
                                R.string.spend_cap_success_imd,
                                arguments.getInt(AMOUNT)
                            )
                        )
                } else {
                    requireView().findViewById<TextView>(R.id.dialogSubtitle)
                        .setText(
                            getString(
                                R.string.spend_cap_success_fmt,
                                arguments.getInt(AMOUNT),
                                arguments.getString(START_DATE)
                            )
                        )
                }
            }
        }
    }

    /**
     * Each access looks the views up again through requireView, so read these only while the view
     * exists.
     */
    override val viewsToFadeIn get() = listOf<View>(
        requireView().findViewById(R.id.dialogTitle),
        requireView().findViewById(R.id.dialogSubtitle),
        requireView().findViewById(R.id.dialogDoneButton)
    )

    override val animatedFlareView get() =
        requireView().findViewById<LottieAnimationView>(R.id.flareLottieAnim)

    override val animatedTickView get() =
        requireView().findViewById<LottieAnimationView>(R.id.vmLogo)
}
