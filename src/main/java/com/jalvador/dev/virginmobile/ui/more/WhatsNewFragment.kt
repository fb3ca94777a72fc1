/*
 * Shows a paged What's New screen with tabs and a done button. onCreateView builds a ViewPager
 * whose inner adapter serves pages from WhatsNewPages through the child fragment manager, adds a
 * depth page transformer and links a tab layout. This setup happens only if an activity is
 * attached at that moment. onViewCreated wires the done button to the nav controller of the
 * activity's nav_container and records in MASession that the screen has been shown.
 */
package com.jalvador.dev.virginmobile.ui.more

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.Navigation
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.jalvador.android.youraccount.R
import com.jalvador.dev.virginmobile.ModuleResources.ViewIds
import com.jalvador.dev.virginmobile.databinding.FragmentWhatsNewBinding
import com.jalvador.dev.virginmobile.data.enumtype.MAViewElevation
import com.jalvador.dev.virginmobile.util.MASession
import com.jalvador.dev.virginmobile.util.anim.DepthPageTransformer
import com.jalvador.dev.virginmobile.views.VMButton

class WhatsNewFragment : Fragment() {

    /**
     * Assigned in onCreateView only when an activity is attached; otherwise any later read throws.
     */
    lateinit var pager: ViewPager
    lateinit var pagerAdapter: PagerAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (view.findViewById<VMButton>(ViewIds.success_done_btn) as VMButton).setOnClickListener {
            activity?.let {
                val navController = Navigation.findNavController(it as Activity, R.id.nav_container)
                navController?.d()
            }
        }
        // Marked as shown as soon as the view is created, whether or not the user presses done.
        MASession.setWhatsNewShown(true)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val layoutView = DataBindingUtil.inflate<FragmentWhatsNewBinding>(
            inflater, R.layout.fragment_whats_new, container, false
        )

        if (activity != null) {

            pager = layoutView.whatsNewPager

            // The child fragment manager makes the page fragments belong to this fragment, not to
            // the activity.
            childFragmentManager.let {
                pagerAdapter = WhatsNewPagerAdapter(it)
            }
            pager.adapter = pagerAdapter
            pager.setPageTransformer(false, DepthPageTransformer())
            val tabLayout = layoutView.tabLayout
            // Builds one tab per adapter page, giving three tabs.
            tabLayout.setupWithViewPager(pager)
        }

        (layoutView.root).let {
            ViewCompat.setElevation(it, MAViewElevation.SecondLayer.getValue())
        }

        return layoutView.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {}

    /**
     * Pager adapter for the three What's New pages.
     */
    private inner class WhatsNewPagerAdapter (fm: FragmentManager) : androidx.fragment.app.i(fm) {

        override fun getItem(position: Int): Fragment {

            return WhatsNewPages.newPage(position)

        }

        override fun getCount(): Int {
            // The count is fixed, so positions 0, 1 and 2 are the only ones passed to
            // WhatsNewPages.newPage.
            return 3
        }
    }
}
