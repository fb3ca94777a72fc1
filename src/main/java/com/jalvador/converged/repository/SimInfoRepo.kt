package com.jalvador.converged.repository

import androidx.lifecycle.MutableLiveData
import com.jalvador.converged.model.mobile.misc.SimInfo
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper
import app.converged.api.StatusCallbackApi

/**
 * Checks the SIM's MCC/MNC against the Virgin SIM carrier lists from remote config
 * and posts the result to the given live data.
 */
class SimInfoRepo : StatusCallbackApi {

    companion object {}

    override fun fetchStatus(
        mccMncValueSIM: String,
        operatorNameSIM: String,
        mccMncValueNetwork: String,
        isVirginSimLiveData: MutableLiveData<Boolean>
    ) {
        // The first three characters are the MCC and the rest the MNC, e.g. "23415" gives MCC
        // "234" and MNC "15". Shorter values post false without querying remote config.
        if (mccMncValueSIM.length > 3) {
            val mccMncV = mccMncValueSIM.substring(0, 3)
            val mnc = mccMncValueSIM.substring(3)
            var mccNetwork = ""

            // A network value of three characters or fewer never equals "234", so the roaming list
            // is then consulted.
            if (mccMncValueNetwork.length > 3) {
                mccNetwork = mccMncValueNetwork.substring(0, 3)
            }

            // Every path in this callback posts exactly one value; postValue may be called from
            // any thread.
            RemoteConfigHelper.getInstance().getVirginSimCarriers { success, simInfo: SimInfo? ->
                if (!success) {
                    isVirginSimLiveData.postValue(false)
                    return@getVirginSimCarriers
                }

                if (simInfo == null) {
                    isVirginSimLiveData.postValue(false)
                    return@getVirginSimCarriers
                }

                // check if it's in the confirmed list
                val confirmedListRc = simInfo.confirmed.stream()
                    .filter { model -> model.mcc == mccMncV }
                    .filter { model -> model.mnc == mnc }
                    .findFirst()

                if (confirmedListRc.isPresent) {
                    isVirginSimLiveData.postValue(true)
                    return@getVirginSimCarriers
                }

                // check if it's in the eeHosted list
                val eeHostedListRc = simInfo.eeHosted.stream()
                    .filter { model -> model.mcc == mccMncV }
                    .filter { model -> model.mnc == mnc }
                    .filter { model -> model.carrierName == operatorNameSIM }
                    .findAny()

                // An eeHosted entry counts only if its carrierName also equals operatorNameSIM
                // exactly.
                if (eeHostedListRc.isPresent) {
                    isVirginSimLiveData.postValue(true)
                    return@getVirginSimCarriers
                }

                // The network MCC is not 234, so the MCC MNC must be present in the roamingAll list.
                if (mccNetwork != "234") {
                    // Roaming entries are accepted only when the network MCC isn't 234.
                    val roamingListRc = simInfo.roamingAll.stream()
                        .filter { model -> model.mcc == mccMncV }
                        .filter { model -> model.mnc == mnc }
                        .findFirst()

                    if (roamingListRc.isPresent) {
                        isVirginSimLiveData.postValue(true)
                        return@getVirginSimCarriers
                    }

                    isVirginSimLiveData.postValue(false)
                    return@getVirginSimCarriers
                } else {
                    // Network MCC is 234 and the SIM is in neither the confirmed nor the eeHosted list.
                    isVirginSimLiveData.postValue(false)
                    return@getVirginSimCarriers
                }
            }
        } else {
            isVirginSimLiveData.postValue(false)
        }
    }

}
