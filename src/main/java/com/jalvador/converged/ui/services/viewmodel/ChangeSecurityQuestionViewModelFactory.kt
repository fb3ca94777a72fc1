/*
 * Builds and caches one ChangeSecurityQuestionViewModel, passing it six dependencies taken from
 * the injector rather than the injector itself.
 */
package com.jalvador.converged.ui.services.viewmodel

import androidx.lifecycle.ViewModel
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import com.jalvador.converged.ui.common.viewmodel.ViewModelFactory
import com.jalvador.converged.ui.services.profile.securityquestions.ChangeSecurityQuestionViewModel

object ChangeSecurityQuestionViewModelFactory : ViewModelFactory {
    private var changeSecurityQuestionViewModelInstance: ChangeSecurityQuestionViewModel? = null

    override fun create(dependencyInjector: DependencyInjector): ViewModel {
        // The getters run only when nothing is cached. On later calls the injector is not touched,
        // and the view model keeps the application, repositories, preferences helper, token DAO
        // and device repository it received first.
        if (changeSecurityQuestionViewModelInstance == null) {
            changeSecurityQuestionViewModelInstance = ChangeSecurityQuestionViewModel(
                dependencyInjector.getApplication(),
                dependencyInjector.getManageUserRepo(),
                dependencyInjector.getAuthenticationRepo(),
                dependencyInjector.getPreferencesUtils(),
                dependencyInjector.getMobileOAuthTokenDao(),
                dependencyInjector.getDeviceRepository()
            )
        }
        return changeSecurityQuestionViewModelInstance!!
    }
}
