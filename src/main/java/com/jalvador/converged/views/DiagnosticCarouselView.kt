/*
 * Hosts a pager of diagnostic steps with a row of four numbered badges that mark the current step.
 * CarouselPagerAdapter builds one DiagnosticViewpagerFragment for each Item and registers a
 * PageListener on it. This view is such a listener: a page's next button moves the pager on by
 * one, and any other page button is passed on to the ButtonListener in listener. updateBadges
 * redraws the badges for a position from itemCount and bridgeDimmed, so both must be set before it
 * runs. The adapter asks the pager to re-measure its height whenever the primary page changes.
 */
package com.jalvador.converged.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.cable.diagnostics.Item
import com.jalvador.converged.ui.diagnostics.DiagnosticViewpagerFragment
import com.jalvador.converged.ui.diagnostics.DynamicHeightViewPager
import com.jalvador.converged.util.renderBridgeCompleted
import com.jalvador.converged.util.renderBridgeUnfocused
import com.jalvador.converged.util.renderStepCompleted
import com.jalvador.converged.util.renderStepFocused
import com.jalvador.converged.util.renderStepUnfocused

class DiagnosticCarouselView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    ConstraintLayout(context, attrs, defStyleAttr),
    DiagnosticViewpagerFragment.PageListener {

    /**
     * Receives the action and fault of a page button that does not move to the next page.
     */
    interface ButtonListener {
        fun onButtonTapped(action: String, fault: String)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_diagnostics_carousel, this)
    }

    /**
     * Number of pages; updateBadges uses it to decide when the badge numbers slide and which
     * position is the last.
     */
    var itemCount = 0
    /**
     * Passed with the third bridge each time it is drawn unfocused.
     */
    var bridgeDimmed = false
    /**
     * Being lateinit, a non-next button tap before this is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: ButtonListener

    override fun onButtonTapped(position: Int, isNext: Boolean, action: String?, fault: String?) {
        if (isNext) {
            // Pages are 0-based, so a tap on the page at position 2 animates to position 3.
            findViewById<DynamicHeightViewPager>(R.id.carouselViewpager).setCurrentItem(
                position + 1,
                true
            )
        } else {
            // Nothing is passed on unless both action and fault are non-null.
            action?.let { fault?.let { listener.onButtonTapped(fault, action) } }
        }
    }

    /**
     * Marks the badge as the current step; its bridge is drawn unfocused because the step after it
     * has not been reached.
     */
    fun TextView.setBadgeFocused(bridge: View? = null, bridgeDimmed: Boolean = false) {
        renderStepFocused()
        if (bridge != null) {
            bridge.renderBridgeUnfocused(bridgeDimmed)
        }
    }

    /**
     * Draws the badge as a step not yet reached; the fourth badge calls this with no bridge, so
     * only its text is styled.
     */
    fun TextView.setBadgeUnfocused(bridge: View? = null, bridgeDimmed: Boolean = false) {
        renderStepUnfocused()
        if (bridge != null) {
            bridge.renderBridgeUnfocused(bridgeDimmed)
        }
    }

    inner class CarouselPagerAdapter(
        fm: FragmentManager,
        private val carouselItems: List<Item>,
        private val listener: DiagnosticViewpagerFragment.PageListener
    ) : FragmentStatePagerAdapter(
        fm, 1
    ) {

        /**
         * The page count follows the list, so an empty list gives a pager with no pages.
         */
        override fun getCount(): Int = carouselItems.size

        override fun getItem(position: Int): Fragment {
            // Builds each page fresh from its Item. The page also receives a flag that is true
            // when buttonAction is null, and its own position, which comes back in onButtonTapped.
            return DiagnosticViewpagerFragment
                .newInstance(
                    carouselItems[position]
                        .imageUrl,
                    carouselItems[position].text,
                    carouselItems[position].buttonText,
                    position,
                    carouselItems[position].buttonAction == null,
                    carouselItems[position].buttonAction,
                    carouselItems[position].buttonLocation
                ).apply {
                    // Each page reports taps to the listener given to the adapter, not to the
                    // view's listener property.
                    this.setListener(listener)
                }
        }


        /**
         * Last position whose page was measured; it starts at -1 so the first primary page is
         * always measured.
         */
        private var mCurrentPosition = -1

        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            super.setPrimaryItem(container, position, `object`)
            // setPrimaryItem is called again and again for the same page, so the pager is measured
            // only when the position changes, and only when the container is a
            // DynamicHeightViewPager.
            if (position != mCurrentPosition && container is DynamicHeightViewPager) {
                val fragment = `object` as Fragment
                val pager = container
                // mCurrentPosition moves only once the fragment has a view, so a page whose view
                // is not yet created is measured on a later call.
                fragment.view?.let {
                    mCurrentPosition = position
                    pager.measureCurrentView(fragment.requireView())
                }
            }
        }
    }

    companion object {
        /**
         * As an extension in the companion it needs a view as receiver. The first block picks the
         * numbers the badges show; the second picks which badges look completed, focused or
         * unfocused.
         */
        fun DiagnosticCarouselView.updateBadges(position: Int) {
            // With four or fewer items the badge numbers are never changed here.
            if (itemCount > 4) {
                // The numbers slide so that badge 3 shows the current step, counted from 1: with
                // itemCount 7 and position 4 the badges read 3, 4, 5. At the last position nothing
                // here matches, so the numbers stay as the previous position left them and only
                // the styling changes.
                if (position >= 3 && position <= itemCount - 2) {
                    findViewById<TextView>(R.id.carouselBadge1).text =
                        (position - 1).toString()

                    with(findViewById<TextView>(R.id.carouselBadge2)) {
                        text = position.toString()
                    }

                    findViewById<TextView>(R.id.carouselBadge3).text =
                        (position + 1).toString()

                } else if (position < 3) {
                    // Near the start the badges read 1, 2, 3, which resets numbers left over from
                    // a later position when moving back.
                    with(findViewById<TextView>(R.id.carouselBadge1)) {
                        text = 1.toString()
                    }

                    with(findViewById<TextView>(R.id.carouselBadge2)) {
                        text = 2.toString()
                    }

                    with(findViewById<TextView>(R.id.carouselBadge3)) {
                        text = 3.toString()
                    }
                }
            }

            // Position 0 focuses badge 1 and leaves the rest unfocused; only bridge 3 gets
            // bridgeDimmed.
            if (position == 0) {
                findViewById<TextView>(R.id.carouselBadge1).setBadgeFocused(
                    findViewById(R.id.carouselBadgeBridge1)
                )
                findViewById<TextView>(R.id.carouselBadge2).setBadgeUnfocused(
                    findViewById(R.id.carouselBadgeBridge2)
                )
                findViewById<TextView>(R.id.carouselBadge3).setBadgeUnfocused(
                    findViewById(R.id.carouselBadgeBridge3),
                    bridgeDimmed
                )
                findViewById<TextView>(R.id.carouselBadge4).setBadgeUnfocused()
            } else if (position == 1) {
                with(findViewById<TextView>(R.id.carouselBadge1)) {
                    val bridge: View = this@updateBadges.findViewById(R.id.carouselBadgeBridge1)
                    renderStepCompleted()
                    bridge.renderBridgeCompleted()
                }

                with(findViewById<TextView>(R.id.carouselBadge2)) {
                    this.setBadgeFocused(this@updateBadges.findViewById(R.id.carouselBadgeBridge2))
                }
                findViewById<TextView>(R.id.carouselBadge3).setBadgeUnfocused(
                    findViewById(R.id.carouselBadgeBridge3),
                    bridgeDimmed
                )
                findViewById<TextView>(R.id.carouselBadge4).setBadgeUnfocused()
            } else if (position == 2) {
                // With itemCount 3 the last position is caught here, so badge 4 is never focused.
                with(findViewById<TextView>(R.id.carouselBadge1)) {
                    val bridge: View = this@updateBadges.findViewById(R.id.carouselBadgeBridge1)
                    renderStepCompleted()
                    bridge.renderBridgeCompleted()
                }
                with(findViewById<TextView>(R.id.carouselBadge2)) {
                    val bridge: View = this@updateBadges.findViewById(R.id.carouselBadgeBridge2)
                    renderStepCompleted()
                    bridge.renderBridgeCompleted()
                }
                findViewById<TextView>(R.id.carouselBadge3).setBadgeFocused(
                    findViewById(R.id.carouselBadgeBridge3),
                    bridgeDimmed
                )
                findViewById<TextView>(R.id.carouselBadge4).setBadgeUnfocused()
            } else if (position in 3..itemCount - 2) {
                // Middle positions, from 3 to itemCount - 2, look the same as position 2. With
                // itemCount 5, position 3 is the only such position. With itemCount 4 the range is
                // empty, and position 3 falls through to the last-position branch.
                with(findViewById<TextView>(R.id.carouselBadge1)) {
                    val bridge: View = this@updateBadges.findViewById(R.id.carouselBadgeBridge1)
                    renderStepCompleted()
                    bridge.renderBridgeCompleted()
                }
                with(findViewById<TextView>(R.id.carouselBadge2)) {
                    val bridge: View = this@updateBadges.findViewById(R.id.carouselBadgeBridge2)
                    renderStepCompleted()
                    bridge.renderBridgeCompleted()
                }
                findViewById<TextView>(R.id.carouselBadge3).setBadgeFocused(
                    findViewById(R.id.carouselBadgeBridge3),
                    bridgeDimmed
                )
                findViewById<TextView>(R.id.carouselBadge4).setBadgeUnfocused()
            } else if (position == itemCount - 1) {

                // At the last position, badges 1 to 3 are completed and badge 4 is focused without
                // a bridge. A position beyond itemCount - 1 matches no branch and leaves the
                // badges unchanged.
                with(findViewById<TextView>(R.id.carouselBadge1)) {
                    val bridge: View = this@updateBadges.findViewById(R.id.carouselBadgeBridge1)
                    renderStepCompleted()
                    bridge.renderBridgeCompleted()
                }
                with(findViewById<TextView>(R.id.carouselBadge2)) {
                    val bridge: View = this@updateBadges.findViewById(R.id.carouselBadgeBridge2)
                    renderStepCompleted()
                    bridge.renderBridgeCompleted()
                }
                with(findViewById<TextView>(R.id.carouselBadge3)) {
                    val bridge: View = this@updateBadges.findViewById(R.id.carouselBadgeBridge3)
                    renderStepCompleted()
                    bridge.renderBridgeCompleted()
                }
                findViewById<TextView>(R.id.carouselBadge4).setBadgeFocused()
            }
        }
    }

}
