/*
 * Lists recent charges grouped by a Long header key, with one row per key and a nested charge list
 * inside each row. Setting recentCharges copies its keys into headers and redraws every row.
 * headers supplies both the row count and the key that each position binds. StickyHeaderDecoration
 * reads the same keys through getHeaderForCurrentPosition.
 */
package com.jalvador.converged.ui.bills.mobile.charges.recent.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.bills.mobile.charges.recent.model.ChargeView
import com.jalvador.converged.ui.bills.mobile.charges.recent.model.getHeaderDate

class RecentChargesAdapter(
    private val onClick: (ChargeView) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Row order follows the map's key iteration order at the time the map was set.
     */
    private var headers: List<Long> = emptyList()

    var recentCharges: Map<Long, List<ChargeView>> = mapOf()
        set(value) {
            field = value
            headers = field.keys.toList()
            notifyDataSetChanged()
        }

    /**
     * Out-of-range positions give 0 instead of throwing. With 3 headers, positions 0 to 2 return a
     * key, while -1 or 3 return 0.
     */
    fun getHeaderForCurrentPosition(position: Int): Long {
        return if (position >= 0 && position <= headers.size - 1) headers[position] else 0
    }

    override fun getItemCount() = headers.size
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val header = headers[position]
        (holder as ItemViewHolder).bind(header)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_recent_charges, parent, false)
        return ItemViewHolder(view)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val textHeader: TextView = itemView.findViewById(R.id.textHeader)
        private val chargeDetails: RecyclerView = itemView.findViewById(R.id.chargeDetailsRecyclerView)
        /**
         * Each holder keeps one nested adapter for its whole life and passes the outer onClick to
         * it, so taps on any nested row reach the same callback.
         */
        private val chargeListAdapter = ChargeListAdapter(onClick)

        fun bind(header: Long) {
            textHeader.text = header.getHeaderDate()

            // This reads the adapter's recentCharges property, because the local with the same
            // name is only in scope after this line.
            val recentCharges = recentCharges[header]
            if (recentCharges != null) {
                chargeDetails.adapter = chargeListAdapter
                // A mutable copy is passed, and ChargeListAdapter clears its list before each
                // submit, so the nested rows are rebuilt on every bind.
                chargeListAdapter.submitList(recentCharges.toMutableList())
            }
        }
    }
}
