package com.jalvador.converged.ui.ecare

import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.common.dialog.AnimatedFlaresDialog
import kotlinx.android.synthetic.main.dialog_signin_complete.*

class EcareSigninCompleteDialogFragment : AnimatedFlaresDialog() {

    // The base dialog receives the view that plays the flare animation.
    override fun getAnimatedFlareView(): LottieAnimationView {
        return lottieAnim
    }

    override fun getAnimatedTickView(): LottieAnimationView {
        return completeLogo
    }

    override fun getViewsToFadeIn(): List<View> {
        return listOf(
            dialogTitle,
            dialogSubtitle,
            okayButton
        )
    }

    // The okay button gets its dismiss handler only here, once the animation has ended.
    override fun onAnimationEnd() {
        okayButton.setOnClickListener { dismiss() }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_signin_complete
    }
}
