/*
 * Caches a single SecurityQuestionsViewModel built from the first injector passed to create.
 */
package com.jalvador.converged.ui.services.viewmodel

import androidx.lifecycle.ViewModel
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import com.jalvador.converged.ui.common.viewmodel.ViewModelFactory
import com.jalvador.converged.ui.services.profile.securityquestions.SecurityQuestionsViewModel

object SecurityQuestionsViewModelFactory : ViewModelFactory {
    private var securityQuestionViewModelInstance: SecurityQuestionsViewModel? = null

    override fun create(dependencyInjector: DependencyInjector): ViewModel {
        // Nothing here clears the field, so after the first call this check fails and the cached
        // instance is returned. It is separate from the view model built by
        // ChangeSecurityQuestionViewModelFactory.
        if (securityQuestionViewModelInstance == null) {
            securityQuestionViewModelInstance = SecurityQuestionsViewModel(dependencyInjector)
        }
        return securityQuestionViewModelInstance!!
    }
}
