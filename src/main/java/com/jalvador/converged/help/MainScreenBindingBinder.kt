/*
 * Builds the help screen's FragmentHelpNewBinding from an already inflated view by looking up each
 * child view by ID and wrapping nested sections in their own binding objects. bind works from the
 * top down: each run block first finds a section's container, then searches only inside that
 * container for its children. Because of this, IDs that repeat across sections, such as
 * chevronRightIcon, resolve to the copy in the right item. Every lookup goes through findView, so
 * a missing ID stops binding with an exception rather than producing a partial binding.
 */
package com.jalvador.converged.help

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.airbnb.lottie.LottieAnimationView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.databinding.FragmentHelpNewBinding
import app.ui.binding.ImageTextBinding
import com.jalvador.converged.databinding.NotificationBinding
import app.ui.binding.ToolbarPairBinding
import app.ui.binding.TwoTextBinding

/**
 * Has no fields, so bind can be called for every newly created view without carrying anything over
 * from an earlier one.
 */
object MainScreenBindingBinder {

    /**
     * Expects the passed view to be a NestedScrollView root, and the section containers to be
     * ConstraintLayout or LinearLayout as cast below; a changed layout type throws
     * ClassCastException at the matching cast.
     */
    fun bind(view: View): FragmentHelpNewBinding {

        val accountArea = run {
            // The included section is found first and its children are searched within it, so
            // child IDs only need to be unique inside that section.
            val contentView = findView<View>(view, R.id.accountAreaReferenceInfo)
            val label = findView<TextView>(contentView, R.id.areaReferenceLabel)
            val number = findView<TextView>(contentView, R.id.areaReferenceNumber)

            // Here the label is passed before the number, while accountNumberInfo passes the
            // number first; which TextView ends up behind each binding property depends on this
            // position, and the fragment writes account text through those properties.
            TwoTextBinding(contentView as ConstraintLayout, label, number, 1)
        }
        val accountInfoSection = findView<LinearLayout>(view, R.id.accountInfoSection)
        val accountNumberInfo = run {
            val contentView = findView<View>(view, R.id.accountNumberInfo)
            val number = findView<TextView>(contentView, R.id.accountNumber)
            val label = findView<TextView>(contentView, R.id.accountNumberLabel)

            TwoTextBinding(contentView as ConstraintLayout, number, label, 0)
        }
        val frameLayout = findView<ConstraintLayout>(view, R.id.frameLayout)
        val headerBackground = findView<ImageView>(view, R.id.header_background)
        val headerTitle = findView<TextView>(view, R.id.header_title)
        val inAppLinks = run {
            val contentView = findView<View>(view, R.id.inAppLinkSection)

            val primary = run {
                val itemView = findView<View>(contentView, R.id.virginTvGoAppInfo)
                // chevronRightIcon exists in both in-app link items; searching within itemView
                // rather than contentView picks this item's own icon.
                val forwardIcon = findView<ImageView>(itemView, R.id.chevronRightIcon)
                val icon = findView<ImageView>(itemView, R.id.virginTvGoAppIcon)
                // The item root is passed twice to ImageTextBinding, as the root and again as a
                // separate container argument.
                val container = itemView as ConstraintLayout
                val subtitle = findView<TextView>(itemView, R.id.virginTvGoAppSubTitle)
                val title = findView<TextView>(itemView, R.id.virginTvGoAppTitle)

                ImageTextBinding(container, forwardIcon, icon, container, subtitle, title, 2)
            }
            val secondary = run {
                val itemView = findView<View>(contentView, R.id.vmConnectAppInfo)
                val forwardIcon = findView<ImageView>(itemView, R.id.chevronRightIcon)
                val icon = findView<ImageView>(itemView, R.id.vmConnectAppIcon)
                val container = itemView as ConstraintLayout
                val subtitle = findView<TextView>(itemView, R.id.vmConnectAppSubTitle)
                val title = findView<TextView>(itemView, R.id.vmConnectAppTitle)

                ImageTextBinding(container, forwardIcon, icon, container, subtitle, title, 3)
            }

            // The item found first becomes primary and the second becomes secondary; the fragment
            // attaches its click handlers by these positions.
            ToolbarPairBinding(contentView as LinearLayout, primary, secondary)
        }
        val moreHelp = run {
            val contentView = findView<View>(view, R.id.moreHelpSection)

            val primary = run {
                val itemView = findView<View>(contentView, R.id.customerCommunityInfo)
                val forwardIcon = findView<ImageView>(itemView, R.id.chevronRightIcon)
                val container = itemView as ConstraintLayout
                val icon = findView<ImageView>(itemView, R.id.customerCommunityIcon)
                val subtitle = findView<TextView>(itemView, R.id.customerCommunitySubTitle)
                val title = findView<TextView>(itemView, R.id.customerCommunityTitle)

                ImageTextBinding(container, forwardIcon, container, icon, subtitle, title)
            }
            val secondary = run {
                val itemView = findView<View>(contentView, R.id.deviceHelpInfo)
                val container = itemView as ConstraintLayout
                val icon = findView<ImageView>(itemView, R.id.deviceHelpIcon)
                val subtitle = findView<TextView>(itemView, R.id.deviceHelpSubTitle)
                val title = findView<TextView>(itemView, R.id.deviceHelpTitle)
                val image = findView<ImageView>(itemView, R.id.imageView5)

                // This item has no chevron lookup; imageView5 is bound instead and passed last.
                ImageTextBinding(container, container, icon, subtitle, title, image)
            }

            ToolbarPairBinding(contentView as LinearLayout, primary, secondary)
        }
        val notificationBarInfoSection = findView<LinearLayout>(view, R.id.notificationBarInfoSection)
        val notificationBarSection = run {
            val contentView = findView<View>(view, R.id.notificationBarSection)
            // closeIcon is a FrameLayout, not an ImageView; the fragment gives it its own click
            // listener.
            val closeIcon = findView<FrameLayout>(contentView, R.id.closeIcon)
            val container = contentView as ConstraintLayout
            val notificationIcon = findView<ImageView>(contentView, R.id.notificationIcon)
            val notificationMessage = findView<TextView>(contentView, R.id.notificationMessage)
            val notificationTitle = findView<TextView>(contentView, R.id.notificationTitle)
            val readMoreLink = findView<TextView>(contentView, R.id.readMore)

            // container is passed twice, once as the binding root and once as a separate view
            // argument.
            NotificationBinding(
                container,
                closeIcon,
                container,
                notificationIcon,
                notificationMessage,
                notificationTitle,
                readMoreLink,
            )
        }
        val popularLinkTitle = findView<TextView>(view, R.id.popularLinkTitle)
        // A ConstraintLayout Group; setting its visibility applies to every view it references at
        // once.
        val popularLinksSection = findView<Group>(view, R.id.popularLinksSection)
        val popularTiles = findView<RecyclerView>(view, R.id.popularTiles)
        val progressBar = findView<LottieAnimationView>(view, R.id.progressBar)
        val tiles = findView<RecyclerView>(view, R.id.tiles)

        // Arguments are positional and must follow the binding constructor's order; the root cast
        // throws if the inflated root is not a NestedScrollView.
        return FragmentHelpNewBinding(
            view as NestedScrollView,
            accountArea,
            accountInfoSection,
            accountNumberInfo,
            frameLayout,
            headerBackground,
            headerTitle,
            inAppLinks,
            moreHelp,
            notificationBarInfoSection,
            notificationBarSection,
            popularLinkTitle,
            popularLinksSection,
            popularTiles,
            progressBar,
            tiles,
        )
    }

    // Finds a required child view or throws naming the missing ID.
    private fun <T : View> findView(parent: View, id: Int): T =
        ViewBindings.findChildViewById<T>(parent, id)
            ?: throw NullPointerException(
                "Missing required view with ID: " + parent.resources.getResourceName(id)
            )
}
