/*
 * Fetches the help categories for one type from RemoteConfigHelper and publishes successful
 * results through LiveData, which HelpCategoriesFragment observes.
 */
package com.jalvador.converged.ui.help

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.help.HelpCategories
import com.jalvador.converged.util.firebase.remoteconfig.HelpCategoryType
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper

class HelpCategoriesViewModel : ViewModel() {

    /**
     * Only successful fetches are ever posted, so a failure leaves the previous value, or no
     * value, in place.
     */
    var helpCategories = MutableLiveData<Resource<HelpCategories>>()

    fun getHelpCategories(activity: Activity?, helpCategoryType: HelpCategoryType) {
        RemoteConfigHelper.getInstance()
            .getHelpCategories(activity,  helpCategoryType, object: RemoteConfigHelper.FetchHelpCompleteCallback {
                override fun onComplete(success: Boolean, helpCategories: HelpCategories?) {
                    if (success) {
                        // The this@ qualifier is needed because the callback's helpCategories
                        // parameter shadows the property. The value is set directly, which
                        // LiveData allows only on the main thread.
                        this@HelpCategoriesViewModel.helpCategories.value = Resource.success(helpCategories)
                    }
                }
            })
    }
}
