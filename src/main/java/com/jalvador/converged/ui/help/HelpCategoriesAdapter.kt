/*
 * Binds a list of help categories to a RecyclerView, with one help_cat_item row per category
 * showing its name. A tap on a row's text is handed, together with that category, to the listener
 * given at construction, so the host decides what opening a category does.
 */
package com.jalvador.converged.ui.help

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.help.HelpCategory

class HelpCategoriesAdapter(
    private var helpCategoryList: List<HelpCategory>,
    private var onHelpLinkClickListener: OnHelpLinkClickListener):
        RecyclerView.Adapter<HelpCategoriesAdapter.ViewHolder>() {

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looked up once per holder, so that binding does not repeat findViewById.
         */
        val textView: TextView = view.findViewById(R.id.helpCatName)
    }

    interface OnHelpLinkClickListener {
        fun onHelpLinkClick(category: HelpCategory)
    }

    override fun getItemCount(): Int {
        return helpCategoryList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = helpCategoryList[position]
        holder.textView.text = item.name

        // The listener is replaced on every bind, so a recycled holder reports the item now at its
        // position and not the one it showed before.
        holder.textView.setOnClickListener {
            onHelpLinkClickListener.onHelpLinkClick(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ViewHolder(inflater.inflate(R.layout.help_cat_item, parent, false))
    }
}
