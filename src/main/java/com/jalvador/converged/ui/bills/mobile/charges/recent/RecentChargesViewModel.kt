/*
 * Loads mobile recent charges for the previous and current billing periods, shapes them into
 * day-grouped views and exposes the chosen period as UI state. setUp must run first to supply the
 * token and URL map. fetchRecentCharges then derives both date ranges, fetches the previous period
 * and then the current one through the recursive pager getRecentCharges, caches the shared
 * RecentChargesView and re-emits the selected tab. Each page is added to pagedCharges and remapped
 * by mapToView, which sorts, groups by day and merges domestic data records. tabSelected reads
 * only the stored view, so switching tabs never refetches.
 */
package com.jalvador.converged.ui.bills.mobile.charges.recent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.events.AnalyticsTracker
import app.api.headers.ApiRequestHeaders
import app.converged.api.BillingApi
import app.converged.api.DashboardCache
import app.converged.api.DeviceRegistrar
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.charges.GetRecentChargesRequest
import com.jalvador.converged.model.mobile.charges.GetRecentChargesResponse
import com.jalvador.converged.model.mobile.charges.RecentCharge
import com.jalvador.converged.model.mobile.charges.getServiceTypeName
import com.jalvador.converged.ui.bills.mobile.charges.recent.model.ChargeView
import com.jalvador.converged.ui.bills.mobile.charges.recent.model.RecentChargesView
import com.jalvador.converged.util.DateUtils
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.convertToPounds
import com.jalvador.converged.util.getRefreshDatesEpochMillis
import com.jalvador.converged.util.getRefreshDatesFormatted
import kotlinx.coroutines.launch

class RecentChargesViewModel(
    private val mobileBillingRepo: BillingApi,
    private val sharedPreferencesUtils: IPreferenceUtils,
    internal val apiCacheRepo: DashboardCache,
    private val deviceRepo: DeviceRegistrar,
) : ViewModel() {
    /**
     * Written with postValue for Loading and with value from tabSelected, so observers see Loading
     * and then a tab state once the fetch completes.
     */
    private val _uiState = MutableLiveData<RecentChargesUiState>()
    val uiState: LiveData<RecentChargesUiState>
        get() = _uiState

    /**
     * One instance holds both periods' amounts and maps. mapToView overwrites only the half for
     * the bill it is given, and this same object is handed to the cache.
     */
    internal val recentChargesView = RecentChargesView()

    /**
     * Kept across fetches so that a completed fetch re-emits the tab the user was on.
     */
    var selectedTab: Bill = Bill.CURRENT_CHARGES

    /**
     * The paging cursor and row accumulator are shared by both periods. getRecentCharges resets
     * both whenever a period's paging ends, so the second period starts at page 0 with no rows
     * from the first.
     */
    private var currentPage: Int = 0
    private val pagedCharges: MutableList<RecentCharge> = mutableListOf()
    /**
     * Set only by setUp, so reading them before setUp throws UninitializedPropertyAccessException.
     */
    private lateinit var oAuthToken: OAuthToken
    private lateinit var urlMap: Map<String, String>

    /**
     * Display strings for each period's range; they stay null until fetchRecentCharges runs, and
     * tabSelected substitutes empty strings for them.
     */
    internal var previousBillFrom: String? = null
    internal var previousBillTo: String? = null
    internal var currentBillFrom: String? = null
    internal var currentBillTo: String? = null

    /**
     * Fetches one page for the range at offset currentPage * PAGING_COUNT and adds it to
     * pagedCharges. It remaps all rows gathered so far for this bill, then recurses for the next
     * page while shouldAskForNextChargesPage allows.
     */
    private suspend fun getRecentCharges(dateFrom: Long, dateTo: Long, bill: Bill) {

        val accessToken = oAuthToken.access_token
        val msisdn = sharedPreferencesUtils.getString("ECARE_OAUTH_MSISDN")
        val deviceId = deviceRepo.getDeviceId()
        val headers = ApiRequestHeaders.deviceHeaders(deviceId)
        // The access token and the stored msisdn are both asserted non-null, so a missing value
        // throws NullPointerException before any request.
        headers["Authorization"] = accessToken!!

        val from = DateUtils.formatDate(dateFrom, "yyyy-MM-dd HH:mm:ss", "UTC")
        val to = DateUtils.formatDate(dateTo, "yyyy-MM-dd HH:mm:ss", "UTC")
        // Row offset: page 0 starts at 0, page 2 at 2000.
        val start = currentPage * PAGING_COUNT

        val request = GetRecentChargesRequest(
            msisdn!!,
            from,
            to,
            PAGING_COUNT,
            start
        )

        val response = mobileBillingRepo.getRecentCharges(
            headers, urlMap, request)

        when (response.status) {
            Resource.Status.SUCCESS -> {
                val recentChargesList = response.data?.recentCharges
                // An empty page ends paging without calling mapToView, so the view keeps what the
                // last non-empty page produced. If the first page is empty, this bill's view is
                // left unchanged.
                if (recentChargesList.isNullOrEmpty()) {
                    currentPage = 0
                    pagedCharges.clear()
                    return
                }
                pagedCharges.addAll(recentChargesList)
                // Maps the whole accumulated list, not just this page, so after page 1 the view
                // holds rows from pages 0 and 1.
                mapToView(pagedCharges, bill)
                // Keep requesting pages until the server reports no more rows
                if (shouldAskForNextChargesPage(response.data)) {
                    currentPage++
                    getRecentCharges(dateFrom, dateTo, bill)
                } else {
                    currentPage = 0
                    pagedCharges.clear()
                }
            }
            else -> {
                // Any non-success status ends paging for this bill and leaves its view as it was.
                currentPage = 0
                pagedCharges.clear()
            }
        }
    }

    /**
     * Rebuilds one period's view from scratch and converts each RecentCharge with zero or empty
     * defaults for missing fields. It then sorts newest first, groups by day, merges domestic data
     * records per day and stores the result under the selected bill.
     */
    private fun mapToView(
        charges: List<RecentCharge>,
        selectedBill: Bill
    ): RecentChargesView {

        var totalBalance = 0.0

        charges.forEach {
            // Charges without an amount are skipped. The total comes from the raw rows, so merging
            // records later does not change it.
            totalBalance += it.totalChargeInfo?.actualChargeAmt?.toDouble() ?: return@forEach
        }

        val recentChargesList: MutableList<ChargeView> = mutableListOf()

        charges.forEach {
            recentChargesList.add(
                ChargeView(
                    it.serviceCategory,
                    it.serviceType?.serviceTypeID ?: "",
                    it.serviceType?.getServiceTypeName() ?: "",
                    it.otherNumber,
                    it.startTime,
                    it.volumeInfo?.actual ?: 0,
                    it.volumeInfo?.rating ?: 0,
                    it.volumeInfo?.free ?: 0,
                    it.volumeInfo?.measureUnit ?: "",
                    it.totalChargeInfo?.actualChargeAmt ?: 0.0
                )
            )
        }

        // Sorting newest first before grouping makes days enter the map newest first, because
        // mutableMapOf keeps insertion order.
        val sortedRecentChargesList = sortChargesByMostRecentDate(recentChargesList)
        val groupedChargesMap = groupChargesByDay(sortedRecentChargesList)
        groupChargesByType(groupedChargesMap)

        when (selectedBill) {
            Bill.PREVIOUS_CHARGES -> {
                recentChargesView.previousBillAmount = "\u00A3${totalBalance.convertToPounds()}"
                recentChargesView.previousChargesMap = groupedChargesMap
            }
            Bill.CURRENT_CHARGES -> {
                recentChargesView.currentBillAmount = "\u00A3${totalBalance.convertToPounds()}"
                recentChargesView.currentChargesMap = groupedChargesMap
            }
        }

        return recentChargesView
    }

    /**
     * Compares the size of this page alone with totalRowNum, and a missing totalRowNum stops
     * paging. With totalRowNum 1500 and a full page of 1000 rows, 1000 < 1500, so another page is
     * requested.
     */
    private fun shouldAskForNextChargesPage(response: GetRecentChargesResponse?): Boolean {
        val totalRowNum = response?.pagingInfo?.totalRowNum?.toInt() ?: return false
        return response.recentCharges.size < totalRowNum
    }

    private fun sortChargesByMostRecentDate(
        recentChargesList: MutableList<ChargeView>
    ): List<ChargeView> {
        return recentChargesList.sortedByDescending { DateUtils.parseDate(it.startTime, "yyyy-MM-dd'T'HH:mm:ss'Z'") }
    }

    /**
     * Buckets charges by the day key from getDateForHeader, then re-sorts each bucket oldest
     * first. Days stay newest first while charges within a day run oldest first.
     */
    private fun groupChargesByDay(
        recentChargesList: List<ChargeView>
    ): MutableMap<Long, List<ChargeView>> {
        val groupedChargesMap: MutableMap<Long, MutableList<ChargeView>> = mutableMapOf()
        recentChargesList.forEach {
            val header = getDateForHeader(it.startTime)
            groupedChargesMap.getOrPut(header, { mutableListOf() }).add(it)
        }

        val map = mutableMapOf<Long, List<ChargeView>>()
        groupedChargesMap.forEach {
            val sortedChargesByMostOldest = sortChargesByLeastRecentDate(it.value)
            map[it.key] = sortedChargesByMostOldest.toMutableList()
        }

        return map
    }

    private fun sortChargesByLeastRecentDate(
        recentChargesList: List<ChargeView>
    ): List<ChargeView> {
        return recentChargesList.sortedBy { DateUtils.parseDate(it.startTime, "yyyy-MM-dd'T'HH:mm:ss'Z'") }
    }

    /**
     * Replaces each day's list with the merged domestic data charge first, if there is one,
     * followed by every other charge in its existing order. Assigning to keys that already exist
     * is not a structural change, so it does not disturb the running forEach.
     */
    private fun groupChargesByType(
        groupedChargesMap: MutableMap<Long, List<ChargeView>>
    ) {
        groupedChargesMap.forEach { (header, charges) ->
            val groupedCharges: MutableList<ChargeView> = mutableListOf()
            val chargesToConsolidate =
                charges.filter { it.serviceTypeId == DOMESTIC_DATA_USAGE_RECORDS_SERVICE_TYPE_ID }

            getUnifiedCharge(chargesToConsolidate)
                ?.let { groupedCharges.add(it) }

            groupedCharges.addAll(charges.filter { it.serviceTypeId != DOMESTIC_DATA_USAGE_RECORDS_SERVICE_TYPE_ID })
            groupedChargesMap[header] = groupedCharges
        }
    }

    /**
     * Merges by mutating the first element, whose volumes and amount become sums over all charges:
     * amounts 1.5 and 2.0 give 3.5. Since each day is sorted oldest first, the kept startTime is
     * the earliest. A single charge is only flagged consolidatedCharge, and an empty list gives
     * null.
     */
    private fun getUnifiedCharge(charges: List<ChargeView>): ChargeView? {
        if (charges.isEmpty()) return null

        val firstItem = charges[0]

        if (charges.size > 1) {
            var totalChargeAmt = 0.0
            var totalActualVolume = 0
            var totalRatingVolume = 0
            var totalFreeVolume = 0
            charges.forEach {
                totalChargeAmt += it.actualChargeAmt
                totalActualVolume += it.actualVolume
                totalRatingVolume += it.ratingVolume
                totalFreeVolume += it.freeVolume
            }
            firstItem.actualChargeAmt = totalChargeAmt
            firstItem.actualVolume = totalActualVolume
            firstItem.ratingVolume = totalRatingVolume
            firstItem.freeVolume = totalFreeVolume
        }
        firstItem.consolidatedCharge = true

        return firstItem
    }

    fun setUp(oAuthToken: OAuthToken, urlMap: Map<String, String>) {
        this.oAuthToken = oAuthToken
        this.urlMap = urlMap
    }


    /**
     * Posts Loading, then inside viewModelScope derives epoch and display dates for both periods
     * from refreshDate. Indices 0 and 1 are the previous period's bounds, and 2 and 3 are the
     * current period's.
     */
    fun fetchRecentCharges(refreshDate: String) {
        _uiState.postValue(RecentChargesUiState.Loading)

        viewModelScope.launch {

            val epochDates = refreshDate.getRefreshDatesEpochMillis()

            val formattedDates =
                refreshDate.getRefreshDatesFormatted()

            previousBillFrom = formattedDates[0]
            previousBillTo = formattedDates[1]

            currentBillFrom = formattedDates[2]
            currentBillTo = formattedDates[3]

            // These calls run strictly one after the other because both share currentPage and
            // pagedCharges.
            getRecentCharges(epochDates[0], epochDates[1], Bill.PREVIOUS_CHARGES)
            getRecentCharges(epochDates[2], epochDates[3], Bill.CURRENT_CHARGES)

            // The cache receives the view after both periods are mapped, including any period left
            // unchanged by an empty or failed response.
            apiCacheRepo.setRecentCharges(recentChargesView)

            // This sets value rather than posting, which works because viewModelScope runs on the
            // main dispatcher.
            tabSelected(selectedTab.ordinal)
        }
    }

    /**
     * Selects the tab by enum ordinal, logs its analytics event and emits that period's stored
     * amount, map, message and range. An index at or beyond the number of Bill values, such as 2,
     * keeps the current tab.
     */
    fun tabSelected(billOrderId: Int) {
        val bills = Bill.values()
        if (bills.size > billOrderId)
            selectedTab = bills[billOrderId]

        when (selectedTab) {
            Bill.PREVIOUS_CHARGES -> {
                AnalyticsTracker.logEvent("Mobile_Bills_RecentUsage_Previous")
                _uiState.value = RecentChargesUiState.PreviousCharges(
                    recentChargesView.previousBillAmount,
                    recentChargesView.previousChargesMap,
                    R.string.recent_charges_message_previous,
                    previousBillFrom ?: "",
                    previousBillTo ?: ""
                )
            }
            Bill.CURRENT_CHARGES -> {
                AnalyticsTracker.logEvent("Mobile_Bills_RecentUsage_Current")
                _uiState.value = RecentChargesUiState.CurrentCharges(
                    recentChargesView.currentBillAmount,
                    recentChargesView.currentChargesMap,
                    R.string.recent_charges_message_current,
                    currentBillFrom ?: "",
                    currentBillTo ?: ""
                )
            }
        }
    }

    enum class Bill {
        PREVIOUS_CHARGES,
        CURRENT_CHARGES
    }

    companion object {
        /**
         * Charges carrying this service type id are merged into one entry per day.
         */
        const val DOMESTIC_DATA_USAGE_RECORDS_SERVICE_TYPE_ID = "10430"
        /**
         * Rows requested per page and the step between page offsets.
         */
        const val PAGING_COUNT = 1000
        const val VIEW_DATE_FORMAT = "yyyy-MM-dd"
    }

    /**
     * Parses the UTC timestamp, formats it to a day-only string and parses that back. Every charge
     * on the same day thus yields the same millisecond key.
     */
    private fun getDateForHeader(stringDate: String): Long {
        val parsedDate = DateUtils.parseDateToUTC(stringDate, "yyyy-MM-dd'T'HH:mm:ss'Z'")
        val dateString = DateUtils.formatDate(parsedDate, VIEW_DATE_FORMAT)
        return DateUtils.parseDate(dateString, VIEW_DATE_FORMAT)
    }
}
