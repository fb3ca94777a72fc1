/*
 * Loads the customer value statement from a dashboard cache or the converged API and turns it into
 * BestBitsData. It adds per-service product cards built from Firebase remote-config DCVS content
 * and publishes the result through bestBitsDataLiveData. getCustomerValueStatement refreshes the
 * token and checks the cache. On a miss, an expiry or a null cached value, callApi fetches on
 * ioScope and then switches to uiScope to cache and publish. getUserProductCards pairs each
 * service with a remote value statement and fills in usage placeholders, and onCleared cancels the
 * two private scopes.
 */
package com.jalvador.converged.ui.dcvs

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvador.android.youraccount.R
import com.jalvador.converged.logging.AdditionalParamsKey
import com.jalvador.converged.logging.AdditionalParamsValue
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.dcvs.BestBitsData
import com.jalvador.converged.model.dcvs.Content
import com.jalvador.converged.model.dcvs.CustomerValueStatement
import com.jalvador.converged.model.dcvs.DcvsFirebaseResult
import com.jalvador.converged.model.dcvs.DcvsTabsDescription
import com.jalvador.converged.model.dcvs.IntroText
import com.jalvador.converged.model.dcvs.ProductData
import com.jalvador.converged.model.dcvs.ProductType
import com.jalvador.converged.model.dcvs.TermsAndConditions
import com.jalvador.converged.model.dcvs.Type
import com.jalvador.converged.model.dcvs.getServiceUsageSummaryValue
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.convertToData
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper
import analytics.events.AnalyticsTracker
import app.api.headers.ApiRequestHeaders
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import logging.Logger
import app.converged.api.ConvergedApi
import app.converged.api.DashboardCache
import app.converged.api.OAuthTokenService

class BestBitsViewModel constructor(
    val mainDispatcher: CoroutineDispatcher,
    val ioDispatcher: CoroutineDispatcher,
    val manageUserRepo: ConvergedApi,
    val apiCacheRepo: DashboardCache,
    val authRepo: OAuthTokenService,
    val sharedPreferences: IPreferenceUtils
) : ViewModel() {
    /**
     * Observers receive Resource.success or Resource.error; nothing is posted when the
     * remote-config lookup does not report SUCCESS.
     */
    var bestBitsDataLiveData: MutableLiveData<Resource<BestBitsData>> = MutableLiveData()
    /**
     * These scopes are independent of viewModelScope, so only onCleared stops their coroutines.
     */
    private val uiScope = CoroutineScope(mainDispatcher)
    private val ioScope = CoroutineScope(ioDispatcher)

    override fun onCleared() {
        uiScope.cancel()
        ioScope.cancel()
        super.onCleared()
    }

    /**
     * urlMap is read only on the network path, which needs the "getCustomerValueStatement" key.
     */
    fun getCustomerValueStatement(urlMap: Map<String, String>) {
        viewModelScope.launch {
            // The token is refreshed before the cache check, so it is fetched even when the cache
            // ends up answering.
            val token = authRepo.refreshOAuthToken().data
            val cacheEntry = apiCacheRepo.getCustomerValueStatement()
            // An unexpired entry whose value is null still reaches callApi through the elvis on
            // the let block.
            if (!cacheEntry.hasExpired()) {
                cacheEntry.value?.let { customerValueStatement ->
                    CoroutineScope(mainDispatcher).launch {
                        // If convertToData yields null, productMap is skipped and a success
                        // carrying null data is still posted.
                        val bestBitsData = customerValueStatement.convertToData()
                        RemoteConfigHelper.getInstance().getDcvs { dcvsFirebaseResponse ->
                            if (dcvsFirebaseResponse.status == Resource.Status.SUCCESS) {
                                // The non-null assertion relies on a SUCCESS status always
                                // carrying data.
                                val firebaseData = dcvsFirebaseResponse.data!!
                                bestBitsData?.productMap = getUserProductCards(customerValueStatement, firebaseData)
                                bestBitsDataLiveData.value = Resource.success(bestBitsData)
                            }
                        }
                    }

                } ?: callApi(urlMap, token)
            } else {
                callApi(urlMap, token)
            }
        }
    }

    private fun callApi(urlMap: Map<String, String>, token: OAuthToken?) {
        ioScope.launch {
            // Without an access token, a GENERIC error is posted on the UI scope and the IO
            // coroutine ends before any request.
            val accessToken = token?.access_token ?: run {
                uiScope.launch {
                    bestBitsDataLiveData.value = Resource.error(ErrorResponse(ErrorCode.GENERIC))
                }
                return@launch
            }
            val headers =
                ApiRequestHeaders.buildMwmdHeaders(accessToken, sharedPreferences.getString("GUID"))
            // A missing URL key ends the coroutine silently, with no LiveData update.
            val getLatestUrl: String = urlMap["getCustomerValueStatement"] ?: return@launch
            // The request runs on ioScope; its result is handled on uiScope so that the cache
            // write and LiveData assignments run on the main dispatcher.
            val result = manageUserRepo.getCustomerValueStatement(headers, getLatestUrl)

            uiScope.launch {
                if (result.isSuccessful) {
                    // The response is cached before conversion, so later calls before expiry take
                    // the cache branch of getCustomerValueStatement.
                    apiCacheRepo.setCustomerValueStatement(result.body()!!.response.success)
                    result.data?.response?.success!!.let {
                        val bestBitsData = it.convertToData()
                        RemoteConfigHelper.getInstance().getDcvs { dcvsFirebaseResponse ->
                            if (dcvsFirebaseResponse.status == Resource.Status.SUCCESS) {
                                val dcvsFirebaseData = dcvsFirebaseResponse.data!!
                                bestBitsData?.productMap = getUserProductCards(it, dcvsFirebaseData)
                                // Screen analytics are logged only on this network path, not when
                                // data comes from the cache.
                                logAnalyticsAdditionalParams(bestBitsData?.tabs)
                                bestBitsDataLiveData.value = Resource.success(bestBitsData)
                            }
                        }
                    }
                } else if (result.errorResponse != null) {
                    // A server-supplied error response takes precedence; any other failure becomes
                    // GENERIC.
                    bestBitsDataLiveData.value = Resource.error(result.errorResponse!!)
                } else {
                    bestBitsDataLiveData.value = Resource.error(
                        ErrorResponse(
                            ErrorCode.GENERIC
                        )
                    )
                }
            }
        }
    }

    /**
     * The result is keyed by service type. Each list holds an intro header, then one card per slot
     * directive in the customer's order, then terms. For BROADBAND with directives (slot 1, "2")
     * and (slot 3, "1"), the list is [intro, slot 1/directive 2 views, slot 3/directive 1 views,
     * terms].
     */
    private fun getUserProductCards(customerValueStatement: CustomerValueStatement, dcvsFirebaseResponse: DcvsFirebaseResult): MutableMap<String, MutableList<ProductData>> {
        val productDataMap = mutableMapOf<String, MutableList<ProductData>>()

        customerValueStatement.customerValueStatement.forEach { part ->
            val productDataList = mutableListOf<ProductData>()

            // The first remote value statement whose type contains the service type is used;
            // services with no match are left out of the map.
            val matchedValueStatement = dcvsFirebaseResponse.valueStatementResponse.valueStatements.firstOrNull { it.type.contains(part.serviceType) }

            matchedValueStatement?.let {
                val slotDirectives = part.slotDirectives

                setHeaderText(part.serviceType, productDataList, dcvsFirebaseResponse.dcvsTabsDescription)

                slotDirectives.forEach { slotDirective ->
                    val slotId = slotDirective.slotIndex
                    // The directive is converted to Int so it can be compared with the remote
                    // slotDirective values.
                    val slotDir = slotDirective.slotDirective.toInt()

                    // A missing slot, or a slot without the requested directive, adds no card and
                    // raises no error.
                    val slot = it.slots.firstOrNull { it.slot == slotId }
                    slot?.let {
                        val matchingSlotDirective = it.slotDirectives.firstOrNull { it.slotDirective == slotDir }
                        matchingSlotDirective?.let {
                            // Placeholders are replaced in place on the remote Content objects
                            // before they are wrapped in ProductData.
                            replaceIdentifierWithServiceUsageSummaryValue(it.views, part)
                            productDataList.add(ProductData(it))
                        }
                    }
                }

                setTermsAndConditions(part.serviceType, dcvsFirebaseResponse.dcvsTerms, productDataList)

                // Add the product data list under its service type in the map
                productDataMap[part.serviceType] = productDataList
            }
        }

        // The whole map is written to the debug log.
        Logger.debug(productDataMap.toString())

        return productDataMap
    }

    // Replaces <identifier> words in each content text with the matching non-empty usage value
    private fun replaceIdentifierWithServiceUsageSummaryValue(list: List<Content>, part: ProductType) {
        list.forEach { content ->
            val split = content.text.split(" ")
            split.forEach { word ->
                if (word.contains("<")){
                    val startIndex = word.indexOf("<")
                    val endIndex = word.indexOf(">", startIndex)+1
                    // When there is no ">" after "<", indexOf returns -1 and endIndex becomes 0,
                    // so only this word is skipped.
                    if (endIndex == 0) return@forEach
                    val identifier = word.subSequence(startIndex, endIndex)
                    val summaryValue = getServiceUsageSummaryValue(part, identifier.toString())
                    if (summaryValue.isNotEmpty()) {
                        content.text = content.text.replace(identifier.toString(), summaryValue)
                    }
                }
            }
        }
    }

    /**
     * Only broadband, TV and phone get an intro header; other service types start directly with
     * their cards.
     */
    private fun setHeaderText(serviceType: String, productDataList: MutableList<ProductData>, dcvsTabsDescription: DcvsTabsDescription) {
        when(serviceType) {
            Type.BROADBAND.id -> productDataList.add(ProductData(introText = IntroText(dcvsTabsDescription.broadband)))
            Type.TV.id -> productDataList.add(ProductData(introText = IntroText(dcvsTabsDescription.tv)))
            Type.PHONE.id -> productDataList.add(ProductData(introText = IntroText(dcvsTabsDescription.phone)))
        }
    }

    /**
     * Null terms add nothing; a non-null value is added as the same TermsAndConditions for each of
     * the three known service types.
     */
    private fun setTermsAndConditions(serviceType: String, dcvsTerms: String?, productDataList: MutableList<ProductData>) {
        dcvsTerms?.let {
            when(serviceType) {
                Type.BROADBAND.id -> productDataList.add(ProductData(termsAndConditions = TermsAndConditions(it)))
                Type.TV.id -> productDataList.add(ProductData(termsAndConditions = TermsAndConditions(it)))
                Type.PHONE.id -> productDataList.add(ProductData(termsAndConditions = TermsAndConditions(it)))
                else -> Unit
            }
        }
    }

    /**
     * Tab string resource IDs are mapped to analytics values. Every pair shares the BestBitsPage
     * key, so toMap keeps only the last one: tabs [broadband, tv] become {BestBitsPage: TV value}.
     * Null tabs log nothing, and an empty list logs an empty map.
     */
    private fun logAnalyticsAdditionalParams(best_bits_tabs: List<Int>?)  {
        best_bits_tabs?.let {tabs ->
            tabs.mapNotNull{ tab ->
                when (tab) {
                    R.string.best_bits_screen_title_tab_broadband -> AdditionalParamsValue.Cable_BestBits_Broadband
                    R.string.best_bits_screen_title_tab_tv -> AdditionalParamsValue.Cable_BestBits_TV
                    R.string.best_bits_screen_title_tab_phone -> AdditionalParamsValue.Cable_BestBits_Phone
                    else -> null
                }
            }.map { it ->
                AdditionalParamsKey.BestBitsPage.key to it.value
            }.toMap()
        }?.let { additionalParams ->
            AnalyticsTracker.logScreenParams(
                "Cable_Bills_BestBits", additionalParams
            )
        }
    }
}
