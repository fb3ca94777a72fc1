package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.capping.SpendCap
import com.jalvador.converged.model.mobile.spendcap.SpendCapEntry
import io.realm.Realm

/**
 * Caches the SpendCap and, for the selected msisdn, updates the Spend Control SpendCap LiveData
 * with whether a SpendCapEntry for that msisdn is stored in Realm.
 */
fun updateSpendCap(viewModel: MainActivityViewModel, spendCap: SpendCap) {
    // Cached regardless of selection; the LiveData updates only when an msisdn is selected.
    viewModel.apiCacheRepo.setSpendCap(spendCap)
    viewModel.selectedMsisdn?.let {
        val realm = Realm.getDefaultInstance()
        val spendCapVmo = realm.where(SpendCapEntry::class.java)
            .equalTo("msisdn", it)
            .limit(1)
            .findFirst()
        // Enabled means any stored entry matches this msisdn; limit(1) because only presence
        // matters.
        val isSpendCapEnabled = spendCapVmo != null
        realm.close()
        val chupaSpendCapStub =
            viewModel.buildSpendControl(spendCap, isSpendCapEnabled)
        viewModel.spendCapData.value = Resource.success(chupaSpendCapStub)
    }
}
