/*
 * Holds an add-on info response as a Realm object: the shared response fields overridden from
 * VMDataModel, plus a RealmList of OfferingModel entries.
 */
package com.jalvador.dev.virginmobile.data.model.addon

import com.jalvador.dev.virginmobile.data.model.VMDataModel
import io.realm.RealmList

open class AddonInfoModel(
    version: String? = null,
    stateCode: String = String(),
    errorID: String? = null,
    origin: String? = null,
    msisdn: String? = null,
    clientIP: String? = null,
    token: String? = null,
    offerings: RealmList<OfferingModel> = RealmList()
) : VMDataModel {

    override var version: String? = null
    override var stateCode: String = String()
    override var errorID: String? = null
    override var origin: String? = null
    override var msisdn: String? = null
    override var clientIP: String? = null
    override var token: String? = null
    var offerings: RealmList<OfferingModel> = RealmList()

    /**
     * Property initializers and init run in declaration order, so each body property starts at its
     * default and is then overwritten by the matching constructor argument.
     */
    init {
        this.version = version
        this.stateCode = stateCode
        this.errorID = errorID
        this.origin = origin
        this.msisdn = msisdn
        this.clientIP = clientIP
        this.token = token
        this.offerings = offerings
    }
}
