/*
 * Inflates view_status_issue into this vertical LinearLayout, then lets the caller attach
 * behaviour: setListener stores a StatusFragment.StatusListener, and three setters hook a caller's
 * callback to the connect, TV control and TV go banners of that layout.
 */
package app.diagnostics

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.status.StatusFragment
import com.jalvador.converged.views.PromotionBannerItemView

/**
 * Service status card of a product with open outages: its title, one IssueItemView per outage in
 * R.id.statusHolder, the app promotion banners and the oomph call section.
 */
class StatusIssueView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    @JvmField
    var statusListener: StatusFragment.StatusListener? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_status_issue, this)
    }

    fun setListener(listener: StatusFragment.StatusListener) {
        statusListener = listener
    }

    /**
     * Each call replaces the banner's earlier click listener; the id must be in the inflated
     * layout for the lookup to find a view.
     */
    fun setConnectBannerListener(listener: () -> Unit) {
        findViewById<PromotionBannerItemView>(R.id.connectBanner).setOnClickListener { listener() }
    }

    fun setTvControlBannerListener(listener: () -> Unit) {
        findViewById<PromotionBannerItemView>(R.id.tvControlBanner).setOnClickListener { listener() }
    }

    fun setTvGoBannerListener(listener: () -> Unit) {
        findViewById<PromotionBannerItemView>(R.id.tvGoBanner).setOnClickListener { listener() }
    }
}
