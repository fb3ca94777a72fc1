/*
 * Draws a fixed list of five family-plan member slots. Positions below the subscriber count are
 * bound to that subscriber, and the rest become an add-member slot whose click goes to
 * FamilyMemberListener. Holders are recycled between both kinds of slot, so each bind path sets
 * the image's icon, click and accessibility state left by the other.
 */
package com.jalvador.converged.ui.plan

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.mobile.balance.MASubscriber
import com.jalvador.converged.util.displayableName

class FamilyPlanMembersAdapter(
        private val subscribers: List<MASubscriber>,
        private val listener: FamilyMemberListener
) : RecyclerView.Adapter<FamilyPlanMembersAdapter.MemberViewHolder>() {

    companion object {
        private const val MAX_SUBSCRIBERS_SIZE = 5
    }

    override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
        if (position < subscribers.size) {
            holder.bind(subscribers[position])
        } else {
            holder.setViewAsAddAccount()
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MemberViewHolder {
        val inflatedView = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_familyplan_member, viewGroup, false)
        return MemberViewHolder(inflatedView)
    }

    /**
     * The count ignores the list size: with two subscribers, positions 2 to 4 are add-member
     * slots; with five or more, no add slot appears and subscribers past the fifth are never
     * shown.
     */
    override fun getItemCount(): Int = MAX_SUBSCRIBERS_SIZE

    inner class MemberViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val image = view.findViewById<ImageView>(R.id.imageMember)
        private val name = view.findViewById<TextView>(R.id.textMember)

        fun bind(subscriber: MASubscriber) {
            // Only a roleType of exactly "FullAccess" picks the admin icon and, below, appends the
            // admin string to the name; any other value, null included, is treated as a plain
            // member.
            val resId = if (subscriber.roleType == "FullAccess") {
                R.drawable.ic_admin_member
            } else {
                R.drawable.ic_family_member
            }
            // Undoes what setViewAsAddAccount may have left on a recycled holder, so a member slot
            // is neither clickable nor read out by accessibility services.
            image.run {
                setImageResource(resId)
                contentDescription = null
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                setOnClickListener(null)
                isClickable = false
            }
            val adminSuffix = itemView.resources.getString(R.string.admin)
            val displayName = subscriber.displayableName()
            // Without a username the name is cut to its tail and ellipsized at the start; for
            // example an eight-character name "abcdefgh" gives an end index of 5 and shows
            // "...fgh".
            if (subscriber.username.isNullOrEmpty()) {
                name.ellipsize = TextUtils.TruncateAt.START
                val usernameEndIndex = displayName.length - 3
                // Keep only the last three characters, prefixed with an ellipsis
                val shortenedName = displayName.replaceRange(0, usernameEndIndex, "...")
                name.text = shortenedName
                if (subscriber.roleType == "FullAccess") {
                    name.text = "$shortenedName $adminSuffix"
                }
            } else {
                name.text = displayName
                if (subscriber.roleType == "FullAccess") {
                    name.text = "$displayName $adminSuffix"
                }
                name.ellipsize = TextUtils.TruncateAt.END
            }
            itemView.context?.let {
                name.setTextColor(it.getColor(R.color.black))
            }
        }

        fun setViewAsAddAccount() {
            image.run {
                contentDescription = resources.getString(R.string.content_desc_add_member)
                setImageResource(R.drawable.ic_add_member)
                setOnClickListener { listener.onFamilyMemberAddClicked() }
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
            }
            // Clears the member text so a recycled holder shows no leftover name under the add
            // icon.
            name.text = null
        }
    }

    interface FamilyMemberListener {
        fun onFamilyMemberAddClicked()
    }
}
