/*
 * Invoking passes the whole balance Resource to the shared ErrorLiveData.setError, not through the
 * view model.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.balance.Balance
import com.jalvador.converged.ui.ErrorLiveData

class GetBalanceErrorAction(val response:Resource<Balance>) {
  operator fun invoke() {
    ErrorLiveData.setError(response)
  }
}
