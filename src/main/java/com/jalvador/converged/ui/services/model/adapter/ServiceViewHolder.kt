/*
 * Base holder for expandable service rows. It finds the shared header views, main container and
 * bottom line. Each subclass assigns content to the section that collapses. setBackground styles
 * the row and showDetails toggles the arrow and content. Both take the same expanded flag but act
 * on separate views.
 */
package com.jalvador.converged.ui.services.model.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.services.model.mobileservices.AccessLevel

open class ServiceViewHolder(itemView: View, private val accessLevel: AccessLevel) : RecyclerView.ViewHolder(itemView) {

    val expandableIcon: ImageView = itemView.findViewById(R.id.expandableHeaderIcon)
    val expandableTitle: TextView = itemView.findViewById(R.id.expandableHeaderTitle)
    val expandableImageArrow: ImageView = itemView.findViewById(R.id.expandableHeaderArrow)
    /**
     * content stays null until a subclass's init assigns it. While it is null, showDetails updates
     * only the arrow.
     */
    var content: ConstraintLayout? = null
    var container: ConstraintLayout = itemView.findViewById(R.id.mainContainer)
    val lineBottom: View = itemView.findViewById(R.id.line_bottom)

    fun setBackground(isExpanded: Boolean) {

        // An expanded row gets the off_white background and a visible bottom line, and a collapsed
        // row gets white with no line.
        container.setBackgroundColor(itemView.context.getColor(if (isExpanded) R.color.off_white else R.color.white))
        lineBottom.setVisibility(if (isExpanded) View.VISIBLE else View.GONE)

    }

    open fun showDetails(isExpanded: Boolean) {
        expandableImageArrow.isSelected = isExpanded
        content?.setVisibility(
            if (isExpanded) View.VISIBLE
            else View.GONE
        )
    }
}
