/*
 * Supplies the sign-in-complete dialog's layout, its flare and tick animations and the three views
 * to fade in to AnimatedFlaresDialog.
 */
package com.jalvador.converged.ui.ecare

import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.common.dialog.AnimatedFlaresDialog
import kotlinx.android.synthetic.main.dialog_signin_complete.*

class EcareSigninCompleteDialogFragment : AnimatedFlaresDialog() {

    override val animatedFlareView: LottieAnimationView
        get() = lottieAnim

    override val animatedTickView: LottieAnimationView
        get() = completeLogo

    override val viewsToFadeIn: List<View>
        get() = listOf(
            dialogTitle,
            dialogSubtitle,
            okayButton
        )

    override fun onAnimationEnd() {
        // The OK button gets its dismiss listener only once onAnimationEnd runs, so tapping it
        // mid-animation does nothing.
        okayButton.setOnClickListener { dismiss() }
    }

    override val layoutId: Int = R.layout.dialog_signin_complete
}
