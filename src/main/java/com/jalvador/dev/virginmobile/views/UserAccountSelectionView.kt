/*
 * Lays out one UserAccountSingleView per filtered subscriber. Every view sits centred in this
 * layout and is then spread into a horizontal row through translationX, with the selected line
 * drawn larger. bindSubscribers compares a stored subscriber version with the session's to choose
 * between a full rebuild and a plain reselection; rebuildViews ends by calling selectSubscriber,
 * which marks each child and positions it through animateToPosition. A tap stores the chosen
 * msisdn in the session only while no move animation is counted as pending, and a generation
 * number keeps delayed callbacks from an earlier build off that counter.
 */
package com.jalvador.dev.virginmobile.views

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.jalvador.android.youraccount.R
import com.jalvador.dev.virginmobile.data.model.balance.MASubscriberModel
import com.jalvador.dev.virginmobile.util.MASession
import com.jalvador.dev.virginmobile.util.SpringInterpolator
import kotlin.math.abs
import kotlin.math.max

class UserAccountSelectionView : RelativeLayout {

    /**
     * Children keyed by row position; animateToPosition relies on the keys running without gaps
     * from 0.
     */
    private var singleViews = mutableMapOf<Int, UserAccountSingleView>()
    /**
     * Counts move animations still running or just finished; saveSelectedMsisdn ignores taps while
     * this is above zero.
     */
    private var pendingAnimations = 0
    /**
     * Incremented on every rebuild so that delayed decrements posted for old children are dropped
     * once the counter has been reset.
     */
    private var animationGeneration = 0
    private var lastSubscriberVersion: Long = -1

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize()
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initialize()
    }

    private fun initialize() {
        clipChildren = false
    }

    fun bindSubscribers(
        unorderedSubscribers: ArrayList<MASubscriberModel>,
        authedMobileLine: MASubscriberModel?,
        selectedMobileLine: String?
    ) {
        // Same version as the last build: the children are kept and only the selection moves,
        // animated.
        if (lastSubscriberVersion == MASession.FeatureFlags.subscriberVersion) {
            selectSubscriber(selectedMobileLine, false)
        } else if (unorderedSubscribers.size > 0) {
            rebuildViews(unorderedSubscribers, authedMobileLine, selectedMobileLine)
            // Recorded even when rebuildViews returns early with no children, so this version will
            // not trigger another rebuild.
            lastSubscriberVersion = MASession.FeatureFlags.subscriberVersion
        }
    }

    private fun rebuildViews(
        unorderedSubscribers: ArrayList<MASubscriberModel>,
        authedMobileLine: MASubscriberModel?,
        selectedMobileLine: String?
    ) {
        removeAllViews()
        singleViews = mutableMapOf()
        pendingAnimations = 0
        animationGeneration += 1

        // Without an authed msisdn the layout is left empty.
        val authedMsisdn = authedMobileLine?.msisdn ?: return
        val subscribers = MASession.FeatureFlags.filterSubscribers(unorderedSubscribers, authedMsisdn)
        if (subscribers.count() < 1) return

        // One shared params object centres every child on the same spot; the row comes only from
        // translationX.
        val viewParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        viewParams.addRule(CENTER_IN_PARENT, TRUE)

        var viewIndex = 0
        for (subscriber in subscribers) {
            // Subscribers without an msisdn get no view and do not advance viewIndex.
            val msisdn = subscriber.msisdn ?: continue
            val singleView = UserAccountSingleView(context)
            singleView.bind(authedMsisdn, subscriber)
            singleView.clipChildren = false
            addView(singleView, viewParams)
            singleView.setOnClickListener {
                saveSelectedMsisdn(msisdn)
            }
            singleViews[viewIndex] = singleView
            viewIndex += 1
        }

        // Immediate, so the first layout jumps into place instead of animating out from the
        // centre.
        selectSubscriber(selectedMobileLine, true)
    }

    fun selectSubscriber(msisdn: String?, immediate: Boolean = false) {
        if (msisdn == null) return

        var selectedIndex: Int? = null

        for ((index, view) in singleViews) {
            val viewMsisdn = view.subscriber.msisdn
            if (viewMsisdn == msisdn) {
                selectedIndex = index
                view.setIsSelected(true)
            } else {
                view.setIsSelected(false)
            }
        }

        // An msisdn that matches no child clears every selection flag but leaves the positions
        // unchanged.
        selectedIndex?.let { selectedIndex_ ->
            val dp = getSpacing()
            // getSpacing returns dp, converted here to pixels for translationX.
            val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)

            for ((index, view) in singleViews) {
                animateToPosition(view, index, selectedIndex_, px, !immediate)
            }

            if (!immediate) {
                // An extra 400 ms hold on top of the per-view 350 ms animations, so taps stay
                // blocked slightly longer.
                pendingAnimations += 1
                val generation = animationGeneration
                postDelayed({ if (generation == animationGeneration) pendingAnimations -= 1 }, 400)
            }
        }
    }

    // Places the views in a centered row, with the selected one drawn at the large avatar size.
    private fun animateToPosition(
        view: UserAccountSingleView,
        index: Int,
        selectedIndex: Int,
        spacing: Float,
        animated: Boolean
    ) {
        val subscribers = singleViews.size.toFloat()
        val selectedWidth = resources.getDimension(R.dimen.user_account_single_view_avatar_large)
        val sidesWidth = resources.getDimension(R.dimen.user_account_single_view_avatar_small)

        var actualSpacing = spacing
        // Between the ends, the gap shrinks by half the size difference spread over all gaps,
        // which keeps the row symmetric about the selected view.
        if (selectedIndex == 0 || selectedIndex == singleViews.size - 1) {
            // Special case: Increased spacing
        } else {
            actualSpacing -= (((selectedWidth - sidesWidth) / 2f) / max(0f, subscribers - 1f))
        }

        // Distance from the first child's centre to the last child's, using the unadjusted
        // spacing; starting half of it to the left centres the row.
        val total =
            ((selectedWidth + sidesWidth) / 2f) +
            (sidesWidth * max(0f, subscribers - 2f)) +
            (spacing * max(0f, subscribers - 1f))

        val left = -(total / 2f)

        var offset = left
        // Each earlier child adds its width plus the gap, minus half of the first child's width,
        // and this child then adds half its own width, giving a centre-to-centre distance. For 3
        // views with index 1 selected, widths 80 and 56 and spacing 28px: the gap is 22, the total
        // is 180, and the offsets are -90, 0 and 90.
        if (index > 0) {
            for (i in 0..index - 1) {
                val currentWidth = if (i == selectedIndex) selectedWidth else sidesWidth
                offset += currentWidth
                if (i == 0) {
                    offset -= (currentWidth / 2f)
                }
                offset += actualSpacing
            }
            if (index != selectedIndex) {
                offset += sidesWidth / 2f
            } else {
                offset += selectedWidth / 2f
            }
        }

        if (!animated) {
            view.translationX = offset
        } else {
            pendingAnimations += 1

            val velocityMultiplier = abs(selectedIndex - index).times(0).toLong()
            // Starts from the current translationX, so a move interrupted by a new selection
            // continues from where it stopped.
            val property = PropertyValuesHolder.ofFloat(TRANSLATION_X.name, view.translationX, offset)

            ObjectAnimator.ofPropertyValuesHolder(view, property).apply {
                startDelay = velocityMultiplier
                duration = 350
                interpolator = SpringInterpolator(0.3, 3.0)
            }.start()

            val generation = animationGeneration
            // Releases this animation's hold on taps once it should have ended, unless a rebuild
            // has happened in the meantime.
            postDelayed({
                if (generation == animationGeneration) pendingAnimations -= 1
            }, velocityMultiplier.plus(350))
        }
    }

    private fun getSpacing(): Float {
        // Spacing in dp, tighter as the row grows.
        return when (singleViews.size) {
            2 -> 35f
            3, 4 -> 28f
            else -> 17.5f
        }
    }

    private fun saveSelectedMsisdn(msisdn: String) {
        // Taps made during a move are dropped, not queued.
        if (pendingAnimations == 0) {
            MASession.FeatureFlags.storeSelectedMsisdn(msisdn)
        }
    }
}
