/*
 * Fills a RecyclerView with spend-cap info rows whose layout is chosen by each item's own type
 * field: header, subheader or info. Header and subheader rows share HeaderViewHolder and differ
 * only in layout. Info rows expand and collapse by flipping the expanded flag stored on the item
 * and rebinding that position, so the state lives in the dataset rather than in the views. The
 * clickListener gets the item from a header back button or from a link inside an info subtitle.
 */
package com.jalvador.converged.ui.services

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.mobile.spendcap.SpendCapInfoItem
import com.jalvador.converged.util.inflate

/**
 * The list is used as given. Its items are changed in place when rows are expanded or collapsed.
 */
class SpendControlsInfoAdapter(
    private val dataset: List<SpendCapInfoItem>,
    private val clickListener: (SpendCapInfoItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These match the values of SpendCapInfoItem.type. Any value other than 0 or 2 is shown as an
     * info row.
     */
    companion object {
        const val TYPE_ITEM = 1
        const val TYPE_HEADER = 0
        const val TYPE_SUBHEADER = 2
    }

    override fun getItemCount() = dataset.size

    override fun getItemViewType(position: Int) = dataset[position].type

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val infoItem = dataset[position]
        when (holder) {
            is InfoViewHolder -> {
                holder.bind(infoItem, clickListener)
                // Tapping a row flips expanded on the item and asks for a rebind, e.g. a collapsed
                // row becomes expanded, so bind shows the subtitle, an up chevron and an off_white
                // background.
                holder.view.setOnClickListener {
                    infoItem.expanded = !infoItem.expanded
                    // position is captured when the row is bound and refreshes that slot.
                    notifyItemChanged(position)
                }
            }

            is HeaderViewHolder -> holder.bind(infoItem, clickListener)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> {
                val view = parent.inflate(R.layout.item_spendcap_info_header, false)
                HeaderViewHolder(view)
            }
            TYPE_SUBHEADER -> {
                val view = parent.inflate(R.layout.item_spendcap_info_subheader, false)
                HeaderViewHolder(view)
            }
            else -> {
                // TYPE_ITEM and every unrecognised type land here.
                val view = parent.inflate(R.layout.item_spendcap_info, false)
                InfoViewHolder(view)
            }
        }
    }

    inner class InfoViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        fun bind(infoItem: SpendCapInfoItem, clickListener: (SpendCapInfoItem) -> Unit) {
            // title and subTitle are string resource ids, resolved with the row's own context.
            view.findViewById<TextView>(R.id.infoTitle).text = view.context.getString(infoItem.title)
            view.findViewById<TextView>(R.id.infoSubTitle).text = view.context.getString(infoItem.subTitle)
            view.findViewById<ImageView>(R.id.infoIcon).setImageResource(infoItem.icon)

            // Visibility, chevron and background are all set in both branches, because recycled
            // holders would otherwise keep a previous item's look.
            if (infoItem.expanded) {
                view.findViewById<TextView>(R.id.infoSubTitle).visibility = View.VISIBLE
                view.findViewById<ImageView>(R.id.infoChevron).setImageResource(R.drawable.ic_chevron_up)
                view.findViewById<ConstraintLayout>(R.id.itemSpendcapInfoLayout)
                    .setBackgroundColor(view.context.getColor(R.color.off_white))
            } else {
                view.findViewById<TextView>(R.id.infoSubTitle).visibility = View.GONE
                view.findViewById<ImageView>(R.id.infoChevron).setImageResource(R.drawable.ic_chevron_down)
                view.findViewById<ConstraintLayout>(R.id.itemSpendcapInfoLayout)
                    .setBackgroundColor(view.context.getColor(R.color.white))
            }

            // Only items with a url get a link, and the url itself is never read here. Items
            // without one keep the plain subtitle set above.
            if (infoItem.url != null) {
                // Turns a fixed part of the subtitle into a clickable, underlined link
                val link = SpannableString(view.context.getString(infoItem.subTitle))
                val clickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // The adapter only passes the item to the caller; opening anything is left
                        // to the clickListener.
                        clickListener.invoke(infoItem)
                    }

                    // Draws the link black and underlined instead of in the theme's link colour.
                    override fun updateDrawState(textPaint: TextPaint) {
                        textPaint.color = view.context.getColor(R.color.black)
                        textPaint.isUnderlineText = true
                    }
                }
                // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the range is not
                // added to the link.
                link.setSpan(clickableSpan, 115, 121, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                view.findViewById<TextView>(R.id.infoSubTitle).text = link
                // Without LinkMovementMethod the TextView would not pass taps to the
                // ClickableSpan.
                view.findViewById<TextView>(R.id.infoSubTitle).movementMethod =
                    LinkMovementMethod.getInstance()
            }
        }
    }

    inner class HeaderViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        fun bind(infoItem: SpendCapInfoItem, clickListener: (SpendCapInfoItem) -> Unit) {
            // The ?. lets a layout without a backButton bind without error. When the button is
            // present, it passes this header's item to the listener.
            view.findViewById<ImageButton>(R.id.backButton)?.setOnClickListener {
                clickListener.invoke(infoItem)
            }
        }
    }
}
