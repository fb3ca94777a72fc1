/*
 * Drives the mobile plan screen by publishing MobilePlanUiState values through one LiveData and by
 * sending analytics parameters about the user's plan. loadUserOfferingChoice reads a stored
 * offering choice from Realm. It then either emits UpcomingPlan, or deletes the expired choice and
 * emits ChangePlanEnabled. setUserRules emits OptionsVisibility, and since state keeps only the
 * latest value, whichever of these runs last decides what observers see. The logging methods
 * derive parameter values from a Balance, AccountDetails or stored preference flags and pass them
 * to AnalyticsTracker under the Nav_Mobile_Plan screen name.
 */
package com.jalvador.converged.ui.plan

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import analytics.events.AnalyticsTracker
import app.storage.ChatWriter
import app.converged.api.RemoteConfigRepository
import com.jalvador.converged.logging.AdditionalParamsKey
import com.jalvador.converged.logging.AdditionalParamsValue
import com.jalvador.converged.model.cable.user.AccountDetails
import com.jalvador.converged.model.mobile.balance.Balance
import com.jalvador.converged.model.mobile.balance.MATariffType
import com.jalvador.converged.model.mobile.offerings.UserChoiceOffering
import com.jalvador.converged.ui.plan.MobilePlanUiState.ChangePlanEnabled
import com.jalvador.converged.ui.plan.MobilePlanUiState.OptionsVisibility
import com.jalvador.converged.ui.plan.MobilePlanUiState.UpcomingPlan
import com.jalvador.converged.ui.services.model.mobileservices.UserRules
import com.jalvador.converged.util.DateUtils
import com.jalvador.converged.util.IPreferenceUtils
import io.realm.Realm
import io.realm.kotlin.where
import kotlinx.coroutines.CoroutineDispatcher
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MobilePlanViewModel(
    private val mainDispatcher: CoroutineDispatcher,
    private val ioDispatcher: CoroutineDispatcher,
    private val offeringsDao: ChatWriter,
    private val configRepository: RemoteConfigRepository,
    private val preferenceUtils: IPreferenceUtils
) : ViewModel(
) {
    /**
     * Only this class writes the backing holder; observers get the read-only state view, and
     * setting value here means these calls belong on the main thread.
     */
    private val _state = MutableLiveData<MobilePlanUiState>()
    val state: LiveData<MobilePlanUiState>
        get() = _state
    /**
     * Holds the last rules passed to setUserRules, alongside the OptionsVisibility state emitted
     * for them.
     */
    private var userRules: UserRules? = null

    fun isOomphUltimate(): Boolean {
        // Reads only the stored preference flag, whereas logOomphTypeAdditionalParams prefers
        // account details when they are given.
        return preferenceUtils.getBoolean("IS_ULTIMATE_OOMPH")
    }

    /**
     * Shows the upcoming plan stored for the given number until its refresh date has passed;
     * after that the stored choice is deleted and plan changes are enabled again.
     */
    fun loadUserOfferingChoice(msisdn: String?) {
        // A null number does nothing, and so does a missing stored choice or one without an
        // offering: no state is emitted at all.
        msisdn?.let {
            val realm = Realm.getDefaultInstance()
            realm.use {
            realm.where<UserChoiceOffering>()
                .equalTo("msisdn", msisdn)
                .limit(1)
                .findFirst()?.let { realmUserChoice ->
                    realmUserChoice.offering?.let { offering ->
                        val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                        val currentDate = Date()
                        val currentDateString = SimpleDateFormat(
                            "dd/MM/yyyy",
                            Locale.getDefault()
                        ).format(currentDate)
                        val refreshDateString = realmUserChoice.refreshDate
                        // parse yields midnight at the start of the stored day, so a refresh date
                        // of day D counts as passed from the first moment of D onward.
                        val refreshDate = refreshDateString?.let { sdf.parse(refreshDateString) }

                        // With no refresh date the comparison is now against itself, which is
                        // false, so the choice is kept and shown as upcoming.
                        if (currentDate.after(refreshDate ?: currentDate)) {
                            // Removes every stored choice for this number, not only the one read
                            // above, inside a write transaction.
                            Realm.getDefaultInstance().use { realm ->
                                realm.executeTransaction { realmTask ->
                                    realmTask.where<UserChoiceOffering>()
                                        .equalTo("msisdn", msisdn)
                                        .findAll().deleteAllFromRealm()
                                }
                            }
                            _state.value = ChangePlanEnabled
                            // let and use are inline, so this returns from loadUserOfferingChoice
                            // itself and skips the UpcomingPlan emission below.
                            return
                        }
                        val offeringName = offering.offeringName
                        // The dd/MM/yyyy text is reformatted to day, short month name and year;
                        // without a refresh date today's date is used, and with no effective date
                        // the label is empty.
                        val offeringDate = if (offering.effectiveDateSpecified) {
                            DateUtils.formatDate(
                                refreshDateString ?: currentDateString,
                                "dd/MM/yyyy",
                                "dd MMM yyyy"
                            )
                        } else ""

                        // Reached only while the refresh date has not passed or is absent.
                        _state.value = UpcomingPlan(offeringName = offeringName, offeringDate = offeringDate)
                    }
                }
            }
        }
    }

    /**
     * Sends the plan type parameters first, then the family plan status, all under the same
     * Nav_Mobile_Plan screen name.
     */
    fun logAdditionalParams (balance: Balance) {
        logMobilePlanAdditionalParams(balance)
        logFamilyPlanAdditionalParams(balance)
    }

    fun logOomphTypeAdditionalParams(cachedAccountDetails: AccountDetails?) {
        var oomphUltimateEnabled =  AdditionalParamsValue.Non_Oomph
        // Account details, when given, decide the value; otherwise the IS_OOMPH and
        // IS_ULTIMATE_OOMPH preferences decide it with the same mapping.
        cachedAccountDetails?.let { it ->
             oomphUltimateEnabled = when {
                 it.isOomph && it.isOomphUltimate -> AdditionalParamsValue.Ultimate_Oomph
                 !it.isOomph && !it.isOomphUltimate -> AdditionalParamsValue.Non_Oomph
             else -> AdditionalParamsValue.Oomph
           }
        } ?: run{
            val isOomph = preferenceUtils.getBoolean("IS_OOMPH")
            val isUltimateOomph = preferenceUtils.getBoolean("IS_ULTIMATE_OOMPH")
            oomphUltimateEnabled = when {
                isOomph && isUltimateOomph -> AdditionalParamsValue.Ultimate_Oomph
                !isOomph && !isUltimateOomph -> AdditionalParamsValue.Non_Oomph
                else -> AdditionalParamsValue.Oomph
            }
        }


        AnalyticsTracker.logAdditionalParams("Nav_Mobile_Plan", (AdditionalParamsKey.Plan_Header to oomphUltimateEnabled))
    }

    private fun logMobilePlanAdditionalParams(balance: Balance) {

        // Collects every matching tag, so one Balance can yield several. For example, an FMC
        // fixed-term contract with term 1 months gives SIMO_FMC, FixedTermContract and
        // SIMO_30days.
        val mobilePlanAdditionalParams = mutableListOf<AdditionalParamsValue>()

        if (balance.isVMB) {
            mobilePlanAdditionalParams.add(AdditionalParamsValue.Mobile_Plan_VMB)
        }
        //FMC or SIMO
        if (balance.isFMC) {
            mobilePlanAdditionalParams.add(AdditionalParamsValue.Mobile_Plan_SIMO_FMC)
        } else {
            mobilePlanAdditionalParams.add(AdditionalParamsValue.Mobile_Plan_SIMO)
        }

        //PAYG or Contract
        if (balance.tariffType == MATariffType.Payg.type) {
            mobilePlanAdditionalParams.add(AdditionalParamsValue.Mobile_Plan_PAYG)
        }
        if (balance.tariffType == MATariffType.Contract.type) {
            when {
                balance.isFreestyle ->  mobilePlanAdditionalParams.add(AdditionalParamsValue.Mobile_Plan_Freestyle_Contract)
                else ->  mobilePlanAdditionalParams.add(AdditionalParamsValue.Mobile_Plan_FixedTermContract)
            }
        }
        if (balance.contractDetails != null) {
            // This is an exact text match: any other term, including a null term, is logged as 12
            // months or longer.
            when (balance.contractDetails?.term) {
                MOBILE_PLAN_1_MONTH -> mobilePlanAdditionalParams.add(AdditionalParamsValue.Mobile_Plan_SIMO_30days)
                else -> mobilePlanAdditionalParams.add(AdditionalParamsValue.Mobile_Plan_SIMO_12months_or_longer)
            }
        }
        val logParams = mobilePlanAdditionalParams.map {
            AdditionalParamsKey.Mobile_Plan_Type.key to it.value
        }

        // One event each: the parameters share one key, so one map would keep only the last.
        logParams.forEach { AnalyticsTracker.logScreenParams("Nav_Mobile_Plan", mapOf(it)) }
    }

    private fun logFamilyPlanAdditionalParams(balance: Balance) {
        // With subscribers present, the first subscriber's role decides: FullAccess maps to
        // manager, Restricted to restricted, and anything else to non-family.
        val mobilePlanFamilyPlanStatus = when {
            balance.subscribers.isNotEmpty() -> {
                when (balance.subscribers.first()?.roleType) {
                    "FullAccess" ->AdditionalParamsValue.Mobile_Plan_FamilyPlan_Manager
                    "Restricted" ->AdditionalParamsValue.Mobile_Plan_FamilyPlan_Restricted
                    else ->AdditionalParamsValue.Mobile_Plan_NonFamilyPlan
                }
            }
            else -> {
                when {
                    // With no subscribers, any account role other than exactly Generic is tagged
                    // as a family plan.
                    balance.roleType != "Generic" && balance.subscribers.isNullOrEmpty() ->AdditionalParamsValue.Nav_Mobile_Plan_Family_Plan
                    else ->AdditionalParamsValue.Mobile_Plan_NonFamilyPlan
                }
            }
        }
        AnalyticsTracker.logAdditionalParams("Nav_Mobile_Plan",
            AdditionalParamsKey.Mobile_Plan_FamilyPlanStatus to mobilePlanFamilyPlanStatus)
    }

    fun setUserRules(rules: UserRules) {
        this.userRules = rules
        // Replaces whatever state was current, including an UpcomingPlan or ChangePlanEnabled.
        this._state.value = OptionsVisibility(rules)
    }

    fun trackActionGA(event: String) {
        // Sends the event name as is, with no screen name or parameters.
        AnalyticsTracker.logEvent(event)
    }

    companion object {

        /**
         * Compared for exact equality with the contract term text in
         * logMobilePlanAdditionalParams.
         */
        const val MOBILE_PLAN_1_MONTH = "1 months"

    }
}
