/*
 * Draws the link with the default URLSpan styling, then overrides its text color.
 */
package app.hyperlink

import android.text.TextPaint
import android.text.style.URLSpan

class HyperLinkSpan(linkUrl: String, private val color: Int) : URLSpan(linkUrl) {

  override fun updateDrawState(ds: TextPaint) {
    super.updateDrawState(ds)
    ds.setColor(color)
  }
}
