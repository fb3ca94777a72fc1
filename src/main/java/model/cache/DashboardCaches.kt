package model.cache

import com.jalvador.converged.model.cable.home.DashboardAndBill
import com.jalvador.converged.model.cable.orders.WorkOrder
import com.jalvador.converged.model.dcvs.CustomerValueStatement
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.converged.model.mobile.bills.GetAccountInfoResponse
import com.jalvador.converged.model.mobile.billsummaries.BillSummariesResponse
import com.jalvador.converged.model.mobile.capping.SpendCap
import com.jalvador.converged.model.mobile.cardinfo.CardInfo
import com.jalvador.converged.model.mobile.customerbalance.CustomerBalanceResponse
import com.jalvador.converged.model.mobile.mobilenetwork.MobileNetworkModel
import com.jalvador.converged.model.mobile.offerings.OfferingsResponse
import com.jalvador.converged.model.mobile.upcomingcharges.UnbilledAmountResponse
import com.jalvador.converged.ui.bills.mobile.charges.recent.model.RecentChargesView
import com.jalvador.converged.ui.fmc.faq.model.FmcHelp

/**
 * Holds one CacheEntry per dashboard data set. dashboardCache and serviceStatusCache share
 * the DashboardAndBill type but are separate entries, each with its own value and timestamp, so
 * clearing or expiring one leaves the other untouched.
 */
class DashboardCaches(
    val dashboardCache: CacheEntry<DashboardAndBill>,
    val serviceStatusCache: CacheEntry<DashboardAndBill>,
    val balanceCache: CacheEntry<BalanceHolder>,
    val spendCapCache: CacheEntry<SpendCap>,
    val cardInfoCache: CacheEntry<CardInfo>,
    val offeringsCache: CacheEntry<OfferingsResponse>,
    val mobileNetworkCache: CacheEntry<MobileNetworkModel>,
    val workOrdersCache: CacheEntry<List<WorkOrder>>,
    val fmcFaq: CacheEntry<FmcHelp>,
    val customerValueStatement: CacheEntry<CustomerValueStatement>,
    val customerBalance: CacheEntry<CustomerBalanceResponse>,
    val billSummariesCache: CacheEntry<BillSummariesResponse>,
    val upcomingChargesCache: CacheEntry<UnbilledAmountResponse>,
    val recentChargesCache: CacheEntry<RecentChargesView>,
    val accountInfoCache: CacheEntry<GetAccountInfoResponse>
)
