package com.jalvador.converged.ui.mainactivity

import androidx.lifecycle.ViewModel
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.balance.BalanceHolder

import app.converged.api.DashboardCache
import app.converged.api.MobileLoginRepository
import app.converged.api.DeviceRegistrar

import app.api.headers.ApiRequestHeaders

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MainActivityViewModel(
    private val mobileLoginRepo: MobileLoginRepository,
    private val deviceRepo: DeviceRegistrar,
    val apiCacheRepo: DashboardCache,
    private val uiScope: CoroutineScope,
    private val ioScope: CoroutineScope
) : ViewModel() {

    companion object

    fun getFamilyPlanBalances(urlMap: Map<String, String>, shouldRefreshBalance: Boolean, origin: DataEvent.Origin) {

        var balanceHolder: BalanceHolder? = null
        val requestHeaders = ApiRequestHeaders.deviceHeaders(deviceRepo.deviceId)
        var balanceMsisdn: String? = mobileOAuthMsisdn
        var isPrimaryUserFetchNeeded = false
        val balanceUrl = urlMap["getBalance"].orEmpty()

        // A set mobileOAuthMsisdn means auth is by msisdn alone and the primary user's balance
        // must be fetched again. Otherwise auth comes from the login data or the cached auth. A
        // null map leads to TOKEN_FAIL below.
        val authMap = when {
            balanceMsisdn != null -> {
                isPrimaryUserFetchNeeded = true
                mapOf("msisdn" to balanceMsisdn)
            }
            else -> {
                val authData = mobileLoginRepo.mobileAuthData
                balanceMsisdn = authData?.msisdn
                (authData ?: getCachedMobileAuth())?.toMap()
            }
        }

        val cachedData = apiCacheRepo.balance.data
        // The cache is reused only if it exists, belongs to the same msisdn and is not stale.
        // Otherwise a fresh fetch is made.
        if (cachedData == null || cachedData.primaryUser.msisdn != balanceMsisdn || apiCacheRepo.balance.isStale()) {
            //no usable cached balance
        } else if (cachedData.shouldLoadFamilyPlanMembers(isPrimaryUserFetchNeeded).not() || shouldRefreshBalance) {
            balanceData.postValue(DataEvent(Resource.success(cachedData), origin))
            return
        } else {
            balanceHolder = cachedData
        }

        var getBalanceResult = balanceHolder ?: fetchBalanceData()
        val getBalanceJob = authMap?.let {
            returnBalanceDataToUI(Resource.loading())

            ioScope.launch {

                // Each entry is replaced by its nested balance where one exists.
                getBalanceResult.primaryUser.balance?.let { getBalanceResult.primaryUser = it }
                getBalanceResult.fullList?.let { list ->
                    list.forEachIndexed { index, details ->
                        details.balance?.let { list[index] = it }
                    }
                }

                val primaryUserMsisdn = getBalanceResult.primaryUser.msisdn

                if (isPrimaryUserFetchNeeded) {
                    val balanceResult =
                        getFamilyPlanBalanceResponse(balanceUrl, requestHeaders, authMap)

                    balanceResult?.let {
                        it.data?.primaryUser?.balance?.let { result ->
                            getBalanceResult.primaryUser = result
                        }
                        it.data?.fullList?.let { fullList ->
                            if (fullList.firstOrNull()?.msisdn == primaryUserMsisdn) {
                                getBalanceResult.fullList = fullList
                            }
                        }
                    }
                }

                var userToFetch: BalancePrimaryUser? = null
                getBalanceResult.fullList?.let { list ->
                    getBalanceResult.fullList?.takeIf { it.firstOrNull()?.msisdn == primaryUserMsisdn }
                        ?.forEachIndexed { index, nextBalanceObject ->
                            val userToFetchBalance = if (index == 0) {
                                // Index 0 is the primary user, so it has no managing member to
                                // look up.
                                null
                            } else {
                                // Picks the first other member that is not linked to this user and
                                // manages the plan.
                                list.find {
                                    it.linkedToMe == false
                                            && it.managePlan == true
                                            && it.msisdn != nextBalanceObject.msisdn
                                }
                            }

                            // The regex is non-greedy, so each {...} placeholder is replaced on
                            // its own. For example, "a/{x}/b" with "123" becomes "a/123/b".
                            nextBalanceObject.takeIf { it.shouldFetchBalanceInfoForEachUser() }
                                ?.let { object_ ->
                                    val externalUrl = urlMap[FamilyPlanType.SUB_BALANCE.urlKey]
                                        .orEmpty()
                                        .replace(
                                            "\\{.*?\\}".toRegex(),
                                            object_.msisdn
                                                .orEmpty()
                                        )
                                    // Only the literal {subscriberMsisdn} placeholder is replaced
                                    // here.
                                    val subscriberUrl = urlMap[FamilyPlanType.SUB_BALANCE.urlKey]
                                        .orEmpty()
                                        .replace("{subscriberMsisdn}", object_.msisdn.orEmpty())

                                    // No params are built for linked members or when no managing
                                    // member was found.
                                    val fullListParams =
                                        if (object_.linkedToMe == true || userToFetchBalance == null) {
                                            null
                                        } else {
                                            mapOf(
                                                MOBILE_SUBS_LINE to (userToFetch?.msisdn
                                                    ?: primaryUserMsisdn.orEmpty()).replace(
                                                    Regex("[\\s~]"),
                                                    ""
                                                ),
                                                SUBS_MSISDN to object_.msisdn.orEmpty(),
                                                URL_PARAM to subscriberUrl
                                            )
                                        }

                                    // One coroutine per member. These are not joined before the
                                    // result is sorted and posted below.
                                    ioScope.launch(
                                        block = FamilyPlanBalanceBlock(
                                            userToFetchBalance = userToFetchBalance,
                                            nextBalanceObject = nextBalanceObject,
                                            authMap = authMap,
                                            shouldRefreshBalance = shouldRefreshBalance,
                                            balanceHolder = getBalanceResult,
                                            origin = origin,
                                            fullListParams = fullListParams,
                                            externalUrl = externalUrl
                                        )
                                    )
                                }
                            // The next iteration reads this member's match.
                            userToFetch = userToFetchBalance
                        }
                }
                // The sort is stable. Linked members come first, then entries with data before
                // those without.
                getBalanceResult.fullList?.let { balanceList ->
                    getBalanceResult.fullList = balanceList.sortedWith(
                        compareByDescending<BalancePrimaryUser> {
                            it.linkedToMe ?: false
                        }.thenBy { it.data == null }
                    ).toMutableList()
                }
                returnBalanceDataToUI(
                    Resource.success(
                        getBalanceResult,
                        resourceIntent = ResourceIntent.FAMILY_PLAN_REFRESH
                    )
                )
            }
        }
        // A null authMap launches no fetch, so only the token error is posted.
        getBalanceJob ?: uiScope.launch {
            returnBalanceDataToUI(
                Resource.error(
                    ErrorResponse(
                        ErrorCode.TOKEN_FAIL
                    )
                )
            )
        }
    }

}
