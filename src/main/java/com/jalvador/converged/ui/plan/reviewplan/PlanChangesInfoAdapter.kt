/*
 * Shows the review-plan info lines in a RecyclerView, one TextView row per ReviewInfo entry.
 * Setting infoList replaces all the rows and refreshes them, and bind picks each row's text by its
 * ReviewInfo case. Only the MoreAboutRates row colors its clickable phrase red and sends taps to
 * the TextClickListener given to the adapter.
 */
package com.jalvador.converged.ui.plan.reviewplan

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jalvador.android.youraccount.R

class PlanChangesInfoAdapter(
    val textClickListener: TextClickListener
) :
    RecyclerView.Adapter<PlanChangesInfoAdapter.BulletTextViewHolder>() {

    interface TextClickListener {
        fun onTextClicked()
    }

    // Empty lists are ignored so the current items stay on screen
    var infoList: List<ReviewInfo> = emptyList()
        set(value) {
            if (value.isNotEmpty()) {
                field = value
                notifyDataSetChanged()
            }
        }

    override fun getItemCount() = infoList.size

    override fun onBindViewHolder(holder: BulletTextViewHolder, position: Int) {
        holder.bind(infoList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BulletTextViewHolder {
        return BulletTextViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_review_plan_changes_info, parent, false)
        )
    }

    inner class BulletTextViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(info: ReviewInfo) {
            when (info) {
                is ReviewInfo.NewPlan -> {
                    // NewPlan rows put the date into the string's format argument; if formatArgs
                    // is null, the row's text is left unset.
                    info.formatArgs?.let { date ->
                        textInfo.text =
                            itemView.context.getString(info.textId, date)
                    }
                }

                ReviewInfo.MoreAboutRates -> {
                    val text = itemView.resources.getString(info.textId)
                    info.clickableText?.let { more ->
                        val spannable = SpannableString(text)
                        // The span covers the first place the phrase appears; for example, the
                        // 17-character phrase found at index 10 colors characters 10 up to 27.
                        spannable.setSpan(
                            ForegroundColorSpan(itemView.context.getColor(R.color.red)),
                            text.indexOf(more), text.indexOf(more) + more.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        textInfo.text = spannable
                        // The listener goes on the whole TextView, so a tap anywhere on the row
                        // counts, not only on the red phrase.
                        textInfo.setOnClickListener { textClickListener.onTextClicked() }
                    }
                }

                ReviewInfo.Remember5G -> {
                    textInfo.setText(info.textId)
                }
            }
        }

        /**
         * Property initializers run during construction, so this lookup is done before bind can
         * ever be called.
         */
        private val textInfo: TextView = view.findViewById(R.id.textInfo)
    }
}
