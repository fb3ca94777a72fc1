/*
 * Builds a bottom bar that stays on screen and shows a pluralised message count, a tappable body,
 * a close icon and an optional indicator image. make finds a host view by walking up from the
 * given view, then inflates the layout into it and wraps it with a fade callback. It then sets the
 * text, both click handlers and the indicator visibility, and returns the bar without showing it,
 * so the caller still calls show. Either tap runs the caller's callback first and then dismisses
 * the bar.
 */
package com.jalvador.converged.ui.contactus

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.ContentViewCallback
import com.jalvador.android.youraccount.R

class EvdeDexCustomSnackBar(
    parent: ViewGroup,
    content: View,
    contentViewCallback: ContentViewCallback
) : BaseTransientBottomBar<EvdeDexCustomSnackBar>(parent, content, contentViewCallback) {

    companion object {

        fun make(
            view: View,
            messagesNumber: Int,
            showIndicator: Boolean = true,
            onViewClickListener: () -> Unit,
            onCloseClickListener: () -> Unit
        ): EvdeDexCustomSnackBar {
            // Throws IllegalArgumentException when no host is found, so the view passed in must
            // already sit inside a CoordinatorLayout or FrameLayout.
            val customSnackBar = createCustomSnackBar(view)

            customSnackBar.setMessagesNumber(messagesNumber)
            customSnackBar.setOnClickListener(onViewClickListener)
            customSnackBar.setOnCloseButtonClickListener(onCloseClickListener)
            customSnackBar.toggleTabIndicator(showIndicator)

            return customSnackBar
        }

        private fun createCustomSnackBar(view: View): EvdeDexCustomSnackBar {
            val parent = findSuitableParent(view)
                ?: throw IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.")

            // The parent is passed only so the root layout params resolve, and attachToRoot is
            // false because the base bar adds the content view itself.
            val customView = LayoutInflater.from(view.context)
                .inflate(R.layout.view_snackbar_live_person, parent, false)

            // Both animations reset alpha to their start value first, so a fade that is cut short
            // never leaves the next one starting midway, and they use the delay and duration the
            // base bar supplies.
            val contentViewCallback = object : ContentViewCallback {
                override fun animateContentIn(delay: Int, duration: Int) {
                    customView.alpha = 0f
                    customView.animate()
                        .alpha(1f)
                        .setDuration(duration.toLong())
                        .setStartDelay(delay.toLong())
                        .start()
                }

                override fun animateContentOut(delay: Int, duration: Int) {
                    customView.alpha = 1f
                    customView.animate()
                        .alpha(0f)
                        .setDuration(duration.toLong())
                        .setStartDelay(delay.toLong())
                        .start()
                }
            }

            return EvdeDexCustomSnackBar(parent, customView, contentViewCallback)
        }

        /**
         * Walks up the view hierarchy from the provided view
         * to find a suitable parent for the Snackbar.
         *
         * Returns the first of these that is met:
         * 1. A `CoordinatorLayout`.
         * 2. A FrameLayout with id `@android:id/content`.
         * Otherwise the topmost other FrameLayout met on the way.
         *
         * @param view The starting view (commonly a child view such as a button).
         * @return A suitable parent ViewGroup, or null if none is found.
         */
        private fun findSuitableParent(view: View?): ViewGroup? {
            var parent: ViewGroup? = null
            var currentView: View? = view

            // A do-while is safe with a null start view, because neither branch matches null, the
            // loop ends after one pass and the method returns null.
            do {
                when {
                    // Return the first CoordinatorLayout found
                    currentView is CoordinatorLayout -> return currentView

                    // If FrameLayout, check if it's the platform’s root content frame
                    currentView is FrameLayout -> {
                        // The content frame returns at once, so only other FrameLayouts are
                        // stored, and each one overwrites the last. For a button in frame A,
                        // inside a LinearLayout, inside frame B, the result is B.
                        parent = if (currentView.id == android.R.id.content) {
                            return currentView
                        } else {
                            currentView
                        }
                    }
                }

                // Move up the hierarchy
                currentView = currentView?.parent as? View
            } while (currentView != null)

            // This is null when the path holds no CoordinatorLayout or FrameLayout at all.
            return parent
        }


    }

    /**
     * Clears the padding and background of the base bar's wrapper view so only the inflated layout
     * shows. With LENGTH_INDEFINITE the bar stays until a tap handler or the caller dismisses it.
     */
    init {
        view.setPadding(0, 0, 0, 0)
        view.setBackgroundColor(context.getColor(android.R.color.transparent))
        duration = LENGTH_INDEFINITE
    }

    private fun setMessagesNumber(number: Int): EvdeDexCustomSnackBar {
        // getQuantityString picks the plural form by number and also formats number into it, so
        // with an English locale 1 selects the one form and 3 the other form.
        val textView = view.findViewById<TextView>(R.id.textMessages)
        // Fetch the correct string from plurals
        val messageText = textView.context.resources.getQuantityString(
            R.plurals.live_person_custom_snack_bar_messages,
            number,
            number
        )
        textView.text = messageText
        return this
    }

    private fun setOnClickListener(onClick: () -> Unit) {
        val snackBarView = view.findViewById<ConstraintLayout>(R.id.viewCustomSnackBar)
        // The callback runs before dismiss, so it sees the bar while it is still showing.
        snackBarView.setOnClickListener {
            onClick.invoke()
            dismiss()
        }
    }

    private fun setOnCloseButtonClickListener(onCloseClick: () -> Unit) {
        val imageCloseView = view.findViewById<ImageView>(R.id.imageClose)

        imageCloseView.setOnClickListener {
            onCloseClick.invoke()
            dismiss()
        }
    }

    private fun toggleTabIndicator(isVisible: Boolean) {
        val tabIndicatorView = view.findViewById<ImageView>(R.id.imageTabIndicator)


        when (isVisible) {
            true -> {
                tabIndicatorView.visibility = View.VISIBLE
            }

            // GONE rather than INVISIBLE, so the hidden indicator also takes no layout space.
            false -> tabIndicatorView.visibility = View.GONE
        }

    }
}
