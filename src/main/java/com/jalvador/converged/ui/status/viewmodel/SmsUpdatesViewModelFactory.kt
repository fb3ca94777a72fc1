/*
 * Supplies one SMSUpdatesViewModel: the first create call builds it from the given dependency
 * injector, and every later call returns that same object.
 */
package com.jalvador.converged.ui.status.viewmodel

import androidx.lifecycle.ViewModel

import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import com.jalvador.converged.ui.common.viewmodel.ViewModelFactory
import com.jalvador.converged.ui.status.SMSUpdatesViewModel

object SmsUpdatesViewModelFactory : ViewModelFactory {

  private var smsUpdatesViewModelInstance: SMSUpdatesViewModel? = null

  override fun create(dependencyInjector: DependencyInjector): ViewModel {
    // Any injector passed after the instance exists is ignored.
    if (smsUpdatesViewModelInstance == null) {
      smsUpdatesViewModelInstance = SMSUpdatesViewModel(dependencyInjector)
    }
    return smsUpdatesViewModelInstance!!
  }
}
