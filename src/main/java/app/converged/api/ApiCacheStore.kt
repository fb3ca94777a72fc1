/*
 * Keeps dashboard API responses in the CacheEntry slots of one DashboardCaches object, behind the
 * DashboardCache interface. Each set method stores its value through setWithTimestamp on its
 * entry, so the entry records when it was written. Each get method returns the CacheEntry itself
 * rather than the bare value, and the caller reads the value from it. The only state is the
 * DashboardCaches passed in, which is shared with anyone else who holds it, plus the app-wide
 * account state that setDashboardAndBill also writes. No call order is required: a get before any
 * set returns whatever the entry holds at that moment.
 */
package app.converged.api

import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.cable.home.DashboardAndBill
import com.jalvador.converged.model.cable.orders.WorkOrder
import com.jalvador.converged.model.dcvs.CustomerValueStatement
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.converged.model.mobile.bills.GetAccountInfoResponse
import com.jalvador.converged.model.mobile.billsummaries.BillSummariesResponse
import com.jalvador.converged.model.mobile.capping.SpendCap
import com.jalvador.converged.model.mobile.cardinfo.CardInfo
import com.jalvador.converged.model.mobile.customerbalance.CustomerBalanceResponse
import com.jalvador.converged.model.mobile.offerings.OfferingsResponse
import com.jalvador.converged.model.mobile.upcomingcharges.UnbilledAmountResponse
import com.jalvador.converged.ui.bills.mobile.charges.recent.model.RecentChargesView
import com.jalvador.converged.ui.fmc.faq.model.FmcHelp
import model.cache.CacheEntry
import model.cache.DashboardCaches

/**
 * The cache holder is passed in rather than built here, so every CacheEntry read or written
 * belongs to the DashboardCaches chosen by whoever creates this store.
 */
class ApiCacheStore(private val apiCache: DashboardCaches) : DashboardCache {
    /**
     * A null response is passed straight to setWithTimestamp.
     */
    override fun setOfferings(offeringsResponse: OfferingsResponse?) {
        apiCache.offeringsCache.setWithTimestamp(offeringsResponse)
    }

    override fun setCardInfo(cardInfo: CardInfo?) {
        apiCache.cardInfoCache.setWithTimestamp(cardInfo)
    }

    override fun setCustomerBalance(customerBalanceResponse: CustomerBalanceResponse?) {
        apiCache.customerBalance.setWithTimestamp(customerBalanceResponse)
    }

    override fun setBalance(balanceHolder: BalanceHolder?) {
        apiCache.balanceCache.setWithTimestamp(balanceHolder)
    }

    override fun setAccountInfo(accountInfoResponse: GetAccountInfoResponse?) {
        apiCache.accountInfoCache.setWithTimestamp(accountInfoResponse)
    }

    override fun setBillSummaries(billSummariesResponse: BillSummariesResponse?) {
        apiCache.billSummariesCache.setWithTimestamp(billSummariesResponse)
    }

    override fun setRecentCharges(recentChargesView: RecentChargesView?) {
        apiCache.recentChargesCache.setWithTimestamp(recentChargesView)
    }

    override fun setFmcHelp(fmcHelp: FmcHelp?) {
        apiCache.fmcFaq.setWithTimestamp(fmcHelp)
    }

    override fun setSpendCap(spendCap: SpendCap?) {
        apiCache.spendCapCache.setWithTimestamp(spendCap)
    }

    /**
     * Stores the combined dashboard and bill in dashboardCache and copies the same reference into
     * JalvaDorApp.instance.accountState, so code reading the account state sees what a later
     * getDashboardAndBill returns; a null argument is written to both.
     */
    override fun setDashboardAndBill(dashboardAndBill: DashboardAndBill?) {
        apiCache.dashboardCache.setWithTimestamp(dashboardAndBill)
        // This second write runs after the cache write and is the class's only effect outside
        // DashboardCaches; updateDashboardAndBill does not repeat it.
        JalvaDorApp.instance.accountState.dashboardAndBill = dashboardAndBill
    }

    /**
     * There is no override modifier, so this is reachable only through an ApiCacheStore reference
     * and not through DashboardCache; the list parameter is non-null, unlike the interface
     * setters' arguments.
     */
    fun setWorkOrders(workOrders: List<WorkOrder>) {
        apiCache.workOrdersCache.setWithTimestamp(workOrders)
    }

    /**
     * Returns the same workOrdersCache entry that setWorkOrders stamps, and is likewise available
     * only on the concrete type.
     */
    fun getWorkOrders(): CacheEntry<List<WorkOrder>> {
        return apiCache.workOrdersCache
    }

    override fun setCustomerValueStatement(dcvStatement: CustomerValueStatement?) {
        apiCache.customerValueStatement.setWithTimestamp(dcvStatement)
    }

    /**
     * Reads serviceStatusCache, which updateDashboardAndBill writes, not dashboardCache, which
     * setDashboardAndBill writes; the two entries can hold different DashboardAndBill values at
     * the same time.
     */
    override fun getDashboardAndBillUpdates(): CacheEntry<DashboardAndBill> {
        return apiCache.serviceStatusCache
    }

    /**
     * Returns the entry that setCardInfo stamped, not an unwrapped CardInfo.
     */
    override fun getCardInfo(): CacheEntry<CardInfo> {
        return apiCache.cardInfoCache
    }

    override fun clearCardInfo() {
        apiCache.cardInfoCache.clear()
    }

    override fun getCustomerBalance(): CacheEntry<CustomerBalanceResponse> {
        return apiCache.customerBalance
    }

    override fun clearRecentCharges() {
        apiCache.customerBalance.clear()
    }

    override fun getBalance(): CacheEntry<BalanceHolder> {
        return apiCache.balanceCache
    }

    override fun clearBalance() {
        apiCache.spendCapCache.clear()
    }

    override fun clearOfferings() {
        apiCache.balanceCache.clear()
    }

    override fun getAccountInfo(): CacheEntry<GetAccountInfoResponse> {
        return apiCache.accountInfoCache
    }

    override fun clearAccountInfo() {
        apiCache.customerValueStatement.clear()
    }

    override fun getBillSummaries(): CacheEntry<BillSummariesResponse> {
        return apiCache.billSummariesCache
    }

    override fun clearBillSummaries() {
        apiCache.billSummariesCache.clear()
    }

    override fun getOfferings(): CacheEntry<OfferingsResponse> {
        return apiCache.offeringsCache
    }

    override fun getFmcHelp(): CacheEntry<FmcHelp> {
        return apiCache.fmcFaq
    }

    override fun clearFmcHelp() {
        apiCache.accountInfoCache.clear()
    }

    override fun getSpendCapValue(): CacheEntry<SpendCap> {
        return apiCache.spendCapCache
    }

    /**
     * Clears two entries in sequence: balanceCache first, then spendCapCache.
     */
    override fun clearSpendCap() {
        apiCache.balanceCache.clear()
        apiCache.spendCapCache.clear()
    }

    override fun clearCustomerValueStatement() {
        apiCache.workOrdersCache.clear()
    }

    override fun getDashboardAndBill(): CacheEntry<DashboardAndBill> {
        return apiCache.dashboardCache
    }

    override fun getCustomerValueStatement(): CacheEntry<CustomerValueStatement> {
        return apiCache.customerValueStatement
    }

    override fun getUnbilledAmount(): CacheEntry<UnbilledAmountResponse> {
        return apiCache.upcomingChargesCache
    }

    /**
     * Writes only serviceStatusCache with a fresh timestamp; dashboardCache and the account state
     * keep their previous values.
     */
    override fun updateDashboardAndBill(dashboardAndBill: DashboardAndBill?) {
        apiCache.serviceStatusCache.setWithTimestamp(dashboardAndBill)
    }

    /**
     * Empties nine entries one after another through clear(), including both dashboard entries, so
     * afterwards getDashboardAndBill and getDashboardAndBillUpdates return cleared entries.
     */
    override fun clearAll() {
        apiCache.balanceCache.clear()
        apiCache.dashboardCache.clear()
        apiCache.spendCapCache.clear()
        apiCache.serviceStatusCache.clear()
        apiCache.customerValueStatement.clear()
        apiCache.recentChargesCache.clear()
        apiCache.accountInfoCache.clear()
        apiCache.billSummariesCache.clear()
        apiCache.customerBalance.clear()
    }

}
