/*
 * Fetches the primary account's mobile balance and, when needed, each family plan member's
 * balance, then sends the holder to the UI. With ecareLogin, a bearer token is first put into the
 * shared headers used by every request. A missing holder is fetched and stored through the balance
 * DAO. A failed fetch is passed to the view model's response handler and ends the run. Member
 * results go to handleBalanceResponse with the same holder, which is cached in the background and
 * returned as a MOBILE success.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger

class FamilyPlanBalancesLoader(
    private val ecareLogin: Boolean,
    private val model: MainActivityViewModel,
    private var primaryBalanceHolder: BalanceHolder?,
    private val headers: MutableMap<String, String>,
    private val url: String,
    private val authData: Map<String, String>,
    private val urlMap: Map<String, String>,
    private val isPullToRefresh: Boolean,
    private val origin: DataEvent.Origin?
) {
    suspend operator fun invoke() {
        var token: Resource<OAuthToken>? = null
        // The default OAuth token's access token becomes a Bearer Authorization header, reused by
        // the primary and all member requests; without an access token, the token's error
        // response, if any, is sent to the UI.
        if (ecareLogin) {
            token = model.authRepo.getDefaultOAuthToken()
            token.data?.access_token?.let { accessToken ->
                headers["Authorization"] = "Bearer $accessToken"
            } ?: run {
                token.errorResponse?.let { errorResponse ->
                    model.returnBalanceDataToUI(Resource.error(errorResponse))
                }
            }
        }

        // A fetch happens only when no holder was passed in; a given holder goes straight to the
        // member step.
        if (primaryBalanceHolder == null) {
            // The auth data map is read on the view model's mainDispatcher and becomes the request
            // parameters for the primary balance.
            val authDataResponse = withContext(model.mainDispatcher) {
                FamilyPlanBalancesAuthDataProvider(authData).invoke()
            }

            val balanceRes = model.mobileBalanceRepo.getBalance(headers, authDataResponse, url)

            // On success, the body becomes the new primary holder and is also saved through
            // balanceDao; the !! expects a successful response to carry a body.
            if (balanceRes.isSuccessful) {
                val balance = balanceRes.body()!!
                primaryBalanceHolder = BalanceHolder(balance)
                model.balanceDao.insertBalance(balance)
            } else {
                // The failed response, login flag, URL map, token and pull-to-refresh flag go to
                // handleFamilyPlanBalanceResponse on uiScope. The return below then skips member
                // loading and any success result.
                model.uiScope.launch {
                    model.handleFamilyPlanBalanceResponse(
                        balanceRes,
                        ecareLogin,
                        urlMap,
                        token,
                        isPullToRefresh
                    )
                }
                return
            }
        }

        primaryBalanceHolder?.let { primaryHolder ->
            val primaryMsisdn = primaryHolder.primaryUser.msisdn
            // If no subscriber matches the primary user's msisdn, or that subscriber has no
            // roleType, nothing is sent to the UI.
            val primary =
                primaryHolder.primaryUser.subscribers.find { it.msisdn == primaryMsisdn }
                    ?: return

            primary.roleType ?: return

            Logger.log(
                StringBuilder()
                    .append("send balance back - shouldLoadFamilyPlanMembers: ")
                    .append(primaryHolder.shouldLoadFamilyPlanMembers(ecareLogin))
                    .append(" isPullToRefresh: ")
                    .append(isPullToRefresh)
                    .toString()
            )

            // Member balances load when the holder asks for them or on pull to refresh; otherwise
            // the holder is returned as it is.
            if (primaryHolder.shouldLoadFamilyPlanMembers(ecareLogin) || isPullToRefresh) {
                //load other family member's balance
                val subscribers = primaryHolder.primaryUser.subscribers
                subscribers.forEach { subscriber ->
                    //skip the primary subscriber
                    if (subscriber.msisdn != primary.msisdn) {
                        // Each member request copies authData and overrides msisdn with the
                        // member's number. Non-ecare logins also send the member's own token, with
                        // null values becoming empty strings.
                        val urlMap = authData.toMutableMap()
                        urlMap["msisdn"] = subscriber.msisdn.orEmpty()
                        if (!ecareLogin) {
                            urlMap["token"] = subscriber.token.orEmpty()
                        }

                        // Member requests run one after another, and each result is handed to
                        // handleBalanceResponse together with primaryHolder.
                        val res =
                            model.mobileBalanceRepo.getBalance(headers, urlMap, url)
                        model.handleBalanceResponse(res, primaryHolder)
                    }
                }

                // The view model's selected msisdn, if set, is copied onto the holder before it is
                // returned to the UI.
                model.selectedMsisdn?.let { selected ->
                    primaryHolder.selectedMsisdn = selected
                }

                // Caching is launched on uiScope and not awaited, so the UI result below does not
                // wait for it.
                model.uiScope.launch {
                    FamilyPlanBalanceCacheSaver(
                        model,
                        primaryHolder
                    ).invoke()
                }

                // The UI receives the holder as a MOBILE success tagged with the caller's origin.
                model.returnBalanceDataToUI(
                    Resource.success(primaryHolder, Resource.Type.MOBILE), origin
                )
            } else {
                // The holder is cached in the background while the UI gets it at once.
                model.uiScope.launch {
                    FamilyPlanBalanceCacheSaver(
                        model,
                        primaryHolder
                    ).invoke()
                }

                model.selectedMsisdn?.let { selected ->
                    primaryHolder.selectedMsisdn = selected
                }

                model.returnBalanceDataToUI(
                    Resource.success(primaryHolder, Resource.Type.MOBILE), origin
                )
            }
        }
    }
}
