/*
 * Decides which account picker state to show from a BalanceHolder and stored login preferences,
 * and publishes it once as a DataEvent through uiState. showAccounts must run before anything
 * reads balanceData, which stays uninitialised until then. The two family plan helpers scan a map
 * of member balances for subscribers whose roleType is not "Generic" and do not touch the view
 * state.
 */
package com.jalvador.converged.ui.accountpicker

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.mobile.balance.Balance
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.converged.model.mobile.balance.MASubscriber
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import com.jalvador.converged.util.IPreferenceUtils

class AccountPickerViewModel(dependencyInjector: DependencyInjector) : ViewModel() {

    private lateinit var balanceData: BalanceHolder
    private val sharedPrefs: IPreferenceUtils = dependencyInjector.getPreferencesUtils()
    private val _uiState: MutableLiveData<DataEvent<AccountPickerViewState>> = MutableLiveData()

    val uiState: LiveData<DataEvent<AccountPickerViewState>>
        get() = _uiState

    //returns the non-Generic subscribers of the first member balance that has any
    public fun findTheRestOfTheFamilyPlanMembers(otherMembers: MutableMap<String, Balance>): MutableList<MASubscriber> {
        val tempList = mutableListOf<MASubscriber>() //empty result when no member has any

        // Map iteration order decides which member wins: with member A holding only Generic
        // subscribers, then member B holding one FullAccess subscriber, the result is B's
        // one-element list.
        for ((k, v) in otherMembers) {
            val listOfFamilyPlanMembers: MutableList<MASubscriber> =
                v.subscribers.filter { s -> s.roleType != "Generic" }.toMutableList()

            if (listOfFamilyPlanMembers.isNotEmpty()) {
                return listOfFamilyPlanMembers
            }
        }

        return tempList
    }

    /**
     * Unlike the search above, this keeps looping and returns the last balance in iteration order
     * that has a non-Generic subscriber, or null if none has one.
     */
    public fun getBalanceToDisplayTheFamilyPlanHeader(otherMembers: MutableMap<String, Balance>): Balance? {
        var balanceForHeaderText: Balance? = null

        for (balancesForFamilyMembers in otherMembers.values) {
            val across: Boolean =
                balancesForFamilyMembers.subscribers.any { s -> s.roleType != "Generic" }

            when (across) {
                true -> balanceForHeaderText = balancesForFamilyMembers
                false -> {} //do nothing
            }
        }

        return balanceForHeaderText
    }

    public fun showAccounts(balanceHolder: BalanceHolder) {

        this.balanceData = balanceHolder

        val isMobileAuthExpired: Boolean =
            sharedPrefs.getBoolean("IS_MOBILE_AUTH_EXPIRED")

        val msisdn =
            sharedPrefs.getString("ECARE_OAUTH_MSISDN")

        val primaryUser = balanceData.primaryUser
        // A stored ECARE_OAUTH_MSISDN chooses between the two primary-user states by roleType
        // alone. Without it, only a FullAccess primary with two or more subscribers counts as a
        // family plan, and then the expired-auth flag takes priority.
        val state: AccountPickerViewState = if (msisdn != null) {
            if (primaryUser.roleType == "Generic") {
                AccountPickerViewState.NonFamilyPlanPrimaryUser(this.balanceData)    //Not family plan owner
            } else {
                AccountPickerViewState.FamilyPlanPrimaryUser(this.balanceData)
            }
        } else {
            // For example, a FullAccess primary with one subscriber fails the size check and falls
            // through to SingleMobileAccount.
            if (primaryUser.subscribers.size >= 2 && primaryUser.roleType == "FullAccess") {
                if (isMobileAuthExpired) {
                    AccountPickerViewState.MobileAuthExpired   //auth expired
                } else {
                    AccountPickerViewState.FamilyPlanPrimaryUser(this.balanceData) //family plan admin
                }
            } else {
                //Single Mobile Account
                AccountPickerViewState.SingleMobileAccount(this.balanceData)

            }
        }

        // Assigning value directly requires the main thread, unlike postValue.
        _uiState.value = DataEvent(state)
    }
}
