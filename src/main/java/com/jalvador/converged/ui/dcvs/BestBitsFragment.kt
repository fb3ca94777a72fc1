/*
 * Shows a screen of products grouped into tabs, loaded through BestBitsViewModel and delivered by
 * LiveData to onBestBitsResult. When the view is created it hides the navigation bar, saves the
 * current month name, starts observing, requests the data and wires swipe-to-refresh, which clears
 * the main view model's cache and requests again. The first successful result with tabs builds the
 * TabLayout and its listener. Later results only redraw the cards of the selected tab, and the
 * listener reads productMap so it always sees the newest data.
 */
package com.jalvador.converged.ui.dcvs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import app.api.headers.ApiRequestHeaders
import analytics.events.AnalyticsTracker
import com.google.android.material.tabs.TabLayout
import com.helpshift.support.Support
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.dcvs.BestBitsData
import com.jalvador.converged.model.dcvs.ProductData
import com.jalvador.converged.model.dcvs.TapType
import com.jalvador.converged.model.dcvs.Type
import com.jalvador.converged.ui.addonconfirm.AddonViewModelCreator
import com.jalvador.converged.ui.dcvs.tabs.BestBitsProductListAdapter
import com.jalvador.converged.ui.mainactivity.ApiErrorDialogFragment
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.util.AppSession
import com.jalvador.converged.util.IPreferenceUtils
import kotlinx.android.synthetic.main.fragment_best_bits.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class BestBitsFragment : Fragment() {

    private val bestBitsViewModel: BestBitsViewModel by viewModel()
    private val sharedPreferences: IPreferenceUtils by inject()
    /**
     * Tap handler for product cards: HELPSHIFT opens one help article in MainActivity, URL logs a
     * link event and then opens a web view, and every other tap type is ignored.
     */
    private val adapter = BestBitsProductListAdapter { type, url ->
        when (type) {
            TapType.HELPSHIFT -> {
                Support.showSingleFAQ(activity as MainActivity, getString(R.string.helpshift_dcvs_terms), AppSession.hsConfig)
            }
            TapType.URL -> {
                with(AnalyticsTracker) {
                    when {
                        // The checks run in order, so a PDF link on the provider host is logged as
                        // a download, not as an internal link.
                        url.contains(".pdf") -> logLinkClick("download_link", url, "Bestbits pdfurl", "PDF")
                        url.contains("provider.example") -> logLinkClick("internal_link", url, "Bestbits weburl", null)
                        else -> logLinkClick("external_link", url, "Bestbits weburl", null)
                    }
                }
                val title = getString(R.string.user_best_bits_screen_toolbar)
                // Passes the URL, the toolbar title and three colour resource ids to the web view
                // destination.
                val action = BestBitsFragmentDirections.actionBestBitsFragmentToWebviewFragment(url, title, R.color.white, R.color.medium_purple, R.color.white)
                findNavController().navigate(action)
            }
            else -> {
            }
        }
    }
    /**
     * Kept as a field so the same observer instance is registered with the LiveData.
     */
    private val apiObserver: Observer<Resource<BestBitsData>> = Observer { onBestBitsResult(it) }
    // The latest result's products, which the tab listener reads, so a refresh reaches every tab
    private var productMap: Map<String, List<ProductData>> = emptyMap()

    /**
     * Assigned in onViewCreated and used only by swipe-to-refresh.
     */
    lateinit var mainViewModel: MainActivityViewModel

    private fun getCustomerValueStatement() {
        bestBitsViewModel.getCustomerValueStatement(ApiRequestHeaders.getServiceEndpoints(requireContext()))
    }

    /**
     * Stores the English month name, for example "March", whatever the device locale is, and
     * overwrites the value on each visit.
     */
    private fun saveWhichMonthThisScreenIsDisplayed() {
        val date = Calendar.getInstance().time
        val formatter = SimpleDateFormat("MMMM", Locale.ENGLISH)
        val currentMonth = formatter.format(date)
        sharedPreferences.putString("DCVS_ACCESS_BEST_BITS_SCREEN", currentMonth)
    }

    private fun setProductsTabs(data: BestBitsData) {
        // Maps the visible tab label to a Type name; a tab whose text is not one of these labels
        // is ignored when it is selected.
        val tabKeyToType = mapOf(
            getString(R.string.best_bits_screen_title_tab_tv) to Type.TV.name,
            getString(R.string.best_bits_screen_title_tab_broadband) to Type.BROADBAND.name,
            getString(R.string.best_bits_screen_title_tab_phone) to Type.PHONE.name,
        )

        productMap = data.productMap
        // No tabs means this is the first result for this view, so tabs and the listener are added
        // once and later refreshes do not duplicate them.
        if (tabs.tabCount == 0) {
            data.tabs?.forEach {
                tabs.addTab(tabs.newTab().apply { text = getString(it) })
            }
            // A single tab gets a white background.
            if (data.tabs?.size == 1) context?.let { tabs.setBackgroundColor(it.getColor(R.color.white)) }
            // addTab auto-selects the first tab before the listener exists, so no selection
            // callback fires and the first cards are shown here, using the map's first key.
            showProductCards(data.productMap, data.productMap.keys.first())
            tabs.addOnTabSelectedListener(
                object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab) {
                        tabKeyToType[tab.text.toString()]?.let { showProductCards(productMap, it); trackTabSelectedOnAdobe(it) }
                    }
                    override fun onTabUnselected(tab: TabLayout.Tab) {
                        // no op
                    }

                    override fun onTabReselected(tab: TabLayout.Tab) {
                        // no op
                    }
                }
            )
        } else {
            // Refresh path: requires a selected tab whose label is in tabKeyToType and redraws
            // that tab from the new map.
            showProductCards(data.productMap, tabKeyToType[tabs.getTabAt(tabs.selectedTabPosition)!!.text.toString()]!!)
        }
    }

    private fun showErrorDialog(code: ErrorCode?) {
        activity?.let {
            // The dialog's button pops the back stack, so an error always leaves this screen.
            ApiErrorDialogFragment.newInstance(
                object : ApiErrorDialogFragment.ServiceStatusListener {
                    override fun onButtonTapped() {
                        findNavController().popBackStack()
                    }
                    override fun onCableLinkTapped(position: Int) {
                        // no op
                    }
                },
                errorCode = code?.let { code.str },
                buttonText = getString(R.string.okay)
            )
                .show(it.supportFragmentManager, "ApiErrorDialogFragment")
        }
    }

    @VisibleForTesting
    fun showProductCards(map: Map<String, List<ProductData>>, type: String) {
        val bestBitsProductsToDisplay = arrayListOf<ProductData>()
        bestBitsProductsToDisplay.addAll(map[type] ?: emptyList())
        if (type == Type.TV.name) {
            if (map[Type.SKY_SPORT.id] != null && map[Type.BT_SPORT.id] != null) {
                bestBitsProductsToDisplay.addAll(map[Type.SKY_SPORT.id] ?: emptyList())
            } else {
                bestBitsProductsToDisplay.addAll(map[Type.SKY_SPORT.id] ?: emptyList())
                bestBitsProductsToDisplay.addAll(map[Type.BT_SPORT.id] ?: emptyList())
            }
            bestBitsProductsToDisplay.addAll(map[Type.SKY_CINEMA.id] ?: emptyList())
        }
        if (type == Type.PHONE.name) {
            bestBitsProductsToDisplay.addAll(map[Type.MOBILE.id] ?: emptyList())
        }
        // The sort is stable, so items with equal terms keep the order above, and a null terms
        // value sorts before any non-null one.
        adapter.items = bestBitsProductsToDisplay.sortedWith(compareBy { product -> product.termsAndConditions?.terms })
    }

    @VisibleForTesting
    fun trackTabSelectedOnAdobe(type: String) {
        if (type == Type.BROADBAND.name) {
            AnalyticsTracker.logDynatraceAction("dcvs.bestbits.tab.broadband", null)
        } else if (type == Type.TV.name) {
            AnalyticsTracker.logDynatraceAction("dcvs.bestbits.tab.tv", null)
        } else {
            AnalyticsTracker.logDynatraceAction("dcvs.bestbits.tab.phone", null)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_best_bits, container, false)

    override fun onDetach() {
        // Restores the navigation bar that onViewCreated hides.
        super.onDetach()
        (activity as MainActivity).showNavigationBar()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logFragmentScreen("Cable_Bills_BestBits", this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            (it as MainActivity).hideNavigationBar()
        }
        // Runs each time the view is created, not once per fragment instance.
        saveWhichMonthThisScreenIsDisplayed()

        // Click listeners
        backButton.setOnClickListener { onBackButtonClick() }
        mainViewModel = AddonViewModelCreator.createViewModel(JalvaDorApp, MainViewModelFactory) as MainActivityViewModel

        // Observers
        bestBitsViewModel.bestBitsDataLiveData.observe(viewLifecycleOwner, apiObserver)
        // Requested after the observer is registered, so the result reaches onBestBitsResult.
        getCustomerValueStatement()
        swipeToRefreshLayout.setOnRefreshListener { onSwipeToRefresh() }
        AnalyticsTracker.logDynatraceAction("dcvs.bestbits", null)

        // The adapter is a field, so its items outlive the view while the tabs belong to the new
        // view.
        recyclerView.adapter = adapter
    }

    private fun onBackButtonClick() {
        findNavController().popBackStack()
    }

    private fun onSwipeToRefresh() {
        // Clear the cached data and reload it
        mainViewModel.clearBestBitsCache()
        getCustomerValueStatement()
    }

    private fun onBestBitsResult(result: Resource<BestBitsData>?) {
        // Runs for every status, including statuses that only reach the empty branch, so the
        // refresh spinner always stops.
        swipeToRefreshLayout.isRefreshing = false
        when (result?.status) {
            Resource.Status.SUCCESS -> {
                progressBar.visibility = View.GONE
                // A success result without tabs hides the progress bar and shows nothing new.
                result?.data?.let { data ->
                    data.tabs?.let {
                        setProductsTabs(data)
                    }
                }
            }
            Resource.Status.ERROR -> {
                progressBar.visibility = View.GONE
                // Passes the result's error code, which the dialog turns into its str value or
                // null.
                showErrorDialog(result?.errorCode())
            }
            else -> {
            }
        }
    }
}
