/*
 * Holds the views of the help page: a header with title and background, account details shown as
 * two-text rows, a notification bar with its own binding, in-app and more-help toolbar pairs,
 * popular links, tile lists and a loading animation. It only keeps the references handed to its
 * constructor. The root stays private and is reached through getRoot, so callers get the scroll
 * container only as the binding's root.
 */
package com.jalvador.converged.databinding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.ui.binding.ToolbarPairBinding
import app.ui.binding.TwoTextBinding
import com.airbnb.lottie.LottieAnimationView

/**
 * View binding of layout fragment_help_new; MainScreenBindingBinder finds its views (this build
 * has no binding generator).
 */
class FragmentHelpNewBinding(
    private val rootView: NestedScrollView,
    val accountAreaReferenceInfo: TwoTextBinding,
    val accountInfoSection: LinearLayout,
    val accountNumberInfo: TwoTextBinding,
    val frameLayout: ConstraintLayout,
    val headerBackground: ImageView,
    val headerTitle: TextView,
    val inAppLinkSection: ToolbarPairBinding,
    val moreHelpSection: ToolbarPairBinding,
    val notificationBarInfoSection: LinearLayout,
    val notificationBarSection: NotificationBinding,
    val popularLinkTitle: TextView,
    val popularLinksSection: Group,
    val popularTiles: RecyclerView,
    val progressBar: LottieAnimationView,
    val tiles: RecyclerView
) : ViewBinding {

    /**
     * Returns the NestedScrollView type rather than a plain View, so callers can use scroll
     * methods without casting.
     */
    override fun getRoot(): NestedScrollView = rootView
}
