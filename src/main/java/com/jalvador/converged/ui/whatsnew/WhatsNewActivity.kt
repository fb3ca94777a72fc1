/*
 * Runs a swipeable intro of layout-only pages with a tab indicator, a Next button and a Skip
 * button. Layout resources go into WhatsNewFragmentPagerAdapter, which creates one
 * WhatsNewFragment per page. A page-scroll callback relabels Next as Done and hides Skip on the
 * last page. Skip, and Next on the last page, both leave through navigateToMainActivity.
 */
package com.jalvador.converged.ui.whatsnew

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.collection.SparseArrayCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.splash.SplashViewModel
import com.jalvador.converged.util.invisible
import com.jalvador.converged.util.visible
import kotlinx.android.synthetic.main.activity_whatsnew.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class WhatsNewActivity : AppCompatActivity() {

    private val viewModel: SplashViewModel by viewModel()
    private var pagerAdapter: WhatsNewFragmentPagerAdapter? = null

    /**
     * Tells the view model the intro was dismissed before launching MainActivity; finish() then
     * takes this activity off the back stack, so Back does not return to the intro.
     */
    private fun navigateToMainActivity() {
        viewModel.confirmWhatsNewDismissed()
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_whatsnew)

        // The list order is the page order; with three layouts the item count is 3 and the last
        // index is 2.
        pagerAdapter = WhatsNewFragmentPagerAdapter(
            activity = this,
            fragmentLayouts = listOf(
                R.layout.fragment_whatsnew_page_1,
                R.layout.fragment_whatsnew_page_2,
                R.layout.fragment_whatsnew_page_3
            )
        )

        whatsNewPager.adapter = pagerAdapter

        whatsNewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // The first branch matches only when position equals itemCount - 1, which is 2
                // with three pages, so page 2 shows Done and hides Skip. If pagerAdapter were
                // null, the branch value would be null, would never equal an Int, and the else
                // branch would run. During a drag, position is the leftmost visible page.
                when (position) {
                    pagerAdapter?.itemCount?.minus(
                        1
                    ) -> {
                        nextBtn.text = getString(R.string.done)
                        skipBtn.invisible()
                    }
                    else -> {
                        nextBtn.text = getString(R.string.next)
                        skipBtn.visible()
                    }
                }
            }
        })


        // The empty configuration lambda gives the tabs no text or icon, so they only track the
        // pager position.
        TabLayoutMediator(indicator, whatsNewPager) { _, _ ->
        }.attach()

        skipBtn.setOnClickListener {
            navigateToMainActivity()
        }

        nextBtn.setOnClickListener {
            // On index 2 of 3 this exits. Otherwise it animates to the next page, so Next never
            // goes past the last index.
            if (whatsNewPager.currentItem == pagerAdapter?.itemCount?.minus(1)) {
                navigateToMainActivity()
            } else {
                whatsNewPager.setCurrentItem(whatsNewPager.currentItem + 1, true)
            }
        }
    }

    /**
     * As an inner class, the adapter holds a reference to the enclosing activity as well as to the
     * activity passed to FragmentStateAdapter.
     */
    inner class WhatsNewFragmentPagerAdapter(
        activity: WhatsNewActivity,
        fragmentLayouts: List<Int>
    ) :
        FragmentStateAdapter(activity) {

        private var screens: List<Int> = fragmentLayouts
        /**
         * Maps each position to the last fragment created for it; if a page is created again, put
         * replaces the older entry.
         */
        private var fragments = SparseArrayCompat<WhatsNewFragment>(fragmentLayouts.size)

        override fun createFragment(position: Int): Fragment {
            val fragment = WhatsNewFragment.newInstance(screens[position])
            fragments.put(position, fragment)
            return fragment
        }

        /**
         * Returns null for a position whose fragment has not been created yet.
         */
        fun getItem(position: Int): WhatsNewFragment? {
            return fragments[position, null]
        }

        override fun getItemCount(): Int {
            return screens.size
        }
    }
}
