/*
 * Shows a list of ProductData items as one of three card kinds: a terms card, an intro text card
 * or a product card built from content elements. getItemViewType picks the kind from which field
 * of the item is non-null, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder hands the item to that holder's bind. Assigning a new list to items redraws the
 * whole list. Every tap is passed to the constructor callback as a TapType plus a string.
 */
package com.jalvador.converged.ui.dcvs.tabs

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.dcvs.Content
import com.jalvador.converged.model.dcvs.ProductData
import com.jalvador.converged.model.dcvs.TapType

import kotlin.properties.Delegates

internal class BestBitsProductListAdapter(
        private val productCardCLickListener: (TapType, String) -> Unit
) : RecyclerView.Adapter<BestBitsProductListAdapter.ViewHolder>() {

    /**
     * Only reassigning the property runs the observer, and it refreshes every row with
     * notifyDataSetChanged.
     */
    var items: List<ProductData> by Delegates.observable(emptyList()) { _, _, _ ->
        notifyDataSetChanged()
    }

    /**
     * Terms take precedence over intro, so an item with both is shown as terms. An item with
     * neither is treated as a product, and its bind then requires slotDirective.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            items[position].termsAndConditions != null -> TYPE_TCS
            items[position].introText != null -> TYPE_INTRO
            else -> TYPE_PRODUCT
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = when (viewType) {
            TYPE_TCS -> {
                LayoutInflater.from(parent.context).inflate(R.layout.card_terms_dcvs, parent, false)
            }
            TYPE_INTRO -> {
                LayoutInflater.from(parent.context).inflate(R.layout.card_intro_dcvs, parent, false)
            }
            else -> {
                LayoutInflater.from(parent.context).inflate(R.layout.product_card_dcvs, parent, false)
            }
        }
        // Each holder finds its views by ids from the layout inflated for the same viewType above,
        // so both when blocks must stay in step.
        return when (viewType) {
            TYPE_TCS -> {
                TermsViewHolder(view)
            }
            TYPE_INTRO -> {
                IntroViewHolder(view)
            }
            else -> {
                ProductViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * The base bind does nothing; onCreateViewHolder only ever returns one of the three
     * subclasses.
     */
    open inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        open fun bind(productData: ProductData) {}
    }

    inner class ProductViewHolder(view: View) : ViewHolder(view) {
        private val linearProductCard: LinearLayout = itemView.findViewById(R.id.linearProductCard)
        override fun bind(productData: ProductData) {
            // getItemViewType does not check slotDirective, so a product item without one throws
            // here.
            val slotDirective = productData.slotDirective!!

            // Recycled holders still hold the previous item's child views, so these are cleared
            // before the new ones are added.
            linearProductCard.removeAllViews()
            linearProductCard.setBackgroundColor(Color.parseColor(slotDirective.background))

            // Each Content becomes one child view, in list order. An unknown content type makes
            // the factory throw during binding.
            for (element: Content in slotDirective.views) {
                linearProductCard.addView(
                        ProductCardsDcvsFactory.getUiElements(
                                linearProductCard.context,
                                element,
                                productCardCLickListener
                        )
                )
                // Tapping the card opens its URL, if it has one
                linearProductCard.setOnClickListener {
                    // The url is checked at tap time, so a null or empty url makes the tap do
                    // nothing.
                    if (!slotDirective.url.isNullOrEmpty()) {
                        productCardCLickListener(TapType.URL, slotDirective.url)
                    }
                }
            }
        }
    }

    inner class TermsViewHolder(view: View) : ViewHolder(view) {
        override fun bind(productData: ProductData) {
            // Non-null here because getItemViewType only returns TYPE_TCS when termsAndConditions
            // is set.
            val termsAndConditions = productData.termsAndConditions!!

            // Terms arrive with escaped line breaks
            view.findViewById<TextView>(R.id.dcvsTerms).text =
                    termsAndConditions.terms.replace(
                            "\\n",
                            "" + System.getProperty("line.separator")
                    )
            // The help link has no URL, so an empty string is sent with HELPSHIFT.
            view.findViewById<TextView>(R.id.dcvsHelpshiftLink).setOnClickListener {
                productCardCLickListener(TapType.HELPSHIFT, "")
            }
        }
    }

    inner class IntroViewHolder(view: View) : ViewHolder(view) {
        override fun bind(productData: ProductData) {
            // The cast requires the root view of the intro layout to be a TextView.
            val introText = productData.introText!!
            (view as TextView).text = introText.text
        }
    }

    /**
     * These ids are returned by getItemViewType and switched on in onCreateViewHolder.
     */
    companion object {
        const val TYPE_PRODUCT = 1
        const val TYPE_TCS = 2
        const val TYPE_INTRO = 3
    }
}
