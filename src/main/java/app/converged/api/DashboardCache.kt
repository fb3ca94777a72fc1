/*
 * Declares a cache for dashboard, bill, balance, offering, card, spend-cap, account and help data.
 * Reads return a CacheEntry wrapper rather than the raw value, and writes take nullable values.
 * Most kinds pair a getter with a setter, and many also add a clear method.
 */
package app.converged.api

import com.jalvador.converged.model.cable.home.DashboardAndBill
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

interface DashboardCache {
    fun getDashboardAndBill(): CacheEntry<DashboardAndBill>
    /**
     * The dashboard-and-bill entry has two writers, this set and the update below, plus a separate
     * getDashboardAndBillUpdates reader.
     */
    fun setDashboardAndBill(dnb: DashboardAndBill?)
    fun updateDashboardAndBill(dnb: DashboardAndBill?)

    /**
     * Customer balance has a getter and a setter but no clear method.
     */
    fun getCustomerBalance(): CacheEntry<CustomerBalanceResponse>
    fun setCustomerBalance(response: CustomerBalanceResponse?)

    fun getOfferings(): CacheEntry<OfferingsResponse>
    fun setOfferings(response: OfferingsResponse?)
    fun clearOfferings()

    fun getBalance(): CacheEntry<BalanceHolder>
    fun setBalance(balance: BalanceHolder?)
    fun clearBalance()

    fun getCustomerValueStatement(): CacheEntry<CustomerValueStatement>
    fun setCustomerValueStatement(cvs: CustomerValueStatement?)
    fun clearCustomerValueStatement()

    fun getCardInfo(): CacheEntry<CardInfo>
    fun setCardInfo(cardInfo: CardInfo?)
    fun clearCardInfo()

    /**
     * The getter is named getSpendCapValue while the setter is setSpendCap; both handle the
     * SpendCap type.
     */
    fun getSpendCapValue(): CacheEntry<SpendCap>
    fun setSpendCap(spendCap: SpendCap?)
    fun clearSpendCap()

    /**
     * Unbilled amount is read-only through this interface; no setter or clear method is declared.
     */
    fun getUnbilledAmount(): CacheEntry<UnbilledAmountResponse>

    fun getBillSummaries(): CacheEntry<BillSummariesResponse>
    fun setBillSummaries(billSummaries: BillSummariesResponse?)
    fun clearBillSummaries()

    /**
     * Recent charges can be written and cleared but have no getter in this interface.
     */
    fun setRecentCharges(charges: RecentChargesView?)
    fun clearRecentCharges()

    fun getAccountInfo(): CacheEntry<GetAccountInfoResponse>
    fun setAccountInfo(info: GetAccountInfoResponse?)
    fun clearAccountInfo()
    fun getFmcHelp(): CacheEntry<FmcHelp>
    fun setFmcHelp(fmcHelp: FmcHelp?)
    fun clearFmcHelp()

    fun getDashboardAndBillUpdates(): CacheEntry<DashboardAndBill>

    fun clearAll()
}
