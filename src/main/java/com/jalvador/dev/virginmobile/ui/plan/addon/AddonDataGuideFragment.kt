/*
 * Shows an add-on data guide as a swipeable pager of pages with a matching tab strip, built from
 * page titles passed in the fragment arguments. onCreateView inflates the layout and shows a
 * loading view, and onViewCreated parses the arguments and hands the titles to setupPager.
 * setupPager hides the loading view, creates a TabPagerAdapter and links the pager to the tabs. It
 * then gives each tab a custom view whose title style and underline follow its selection state.
 * TabStyles supplies the title style that is shared by the adapter and the tab listener.
 */
package com.jalvador.dev.virginmobile.ui.plan.addon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.i
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.q
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.jalvador.android.youraccount.R
import com.jalvador.dev.virginmobile.AppComponent
import com.jalvador.dev.virginmobile.AppResources.ViewIds
import com.jalvador.dev.virginmobile.VirginMobileApp
import com.jalvador.dev.virginmobile.base.BindingOwner
import com.jalvador.dev.virginmobile.data.enumtype.MAViewElevation
import com.jalvador.dev.virginmobile.data.enumtype.VMStyle
import com.jalvador.dev.virginmobile.databinding.AddonDataGuideBinding
import com.jalvador.dev.virginmobile.databinding.AddonTabBinding
import com.jalvador.dev.virginmobile.views.VMTextView

class AddonDataGuideFragment: Fragment(), BindingOwner {

    lateinit var viewModelFactory: ViewModelProvider.Factory

    lateinit var appComponent: AppComponent

    /**
     * Built in setupPager and read again there to create each tab's custom view; it stays null
     * until arguments are present.
     */
    private var pagerAdapter: TabPagerAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment's container attaches the returned root
        // itself.
        val binding: AddonDataGuideBinding = DataBindingUtil.inflate(inflater,
            R.layout.addon_data_guide,
            container,
            false
        )
        val view = binding.root

        // Looked up on the inflated binding root, since the fragment's own view is not set yet while it is being created
        view.findViewById<RelativeLayout>(ViewIds.addon_loading_view)?.apply { visibility = View.VISIBLE }
        ViewCompat.setElevation(view, MAViewElevation.FirstLayer.value)
        return view

    }

    override fun onDestroyView() {

        // Clears the pager's child page views before the base class tears down the view hierarchy.
        view?.findViewById<ViewPager>(ViewIds.data_guide_pager)?.apply {
            removeAllViewsInLayout()
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no arguments setupPager never runs, so the loading view stays visible and the pager
        // gets no adapter.
        arguments?.let { setupPager(AddonArgs.parser.parse(it).pages, view) }
        view.findViewById<RelativeLayout>(R.id.back_button).setOnClickListener {
            q.a(view).d()
        }

    }

    private fun setupPager(pages: Array<String>, view: View) {
        view.findViewById<RelativeLayout>(ViewIds.addon_loading_view)?.apply { visibility = View.GONE }
        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        pagerAdapter = TabPagerAdapter(childFragmentManager, pages)
        view.findViewById<ViewPager>(ViewIds.data_guide_pager).apply {
            translationZ = 0f
            adapter = pagerAdapter
            setPageTransformer(false, DetailsPageTransformer())
        }

        // If the tab layout is missing, only the pager is set up, with no tabs or tab styling.
        view.findViewById<TabLayout>(ViewIds.data_guide_tabs)?.let { tabs ->
            tabs.setupWithViewPager(view.findViewById(ViewIds.data_guide_pager))
            (0 until tabs.tabCount).forEach {
                tabs.getTabAt(it)?.let { tab ->
                    tab.customView = pagerAdapter?.createTabView(it)

                }
            }
            // Selection swaps the title between the TabOn and TabOff styles and shows or hides the
            // underline, keeping exactly one tab marked.
            tabs.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
                override fun onTabSelected(p0: TabLayout.Tab?) {
                    p0?.customView?.let {
                        // When the fragment is detached and context is null, the title restyle is
                        // skipped but the underline is still shown.
                        context?.let { ctx ->
                            it.findViewById<VMTextView>(com.helpshift.R.id.title)?.let { title ->
                                title.styles = listOf(TabStyles.tabStyle(true, title.text.toString()))
                            }
                        }
                        it.findViewById<View>(R.id.underline)?.let { underline ->
                            underline.visibility = View.VISIBLE
                        }

                    }

                }

                override fun onTabUnselected(p0: TabLayout.Tab?) {
                    p0?.customView?.let {
                        context?.let { ctx ->
                            it.findViewById<VMTextView>(com.helpshift.R.id.title)?.let { title ->
                                title.styles = listOf(TabStyles.tabStyle(false, title.text.toString()))
                            }
                        }
                        it.findViewById<View>(R.id.underline)?.let { underline ->
                            underline.visibility = View.INVISIBLE
                        }

                    }
                }

                // Reselecting leaves the tab as it is.
                override fun onTabReselected(p0: TabLayout.Tab?) {
                }

            })
            // If tab 0 is already selected, select() is routed to onTabReselected, which does
            // nothing, so tab 0's title colour and underline are set here directly.
            view.findViewById<TabLayout>(ViewIds.data_guide_tabs)?.getTabAt(0)?.run {
                select()
                context?.let { ctx ->
                    customView?.let { customViewAtTabZero ->
                        customViewAtTabZero.findViewById<VMTextView>(com.helpshift.R.id.title)?.let { title ->
                            title.setTextColor(ContextCompat.getColor(ctx, R.color.black))
                        }

                        customViewAtTabZero.findViewById<View>(R.id.underline)?.let { underline ->
                            underline.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    /*
    Page transformer for the data guide pager:
    moves a page's details view while the page is
    next to the center position
     */
    private class DetailsPageTransformer : ViewPager.PageTransformer {
        override fun transformPage(view: View, position: Float) {
            val pageWidth = view.width
            val fragmentDetails = view.findViewById<ConstraintLayout>(R.id.details)

            when {
                // Only positions strictly between -1 and 1 reach the other branches; a
                // page further off center is left as it is.
                position <= -1f || position >= 1f -> Unit //-- intermediate pages, do nothing.
                // Only this branch sets alpha, so a page that reaches exact center is made fully
                // opaque.
                position == 0f -> fragmentDetails.alpha = 1.0f //-- center page, fully opaque.
                else -> { //-- new center page, slide details alongside pager content.
                    // Width 1000 at position 0.5 gives 500: the details move 500 px right while
                    // the page moves 500 px left, so the details stay in place on screen.
                    val translation = pageWidth * position
                    fragmentDetails.translationX = translation
                    // Every page must contain a details layout, because the details view is
                    // dereferenced for any position strictly between -1 and 1.
                    view.translationX = -translation
                }
            }
        }
    }
    /**
     * Maps each title to a page fragment, and each title must contain a decimal number that
     * selects the page.
     */
    private class TabPagerAdapter(fm: FragmentManager, private val titles: Array<String>) : i(fm) {
        override fun getItem(position: Int): Fragment {
            // Every non-digit character is removed before parsing, so "Plan 30" yields 30; a title
            // with no digits leaves an empty string, and toInt then throws NumberFormatException.
            val tabId = titles[position].replace("[\\D]".toRegex(), "").toInt(radix = 10)
            return TabPageFactory.create(tabId)
        }

        override fun getCount(): Int {
            // One page per title, and this count also sets the number of tabs.
            return titles.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }

        /**
         * Inflated with no parent through the application context, so the tab supplies the layout
         * parameters; position 0 is styled as selected to match the initial tab.
         */
        fun createTabView(position: Int): View {
            val binding: AddonTabBinding = DataBindingUtil.inflate(LayoutInflater.from(VirginMobileApp.instance.applicationContext),
                R.layout.addon_tab_layout, null, false)
            binding.title.setStyles(listOf(
                TabStyles.tabStyle(position == 0, titles[position])
            ))
            return binding.root
        }
    }
    /**
     * Builds a Custom style that takes its font face, line height multiplier and colour from TabOn
     * or TabOff and fixes the size at 35, with the given title as its text.
     */
    companion object TabStyles {
        private fun tabStyle(isSelected: Boolean, title: String): VMStyle {
            val styleObj = if (isSelected) VMStyle.TabOn("") else VMStyle.TabOff("")
            return VMStyle.Custom(title,
                styleObj.fontFace,
                35,
                styleObj.lineHeightMultiplier,
                styleObj.textColor
            )
        }
    }
}
