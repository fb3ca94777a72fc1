/*
 * Holds one mobile account's balance, status flags, tariff details and allowance data, and turns
 * allowance entries into display strings. Each allowance helper takes an id, either a totalId from
 * a home or plan entry or the first rollover id, and resolves it through
 * allowanceInfo.allowancesMap() before formatting with displayAmountAndUnit. Each helper returns
 * null as soon as any step of its lookup is missing. equals and hashCode are written by hand.
 * isVMB, isFMC, currentMno and familyPlanSavings take no part in either, and subscriberId is
 * compared but not hashed.
 */
package com.jalvador.converged.model.mobile.balance

import com.jalvador.converged.model.mobile.common.VMData
import io.realm.RealmList

/**
 * Every constructor parameter has a default, so the class can also be built with no arguments; the
 * lists that are non-null by default start as fresh empty RealmLists.
 */
open class Balance(

    override var version: String? = null,

    override var stateCode: String = "",

    override var errorID: String? = null,

    override var origin: String? = null,

    override var msisdn: String? = null,

    override var clientIP: String? = null,

    override var token: String? = null,

    var username: String? = null,

    var subscribers: RealmList<MASubscriber> = RealmList<MASubscriber>(),

    var roleType: String? = null,

    var subscriberId: String? = null,

    var provider: String? = null,

    /**
     * Balance amount in pence provided as an int
     */
    var balanceInPence: Int? = null,

    var isLow: Boolean = false,

    var isBarred: Boolean = false,

    var isSuspended: Boolean = false,

    /**
     * Data rollover ids; only the first one is used
     */
    var rolloverIds: RealmList<String>? = null,

    var isFreestyle: Boolean = false,

    var refreshDate: String? = null,

    var refreshDays: String? = null,

    var currentMno: String? = null,

    /**
     * Tariff configuration
     */
    var tariffName: String = "",

    var tariffType: String? = null,

    var tariffId: String? = null,

    var pending: String? = null,

    var contentName: String? = null,

    var bannerName: String? = null,

    var allowanceInfo: AllowanceInfo? = null,

    var thresholdInfo: ThresholdInfo? = null,

    var contractDetails: ContractDetails? = null,

    var tariffDetails: TariffDetails? = null,

    var addons: RealmList<Addon>? = null,

    var notifications: RealmList<MANotification> = RealmList<MANotification>(),

    var familyPlanSavings: RealmList<Int>? = null,

    var familyPlanMaxMembers: Int? = null,

    var familyPlanSavingPerMember: Int? = null,

    var isVMB: Boolean = false,

    var isFMC: Boolean = false,

    var offerings: RealmList<FmcOffer> = RealmList<FmcOffer>()
) : VMData {

    // Prefers username and falls back to msisdn; the result is null only when both are null.
    fun getName(): String? = username ?: msisdn

    // Takes the first home allowance whose name equals MAAllowanceType.Data's name and uses its
    // totalId as a key into allowancesMap(). It formats that entry's total and passes space
    // straight through to displayAmountAndUnit.
    fun getTotalDataIncRollover(space: Boolean): String? {
        val dataType = allowanceInfo?.home?.firstOrNull {
            it.name.equals(MAAllowanceType.Data.name)
        }

        val totalDataLimit = dataType?.let { allowanceInfo?.allowancesMap()?.get(it.totalId) }

        return totalDataLimit?.displayAmountAndUnit(totalDataLimit.total, space)
    }

    // Follows the same lookup as getTotalDataIncRollover, but searches the plan list instead of
    // home, so the two can differ when rollover is counted only in home.
    fun getDataAllowance(space: Boolean): String? {
        val dataType = allowanceInfo?.plan?.firstOrNull {
            it.name.equals(MAAllowanceType.Data.name)
        }

        val totalDataLimit = dataType?.let { allowanceInfo?.allowancesMap()?.get(it.totalId) }

        return totalDataLimit?.displayAmountAndUnit(totalDataLimit.total, space)
    }

    // Only the first rollover id is used, and ids.first() needs a non-empty list whenever
    // rolloverIds is set.
    fun getRolloverAmount(space: Boolean = false): String? {
        return rolloverIds?.let { ids ->
            ids.first()?.let { id ->
                allowanceInfo?.allowancesMap()?.values?.find { it?.id == id }?.let {
                    it.displayAmountAndUnit(it.amount, space)
                }?.let {
                    // refreshDays is parsed with toInt(), so a non-numeric string throws, and null
                    // counts as not expiring. For example "6" gives 6 > 5 and the amount is
                    // returned, while "5" or null gives null.
                    val isExpiring = refreshDays?.toInt()?.let { days -> days > 5 } ?: false
                    if (isExpiring) it else null
                }
            }
        }
    }

    // True only for exactly zero pence; a null balance counts as not reached.
    fun limitReached(): Boolean = balanceInPence == 0

    // Builds the hash with the usual 31 multiplier. Kotlin's hashCode() on a null value returns 0,
    // so the nullable fields need no explicit null checks, and the two nullable family-plan ints
    // add 0 when null.
    override fun hashCode(): Int {
        var ret = version?.hashCode() ?: 0
        ret = 31 * ret + stateCode.hashCode()
        ret = 31 * ret + errorID.hashCode()
        ret = 31 * ret + origin.hashCode()
        ret = 31 * ret + msisdn.hashCode()
        ret = 31 * ret + clientIP.hashCode()
        ret = 31 * ret + token.hashCode()
        ret = 31 * ret + username.hashCode()
        ret = 31 * ret + subscribers.hashCode() //TODO: Could override the RealmList hashcode?
        ret = 31 * ret + roleType.hashCode()
        ret = 31 * ret + provider.hashCode()
        ret = 31 * ret + balanceInPence.hashCode()
        ret = 31 * ret + isLow.hashCode()
        ret = 31 * ret + isBarred.hashCode()
        ret = 31 * ret + isSuspended.hashCode()
        ret = 31 * ret + rolloverIds.hashCode()
        ret = 31 * ret + isFreestyle.hashCode()
        ret = 31 * ret + isFreestyle.hashCode()
        ret = 31 * ret + refreshDate.hashCode()
        ret = 31 * ret + refreshDays.hashCode()
        ret = 31 * ret + tariffName.hashCode()
        ret = 31 * ret + tariffType.hashCode()
        ret = 31 * ret + tariffId.hashCode()
        ret = 31 * ret + pending.hashCode()
        ret = 31 * ret + contentName.hashCode()
        ret = 31 * ret + bannerName.hashCode()
        ret = 31 * ret + allowanceInfo.hashCode()
        ret = 31 * ret + thresholdInfo.hashCode()
        ret = 31 * ret + contractDetails.hashCode()
        ret = 31 * ret + tariffDetails.hashCode()
        ret = 31 * ret + addons.hashCode()
        ret = 31 * ret + notifications.hashCode()
        ret = 31 * ret + (familyPlanMaxMembers ?: 0)
        ret = 31 * ret + (familyPlanSavingPerMember ?: 0)
        ret = 31 * ret + offerings.hashCode()
        return ret
    }

    // The javaClass check means an instance never equals an instance of a subclass, even one with
    // the same field values.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (version != (other as Balance).version) return false
        if (stateCode != other.stateCode) return false
        if (errorID != other.errorID) return false
        if (origin != other.origin) return false
        if (msisdn != other.msisdn) return false
        if (clientIP != other.clientIP) return false
        if (token != other.token) return false
        if (username != other.username) return false
        if (subscribers != other.subscribers) return false
        if (roleType != other.roleType) return false
        if (subscriberId != other.subscriberId) return false
        if (provider != other.provider) return false
        if (balanceInPence != other.balanceInPence) return false
        if (isLow != other.isLow) return false
        if (isBarred != other.isBarred) return false
        if (isSuspended != other.isSuspended) return false
        if (isFreestyle != other.isFreestyle) return false
        if (refreshDate != other.refreshDate) return false
        if (refreshDays != other.refreshDays) return false
        if (tariffName != other.tariffName) return false
        if (tariffType != other.tariffType) return false
        if (tariffId != other.tariffId) return false
        if (pending != other.pending) return false
        if (contentName != other.contentName) return false
        if (bannerName != other.bannerName) return false
        if (allowanceInfo != other.allowanceInfo) return false
        if (thresholdInfo != other.thresholdInfo) return false
        if (contractDetails != other.contractDetails) return false
        if (tariffDetails != other.tariffDetails) return false
        if (addons != other.addons) return false
        if (notifications != other.notifications) return false
        if (familyPlanMaxMembers != other.familyPlanMaxMembers) return false
        if (familyPlanSavingPerMember != other.familyPlanSavingPerMember) return false
        // Sizes are compared before elements so that the index lookup on other.rolloverIds below
        // stays in range. When both lists are null the sizes match as null and the loop is
        // skipped.
        if (rolloverIds?.size != other.rolloverIds?.size) return false
        if (offerings != other.offerings) return false
        // Compares rollover ids pairwise by position, so the same ids in a different order make
        // the objects unequal.
        rolloverIds?.forEachIndexed { index, string -> if (string != other.rolloverIds?.get(index)) return false }
        return true
    }
}
