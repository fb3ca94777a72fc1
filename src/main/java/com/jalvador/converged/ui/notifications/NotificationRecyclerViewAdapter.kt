/*
 * Shows the notification list as expanded cards and reports button taps and dismissals to the
 * listener passed in. The RecyclerView calls onCreateViewHolder to inflate a card and cache its
 * child views in a ViewHolder, then onBindViewHolder fills that holder from the Notification at
 * the given position. The list and the listener are fixed at construction, so new data means
 * building a new adapter.
 */
package com.jalvador.converged.ui.notifications

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.Notification

/**
 * Reads from the list it is given and never changes it.
 */
class NotificationRecyclerViewAdapter (
    private var notifications: List<Notification>,
    private var notificationButtonClickListener: NotificationButtonClickListener
) : RecyclerView.Adapter<NotificationRecyclerViewAdapter.ViewHolder>() {

    override fun getItemCount(): Int = this.notifications.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item = this.notifications[position]

        // Uses the title as the card's transition name so it can pair with the shared element
        // transition set up by the fragment.
        holder.notificationCard.transitionName = item.title

        holder.titleView.text = item.title
        holder.subtitleView.text = item.subTitle
        holder.buttonView.text = item.buttonText

        // The click sends only the item's action, not the whole notification.
        holder.buttonView.setOnClickListener { notificationButtonClickListener.onButtonClick(item.action) }

        // The !! throws a NullPointerException if dismissible is null, so every item needs it set
        // to true or false.
        if(item.dismissible!!) {
            holder.dismissView.visibility = View.VISIBLE
            holder.dismissView.contentDescription = "Dismiss ${item.title}"
            // Passes the action and the position this row had when it was bound.
            holder.dismissView.setOnClickListener { notificationButtonClickListener.onDismiss(item.action, position) }
        } else {
            holder.dismissView.visibility = View.GONE
        }

        // An image resource id makes the icon visible and left-aligns the subtitle next to it;
        // with no image the icon is removed from layout and the subtitle is centred.
        if(item.image != null) {
            holder.imageView.setImageResource(item.image)
            holder.imageView.visibility = View.VISIBLE
            holder.subtitleView.gravity = Gravity.START
        } else {
            holder.imageView.visibility = View.GONE
            holder.subtitleView.gravity = Gravity.CENTER
        }

        // Stores the bound Notification on the row's root view, so code holding only the view can
        // read it back.
        holder.view.tag = item
    }
    /**
     * Looks up each child view once per inflated card, so rebinding a recycled holder does not
     * search the layout again.
     */
    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val notificationCard: CardView = view.findViewById(R.id.notificationCardExp)
        val titleView: TextView = view.findViewById(R.id.notificationTitle)
        val subtitleView: TextView = view.findViewById(R.id.notificationSubtitle)
        val buttonView: Button = view.findViewById(R.id.notificationButton)
        val dismissView: ImageView = view.findViewById(R.id.notificationDismiss)
        val imageView: ImageView = view.findViewById(R.id.imageView)
    }

    interface NotificationButtonClickListener {
        fun onButtonClick(action: NotificationAction)
        fun onDismiss(action: NotificationAction, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationRecyclerViewAdapter.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_notification_expanded, parent, false)
        return ViewHolder(v)
    }
}
