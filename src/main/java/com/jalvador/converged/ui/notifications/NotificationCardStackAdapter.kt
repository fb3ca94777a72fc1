/*
 * Binds a mutable list of Notification objects to RecyclerView cards inflated from
 * item_notification. onCreateViewHolder inflates a row and the ViewHolder caches its four child
 * views. onBindViewHolder then fills title and subtitle, shows the dismiss icon only for
 * dismissible true, and sets image visibility and subtitle gravity based on whether an image
 * resource is present. Dismiss taps go to the listener with the notification's action and the
 * position captured at bind time. clear() empties the same list object that was passed in, so the
 * caller's list empties too.
 */
package com.jalvador.converged.ui.notifications

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.Notification

internal class NotificationCardStackAdapter(
    private var notifications: ArrayList<Notification>,
    private var notificationButtonClickListener: NotificationButtonClickListener
) :
    RecyclerView.Adapter<NotificationCardStackAdapter.ViewHolder>() {

    companion object {
        const val TYPE_OFFERS = "offers"
        const val TYPE_SERVICES = "services"
    }

    /**
     * Delegating to super gives every row the default type 0, so onCreateViewHolder can ignore
     * viewType and use one layout.
     */
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    fun clear() {
        notifications.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount() = notifications.size

    /**
     * Throws IndexOutOfBoundsException for any position outside 0 until getItemCount().
     */
    fun getItem(position: Int): Notification = notifications[position]

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val notification = notifications[position]
        holder.titleView.text = notification.title
        holder.subtitleView.text = notification.subTitle

        // A null dismissible hides the dismiss icon, as false does.
        when (notification.dismissible) {
            true -> {
                with(holder.dismissView) {
                    visibility = View.VISIBLE
                    // The click is forwarded only when action is non-null, so a dismissible card
                    // with a null action shows an icon that does nothing.
                    setOnClickListener {
                        notification.action?.let { action ->
                            notificationButtonClickListener.onDismiss(action, position)
                        }
                    }
                }
            }
            false -> {
                with(holder.dismissView) {
                    visibility = View.GONE
                }
            }
            null -> holder.dismissView.visibility = View.GONE
        }

        // Both branches set visibility and gravity because a recycled holder keeps whatever the
        // previous row left there.
        when (notification.image) {
            null -> {
                with(holder.imageView) {
                    visibility = View.GONE
                }
                holder.subtitleView.gravity = Gravity.CENTER
            }
            else -> {
                // image is a drawable resource id, smart-cast to non-null here.
                holder.imageView.setImageResource(notification.image)
                holder.imageView.visibility = View.VISIBLE
                holder.subtitleView.gravity = Gravity.START
            }
        }

        // The tag lets code holding only the row view recover the bound notification.
        holder.view.tag = notification
    }

    internal inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.notificationTitle)
        val subtitleView: TextView = view.findViewById(R.id.notificationSubtitle)
        val dismissView: ImageView = view.findViewById(R.id.notificationDismiss)
        val imageView: ImageView = view.findViewById(R.id.imageView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_notification, parent, false)
        return ViewHolder(view)
    }

    /**
     * Of these callbacks, the adapter itself invokes only onDismiss.
     */
    interface NotificationButtonClickListener {
        fun onButtonClick(notificationAction: NotificationAction)
        fun onDismiss(notificationAction: NotificationAction, index: Int)
        fun onCardClick()
    }
}
