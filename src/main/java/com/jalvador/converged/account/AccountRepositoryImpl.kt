/*
 * Builds the logged-in account list from the stored account type: the stored type is listed first
 * as primary, and the other type is added only when available. Mobile accounts come from stored
 * preferences, while cable accounts need a cable token, then a dashboard request whose success
 * data yields the account number and site reference.
 */
package com.jalvador.converged.account

import dashboard.DashboardJsonMapper
import com.jalvador.converged.AccountType
import com.jalvador.converged.authentication.AuthenticationRetriever
import com.jalvador.converged.util.IPreferenceUtils
import logging.Logger
import app.api.headers.ApiRequestHeaders
import app.converged.api.DashboardApi
import app.converged.api.MobileLoginRepositoryImpl
import account.Account
import account.AccountRepository

/**
 * Implementation of the [AccountRepository].
 * The dashboard data is retrieved in order to provide the list of logged in accounts.
 */
class AccountRepositoryImpl(
    private val authenticationRetriever: AuthenticationRetriever,
    private val dashboardJsonMapper: DashboardJsonMapper,
    private val preferenceUtils: IPreferenceUtils,
    private val cableUserRepo: DashboardApi,
    private val dashboardUrl: String,
    private val loginRepo: MobileLoginRepositoryImpl
) : AccountRepository {

    override suspend fun getAccountType(): AccountType = preferenceUtils.getAccountType()

    /**
     * Order and isPrimary follow the stored type: with MOBILE and a cable login the result is
     * [Mobile(primary), Cable(secondary)]; with CABLE and no mobile auth data it is just
     * [Cable(primary)].
     */
    override suspend fun getAccounts(): List<Account> {
        return buildList<Account> {
            when (preferenceUtils.getAccountType()) {
                AccountType.CABLE -> {
                    add(requirePrimaryCableAccount())
                    // The secondary mobile account is listed only when mobile auth data is stored;
                    // errors from fetching the primary cable account propagate unwrapped.
                    if (loginRepo.getMobileAuthData() != null) {
                        add(buildEcareAccount(isPrimary = false))
                    }
                }
                AccountType.MOBILE -> {
                    val ecareAccount = buildEcareAccount(isPrimary = true)
                    add(ecareAccount)

                    // A missing cable token yields null and the cable account is skipped, but
                    // dashboard errors are rethrown wrapped, failing the whole list.
                    val cableAccount = try {
                        tryGettingCableAccount(isPrimary = false)
                    } catch (e: Exception) {
                        throw AccountRetrievalException(
                            message = "Error retrieving the secondary cable account",
                            cause = e
                        )
                    }

                    if (cableAccount != null) {
                        add(cableAccount)
                    }
                }
            }
        }
    }

    private fun buildEcareAccount(isPrimary: Boolean): Account {
        // A missing customer ID becomes an empty string rather than failing.
        val customerId = preferenceUtils.getString("ECARE_CUSTOMER_ID") ?: ""
        Logger.log("ecare customer id: %s", customerId)
        return Account.Mobile(customerId, isPrimary)
    }

    private suspend fun requirePrimaryCableAccount(): Account {
        return tryGettingCableAccount(isPrimary = true)
            ?: throw AccountRetrievalException("Cable account as primary but no cable account logged in")
    }

    private suspend fun tryGettingCableAccount(isPrimary: Boolean): Account? {
        // Any token failure is treated as no cable login, returning null instead of throwing.
        val token = try {
            authenticationRetriever.getCableAuthenticationToken()
        } catch (e: Exception) {
            return null
        }

        // Get the account details
        val guid = preferenceUtils.getString("GUID")
        val dashboardResponse = try {
            cableUserRepo.getDashboard(
                dashboardUrl,
                ApiRequestHeaders.dashboardDataHeaders(token, guid)
            )
        } catch (e: Exception) {
            throw AccountRetrievalException("Error retrieving the dashboard data")
        }

        val dashboard = dashboardResponse.data
            ?: throw AccountRetrievalException(
                message = "Error retrieving the dashboard data, error response: ${dashboardResponse.errorResponse}"
            )

        // Stays null when the dashboard has no success block, and in that case it reaches
        // reportMissing below.
        var cableAccount: Account.Cable? = null
        dashboard.dashboardResponse?.success?.let { successData ->
            // Handle account id and site ref info
            val accountIdentification = successData.accountIdentification
                .requireNotNull("account identification")
            cableAccount = Account.Cable(
                accountId = accountIdentification.accountNumber
                    .requireNotNull("cable account"),
                siteReference = accountIdentification.siteReference,
                isPrimary = isPrimary
            )
        }

        return cableAccount.requireNotNull()
    }

    /**
     * Routes null values to dashboardJsonMapper.reportMissing, whose result is returned in place
     * of the value; scope is null by default.
     */
    private fun <T> T?.requireNotNull(scope: String? = null): T {
        return this ?: dashboardJsonMapper.reportMissing(scope)
    }
}
