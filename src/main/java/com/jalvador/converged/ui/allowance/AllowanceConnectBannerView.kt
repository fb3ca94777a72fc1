/*
 * Inflates a banner layout into itself and lets the host attach one click action to its card.
 * Calling setListener again replaces the earlier action, because the card holds a single click
 * listener.
 */
package com.jalvador.converged.ui.allowance

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.jalvador.android.youraccount.R
import kotlinx.android.synthetic.main.item_allowance_connect_banner.view.*

class AllowanceConnectBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

  init {
    LayoutInflater.from(context).inflate(R.layout.item_allowance_connect_banner, this, true)
  }

  fun setListener(onClickListener: () -> Unit) {
    cardConnectBanner.setOnClickListener {
      onClickListener()
    }
  }
}
