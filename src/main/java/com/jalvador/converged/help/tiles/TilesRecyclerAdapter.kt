/*
 * Turns a list of help tiles into RecyclerView rows or grid cells. The LayoutType given at
 * construction picks which one for the whole adapter. ListAdapter diffs each submitted list with
 * the shared ItemDiffCallback. onCreateViewHolder inflates the chosen layout and wraps it in a
 * HelpTileViewHolder, and onBindViewHolder fills in the title, icon, tint and click handler for
 * each position. Only the row layout also gets a background that depends on where the tile sits in
 * the list.
 */
package com.jalvador.converged.help.tiles

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.viewbinding.ViewBindings
import com.jalvador.android.youraccount.R
import com.jalvador.converged.help.HelpTileUi
import app.ui.binding.ImageFrameBinding
import util.text.CompactHelpTileLayout
import util.text.HelpTileViewHolder
import util.text.StandardHelpTileLayout

/**
 * The layout type is fixed for the adapter's lifetime, so every holder it creates uses the same
 * layout.
 */
internal class TilesRecyclerAdapter(
    private val layoutType: LayoutType,
    private val onItemClick: (HelpTileUi) -> Unit
) : ListAdapter<HelpTileUi, HelpTileViewHolder>(itemDiffCallback) {

    enum class LayoutType {
        ROWS, GRID
    }

    companion object {
        /**
         * One callback instance is shared by every adapter, which works because it holds no state.
         */
        val itemDiffCallback = ItemDiffCallback()
    }

    /**
     * Both checks use equals, so a tile whose data changes counts as a different item and is
     * diffed as a removal plus an insertion rather than an in-place change.
     */
    class ItemDiffCallback : DiffUtil.ItemCallback<HelpTileUi>() {
        override fun areItemsTheSame(oldItem: HelpTileUi, newItem: HelpTileUi): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: HelpTileUi, newItem: HelpTileUi): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * viewType is ignored here; the layout comes only from layoutType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HelpTileViewHolder {
        val layout = when (layoutType) {
            LayoutType.ROWS -> {
                // attachToRoot is false because the RecyclerView attaches the item view itself.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_tile_row_with_icon, parent, false)
                // Each lookup fails at once, naming the missing resource, if the inflated layout
                // lacks that view, rather than passing a null into the binding.
                val chevron = ViewBindings.findChildViewById<ImageView>(view, R.id.blackChevronRight)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.blackChevronRight))
                val icon = ViewBindings.findChildViewById<ImageView>(view, R.id.icon)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.icon))
                val title = ViewBindings.findChildViewById<TextView>(view, R.id.title)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.title))
                // This cast requires the layout's root view to be a ConstraintLayout.
                StandardHelpTileLayout(ImageFrameBinding(view as ConstraintLayout, chevron, icon, title))
            }

            LayoutType.GRID -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_nav_tile_with_icon, parent, false)
                val icon = ViewBindings.findChildViewById<ImageView>(view, R.id.icon)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.icon))
                val iconFrame = ViewBindings.findChildViewById<FrameLayout>(view, R.id.iconFrame)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.iconFrame))
                val title = ViewBindings.findChildViewById<TextView>(view, R.id.title)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.title))
                CompactHelpTileLayout(ImageFrameBinding(view as ConstraintLayout, icon, iconFrame, title))
            }
        }
        return HelpTileViewHolder(layout, onItemClick)
    }

    override fun onBindViewHolder(holder: HelpTileViewHolder, position: Int) {
        val tile = getItem(position)
        holder.binding.title.text = tile.title
        // The listener is set again on every bind, so a recycled view reports the tile it now
        // shows and not the one it held before.
        holder.itemView.setOnClickListener { holder.onItemClick(tile) }
        // This when has no else branch, so adding an Icon value will not compile until it gets a
        // drawable here.
        val iconRes = when (tile.icon) {
            HelpTileUi.Icon.Broadband -> R.drawable.ic_broadband
            HelpTileUi.Icon.YourAccount -> R.drawable.ic_your_account
            HelpTileUi.Icon.Billing -> R.drawable.ic_billing_new
            HelpTileUi.Icon.ChangeYourPackage -> R.drawable.ic_change_your_package
            HelpTileUi.Icon.Mobile -> R.drawable.ic_mobile_new
            HelpTileUi.Icon.Volt -> R.drawable.ic_volt
            HelpTileUi.Icon.Television -> R.drawable.ic_television
            HelpTileUi.Icon.Landline -> R.drawable.ic_landline
            HelpTileUi.Icon.MovingHome -> R.drawable.ic_moving_home
            HelpTileUi.Icon.PopularViewBill -> R.drawable.ic_popular_link_view_bill
            HelpTileUi.Icon.PopularSlowNoBroadband -> R.drawable.ic_popular_link_slow_no_broadband
            HelpTileUi.Icon.PopularWifiBoosters -> R.drawable.ic_popular_link_wifi_boosters
            HelpTileUi.Icon.PopularEBilling -> R.drawable.ic_popular_link_e_billing
            HelpTileUi.Icon.Default -> R.drawable.ic_default_tile
        }
        holder.binding.icon.setImageResource(iconRes)
        // Default tiles get their own tint colour; every other icon shares one grey.
        val color = holder.itemView.context.getColor(
            when (tile.icon) {
                HelpTileUi.Icon.Default -> R.color.default_tile_icon_color
                else -> R.color.vm_grey_333
            }
        )
        holder.binding.icon.imageTintList = ColorStateList.valueOf(color)
        // Compact cells keep the background from their layout; only rows get a background chosen
        // by position.
        if (!holder.binding.isCompact) {
            // With three tiles, position 0 gets the first background, 2 the last and 1 the middle;
            // a single tile matches 0 first, so it gets the first background.
            holder.itemView.setBackgroundResource(when (position) {
                0 -> R.drawable.background_tile_row_first
                itemCount - 1 -> R.drawable.background_tile_row_last
                else -> R.drawable.background_tile_row_middle
            })
        }
    }
}
