/*
 * Keeps references to the notification bar's views: its icon, title, message, read-more link and
 * close button, plus an inner container that is separate from the root.
 */
package com.jalvador.converged.databinding

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * View binding of the help page's notification bar (notificationBarSection in fragment_help_new).
 */
class NotificationBinding(
    private val rootView: ConstraintLayout,
    val closeIcon: FrameLayout,
    val container: ConstraintLayout,
    val notificationIcon: ImageView,
    val notificationMessage: TextView,
    val notificationTitle: TextView,
    val readMore: TextView
) : ViewBinding {

    /**
     * Narrows getRoot to ConstraintLayout, the type the constructor was given.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
