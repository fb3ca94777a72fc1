package com.jalvador.converged.ui.status

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

class StatusViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: rl.a_2?,
    private val owner: () -> hl.a_2,
    private val parameters: (() -> ParameterList)?,
) : () -> ViewModel {
  /**
   * StatusViewModel::class is requested, but the broad ViewModel type is returned, so callers must
   * cast.
   */
  override fun invoke(): ViewModel = ck.d_2.g(fragment, qualifier, owner, StatusViewModel::class,
      parameters)
}
