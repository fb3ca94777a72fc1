package com.jalvador.converged.ui.plan.dialogs

import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.widget.Button
import android.widget.TextView
import analytics.events.AnalyticsTracker
import com.airbnb.lottie.LottieAnimationView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.common.dialog.AnimatedFlaresDialog

/**
 * Text values come in through the constructor, are kept in the arguments Bundle (so a dialog that
 * the fragment manager recreates draws the same) and are only applied in onViewCreated. The
 * listener is optional; with none set, the button just closes the dialog. A recreated dialog has
 * none until its host sets it again.
 */
class PlanChangeSuccessDialogFragment(
    title: String = "",
    subtitle: SpannableString = SpannableString(""),
    button: String = "",
    var listener: SuccessDialogListener? = null
) : AnimatedFlaresDialog() {

    init {
        arguments = Bundle().apply {
            putString("title", title)
            putCharSequence("subtitle", subtitle)
            putString("button", button)
        }
    }

    val title get() = requireArguments().getString("title")
    val subtitle get() = requireArguments().getCharSequence("subtitle")
    val button get() = requireArguments().getString("button")

    override val layoutId = R.layout.dialog_service_success

    override val animatedFlareView: LottieAnimationView get() = requireView().findViewById(R.id.lottieAnimationView)

    override val animatedTickView: LottieAnimationView get() = requireView().findViewById(R.id.imageSuccess)

    // Entries are null while the dialog has no view
    @Suppress("UNCHECKED_CAST")
    override val viewsToFadeIn: List<View> get() = listOf<View?>(
        view?.findViewById<TextView>(R.id.textSuccess),
        view?.findViewById<TextView>(R.id.dialogTitle),
        view?.findViewById<TextView>(R.id.dialogSubtitle),
        view?.findViewById<TextView>(R.id.buttonOkay)
    ) as List<View>

    /**
     * The click handler is attached only once the animation ends, so tapping the button earlier
     * does nothing. On a tap the listener runs before the dialog is dismissed.
     */
    override fun onAnimationEnd() {
        requireView().findViewById<Button>(R.id.buttonOkay).setOnClickListener {
            listener?.onButtonClick()
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside touches do not close the dialog. The button is the only way
        // out.
        isCancelable = false
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, not just once per dialog.
        AnalyticsTracker.logFragmentScreen(ANALYTICS_OPERATING_SYSTEM_EVENT, this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.dialogTitle).text = title
        requireView().findViewById<TextView>(R.id.dialogSubtitle).text = subtitle
        requireView().findViewById<Button>(R.id.buttonOkay).text = button
    }

    interface SuccessDialogListener {
        fun onButtonClick()
    }

    companion object {
        private const val ANALYTICS_OPERATING_SYSTEM_EVENT =
            "Mobile_Plan_Switched_plans_Success"
    }
}
