/*
 * Extension helpers for RecyclerView and ViewGroup. One caps horizontal fling speed, one reports
 * which notification cards are fully visible once a scroll is in any state other than dragging,
 * and one inflates a layout against a parent.
 */
package com.jalvador.converged.util

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvador.converged.model.Notification
import com.jalvador.converged.ui.notifications.NotificationCardListAdapter
import kotlin.math.abs
import kotlin.math.sign

const val MAX_VELOCITY_X = 5000

fun RecyclerView.addFlingListener() {
    onFlingListener = object : RecyclerView.OnFlingListener() {
        // A fling faster than MAX_VELOCITY_X is restarted at that cap with its sign kept, so -8000
        // becomes -5000, and returning true marks it handled; slower flings return false so the
        // default handling runs.
        override fun onFling(velocityX: Int, velocityY: Int): Boolean {
            val absXVelocity = abs(velocityX)
            var result = false
            if (absXVelocity > MAX_VELOCITY_X) {
                val velocity = MAX_VELOCITY_X * sign(velocityX.toDouble()).toInt()
                fling(velocity, velocityY)
                result =  true
            }
            return result
        }
    }
}

fun RecyclerView.addScrollListener(eventReporter: (List<Notification>) -> Unit) {
    val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Despite the name, this is true for every state other than dragging, that is idle or
            // settling.
            val isScrolling = newState != RecyclerView.SCROLL_STATE_DRAGGING
            if (isScrolling) {
                // This requires a LinearLayoutManager and a NotificationCardListAdapter, or the
                // casts throw. If no item is completely visible, both positions are -1
                // (NO_POSITION), so no index matches and nothing is reported.
                val verticalFirst = (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                val verticalLast = (recyclerView.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
                // Each notification object is stamped with its adapter position before filtering;
                // with first 2 and last 4, the items at indices 2, 3 and 4 are reported.
                val notifications = (recyclerView.adapter as NotificationCardListAdapter).notifications.mapIndexed { index, item -> item.apply { carouselIndex = index } }
                val visibleNotifications = mutableListOf<Notification>().apply {
                    notifications.forEachIndexed { index, item ->
                        if (index in verticalFirst..verticalLast) {
                            add(item)
                        }
                    }
                }
                if (visibleNotifications.isNotEmpty()) {
                    eventReporter(visibleNotifications)
                }
            }
        }
    }
    addOnScrollListener(scrollListener)
}

fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}
