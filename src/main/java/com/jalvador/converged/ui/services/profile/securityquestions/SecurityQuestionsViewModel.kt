/*
 * Loads the security question list from remote config and publishes it as a single success event.
 * getSecurityQuestions starts on the IO scope and numbers the comma-separated questions in order.
 * It then switches to the main scope to post the list. Observers read securityQuestionsLiveData, a
 * read-only view of the mutable backing field.
 */
package com.jalvador.converged.ui.services.profile.securityquestions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.Resource
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SecurityQuestionsViewModel(dependencyInjector : DependencyInjector) : ViewModel() {

    private val mainDispatcher = dependencyInjector.getMainScope()
    private val ioDispatcher = dependencyInjector.getIoScope()

    private val _securityQuestionsLiveData = MutableLiveData<DataEvent<Resource<List<SecurityQuestionsView>>>>()

    fun getSecurityQuestions() {
        CoroutineScope(ioDispatcher).launch {
            RemoteConfigHelper.getInstance().getSecurityQuestions {
                val listSecurityQuestionsView = mutableListOf<SecurityQuestionsView>()
                var count = 0
                // Ids start at 1 and follow list order, so "A,B,C" gives ids 1, 2 and 3. Names are
                // not trimmed, and an empty string yields one entry with an empty name.
                it.split(",").forEach { value ->
                    count++
                    listSecurityQuestionsView.add(SecurityQuestionsView(value, count))
                }
                // Setting LiveData.value must happen on the main thread, so the result is posted
                // through the main scope.
                CoroutineScope(mainDispatcher).launch {
                    _securityQuestionsLiveData.value = DataEvent(Resource.success(listSecurityQuestionsView))
                }
            }
        }
    }

    val securityQuestionsLiveData: LiveData<DataEvent<Resource<List<SecurityQuestionsView>>>>
        get() = _securityQuestionsLiveData
}
