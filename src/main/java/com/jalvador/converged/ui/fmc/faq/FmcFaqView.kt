/*
 * Shows one FAQ entry. render fills the inflated layout with an icon, a title and an HTML
 * description, and wires the arrow to show or hide that description. The expandable flag is the
 * only state and flips on each arrow tap, so the first tap shows the description with an up
 * chevron and the next tap hides it again.
 */
package com.jalvador.converged.ui.fmc.faq

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import com.jalvador.android.youraccount.R

class FmcFaqView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Becomes true once a tap has opened the description, and render does not reset it.
     */
    var expandable: Boolean = false
    init {
        // Attaches the layout with this view as parent, so the findViewById calls below reach its
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_fmc_faq, this)
    }

    fun render (title: String, description: String, icon: Int) {
        findViewById<ImageView>(R.id.imageView).setImageResource(icon)
        findViewById<TextView>(R.id.textTopicTitle).text = title
        // On API 24 and up, the platform parser runs in compact mode with line-break separators
        // for lists and list items. Older versions use HtmlCompat in legacy mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            findViewById<TextView>(R.id.textTopicDescription).text = Html.fromHtml(
                description, Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST or Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM or Html.FROM_HTML_MODE_COMPACT)
        } else {
            findViewById<TextView>(R.id.textTopicDescription).text = HtmlCompat.fromHtml(description, Html.FROM_HTML_MODE_LEGACY)
        }
        // Without this, links inside the parsed HTML would not respond to taps.
        findViewById<TextView>(R.id.textTopicDescription).movementMethod = LinkMovementMethod.getInstance();

        // setOnClickListener replaces any listener from an earlier render call.
        findViewById<ImageView>(R.id.imageArrow).setOnClickListener {
            if (!expandable) {
                findViewById<TextView>(R.id.textTopicDescription).visibility = VISIBLE
                findViewById<ImageView>(R.id.imageArrow).setImageResource(R.drawable.ic_chevron_up)
            } else {
                findViewById<TextView>(R.id.textTopicDescription).visibility = GONE
                findViewById<ImageView>(R.id.imageArrow).setImageResource(R.drawable.ic_chevron_down)
            }
            expandable = !expandable;
        }
    }
}
