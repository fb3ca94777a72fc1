package app.diagnostics

import androidx.viewpager.widget.ViewPager
import com.jalvador.converged.views.DiagnosticCarouselView
import com.jalvador.converged.views.DiagnosticCarouselView.Companion.updateBadges

/** Moves the carousel's step badges to the page the user has reached. */
class DiagnosticCarouselPageListener(private val carouselView: DiagnosticCarouselView) :
    ViewPager.SimpleOnPageChangeListener() {

    override fun onPageSelected(position: Int) {
        carouselView.updateBadges(position)
    }
}
