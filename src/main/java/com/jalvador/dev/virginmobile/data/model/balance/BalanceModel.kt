package com.jalvador.dev.virginmobile.data.model.balance

import com.jalvador.dev.virginmobile.data.enumtype.MAAccountType
import com.jalvador.dev.virginmobile.data.enumtype.MAProvider
import com.jalvador.dev.virginmobile.data.enumtype.MATariffType
import com.jalvador.dev.virginmobile.data.model.MANotificationModel
import com.jalvador.dev.virginmobile.data.model.VMDataModel
import io.realm.RealmList

/**
 * @param version               Version
 * @param stateCode             State code
 * @param errorID               Error ID
 * @param origin                Where the request originated from
 * @param msisdn                Mobile telephone number
 * @param clientIP              Client IP address
 * @param token                 OAuth token
 * @param username              Username
 * @param subscribers           Subscribers of the account
 * @param balanceInPence        Balance of the account measured in pence
 * @param isLow                 True when the balance is low
 * @param refreshDate           Refresh date
 * @param refreshDays           Days until the refresh date
 * @param tariffName            Name of the current tariff
 * @param tariffType            Tariff type, mapped to MATariffType
 * @param contentName           Content name
 * @param bannerName            Banner name
 * @param allowanceInfo         Allowance information
 * @param thresholdInfo         Threshold information
 * @param contractDetails       Contract details
 * @param tariffDetails         Tariff details
 * @param notifications         Notifications
 * @param familyPlanMaxMembers  Maximum number of family plan members
 * @param familyPlanSavingPerMember Family plan saving per member
 * @param rolloverIds           Rollover ids
 * @param isFMC                 FMC flag
 */
@Suppress("ConvertSecondaryConstructorToPrimary")
open class BalanceModel(
        version: String? = null,
        stateCode: String = "",
        errorID: String? = null,
        origin: String? = null,
        msisdn: String? = null,
        clientIP: String? = null,
        token: String? = null,
        username: String? = null,
        subscribers: RealmList<MASubscriberModel> = RealmList(),
        roleType: String? = null,
        provider: String? = null,
        balanceInPence: Int? = null,
        isLow: Boolean = false,
        refreshDate: String? = null,
        refreshDays: String? = null,
        tariffName: String = "",
        tariffType: String? = null,
        tariffId: String? = null,
        pending: String? = null,
        contentName: String? = null,
        bannerName: String? = null,
        allowanceInfo: AllowanceInfoModel? = null,
        thresholdInfo: ThresholdInfoModel? = null,
        contractDetails: ContractDetailsModel? = null,
        tariffDetails: TariffDetailsModel? = null,
        addons: RealmList<AddonModel>? = null,
        notifications: RealmList<MANotificationModel> = RealmList(),
        familyPlanMaxMembers: Int? = null,
        familyPlanSavingPerMember: Int? = null,
        rolloverIds: RealmList<String>? = null,
        isFMC: Boolean = false,
        subscriberId: String? = null,
        liveChatEnabled: Boolean = false,
        isBarred: Boolean = false,
        isSuspended : Boolean = false,
        isVMB : Boolean = false
) : VMDataModel {

    final override var version: String?

    final override var stateCode: String

    final override var errorID : String?

    final override var origin: String?

    final override var msisdn: String?

    final override var clientIP: String?

    final override var token: String?

    var username: String?

    var subscribers: RealmList<MASubscriberModel>

    // Private, so callers read the role only through roleTypeEnum.
    private var roleType: String?

    private var provider: String?

    var balanceInPence: Int?

    var isLow: Boolean

    var refreshDate: String?

    var refreshDays: String?

    var tariffName: String

    // Private, so callers read the tariff type only through tariffTypeEnum, which is derived from
    // it once in init.
    private var tariffType: String?

    var tariffId: String?

    var pending: String?

    var contentName: String?

    var bannerName: String?

    var allowanceInfo: AllowanceInfoModel?

    var thresholdInfo: ThresholdInfoModel?

    var contractDetails: ContractDetailsModel?

    var tariffDetails: TariffDetailsModel?

    var addons: RealmList<AddonModel>?

    var notifications: RealmList<MANotificationModel>

    var familyPlanMaxMembers : Int?

    var familyPlanSavingPerMember : Int?

    var rolloverIds : RealmList<String>?

    var isFMC : Boolean

    var subscriberId : String?

    var liveChatEnabled : Boolean

    var isBarred : Boolean

    var isSuspended : Boolean

    var isVMB : Boolean

    // Tariff type as an enumeration type
    val tariffTypeEnum : MATariffType

    // Role type as an enumeration type
    val roleTypeEnum : MAAccountType

    // Derived in init from the private provider string, with the Unknown type string used when
    // that string is null.
    val providerEnum: MAProvider

    // Parsed as base 10 on every read. Null or non-numeric text such as "12 days" gives 0, while
    // "12" gives 12 and "-3" gives -3.
    val refreshDaysAsInt: Int
        get() = refreshDays?.toIntOrNull( radix = 10) ?: 0

    // Every property is assigned here rather than at its declaration. The three enum values below
    // read the stored tariff, role and provider strings, so they must come after these
    // assignments.
    init {
        this.version = version
        this.stateCode = stateCode
        this.errorID = errorID
        this.origin = origin
        this.msisdn = msisdn
        this.clientIP = clientIP
        this.token = token
        this.username = username
        this.subscribers = subscribers
        this.roleType = roleType
        this.provider = provider
        this.balanceInPence = balanceInPence
        this.isLow = isLow
        this.refreshDate = refreshDate
        this.refreshDays = refreshDays
        this.tariffName = tariffName
        this.tariffType = tariffType
        this.tariffId = tariffId
        this.pending = pending
        this.contentName = contentName
        this.bannerName = bannerName
        this.allowanceInfo = allowanceInfo
        this.thresholdInfo = thresholdInfo
        this.contractDetails = contractDetails
        this.tariffDetails = tariffDetails
        this.addons = addons
        this.notifications = notifications
        this.familyPlanMaxMembers = familyPlanMaxMembers
        this.familyPlanSavingPerMember = familyPlanSavingPerMember
        this.rolloverIds = rolloverIds
        this.isFMC = isFMC
        this.subscriberId = subscriberId
        this.liveChatEnabled = liveChatEnabled
        this.isBarred = isBarred
        this.isSuspended = isSuspended
        this.isVMB = isVMB

        // Tariff type as an enumeration type
        val tariffTypeString = this.tariffType ?: MATariffType.Unknown.type
        // A null tariff type is replaced by the Unknown type string, so from() is never passed
        // null. The enum is fixed at construction and does not follow later changes to tariffType.
        tariffTypeEnum = MATariffType.from(tariffTypeString)


        val roleTypeString = this.roleType ?: MAAccountType.Unknown.type
        // Same fallback as the tariff type: a null role becomes the Unknown type string before it
        // is mapped.
        roleTypeEnum = MAAccountType.from(roleTypeString)

        val providerString = this.provider ?: MAProvider.Unknown.type
        // Same fallback again for a null provider. All three enums are set exactly once, in this
        // block.
        providerEnum = MAProvider.from(providerString)
    }
}
