/*
 * Handles the result of an oomph package check. It runs the view model's FMC customer check, then
 * fetches orders in ioScope to amend the dashboard-and-bill, and finally caches and publishes the
 * amended object from uiScope.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.home.DashboardAndBill
import com.jalvador.converged.model.cable.user.ProductDetails
import com.jalvador.converged.model.login.OAuthToken
import kotlinx.coroutines.launch

/**
 * Callback for oomph packages check.
 */
internal class DashboardAndBillOomphCallback(
    private val viewModel: MainActivityViewModel,
    private val dashboardAndBill: DashboardAndBill,
    private val products: List<ProductDetails>?,
    private val urlMap: Map<String, String>,
    private val token: OAuthToken,
    private val convId: String
) : (String, String) -> Unit {
    /**
     * The two package strings arrive through the (String, String) -> Unit function type this class
     * implements.
     */
    override fun invoke(oomphPackages: String, oomphUltimatePackages: String) {
        viewModel.checkUserIsFmcCustomer(
            dashboardAndBill,
            products,
            oomphPackages,
            oomphUltimatePackages
        )

        // The FMC check above finishes before this launch, and invoke returns without waiting for
        // the order fetch.
        viewModel.ioScope.launch {
            val amendedDashboardAndBill = viewModel.getOrders(
                dashboardAndBill,
                urlMap,
                token,
                convId
            )
            // The amended result is handed back to uiScope before the cache and dashboard data are
            // touched.
            viewModel.uiScope.launch {
                viewModel.apiCacheRepo.setDashboardAndBill(amendedDashboardAndBill)
                viewModel.dashboardAndBillData.value = Resource.success(amendedDashboardAndBill)
            }
        }
    }
}
