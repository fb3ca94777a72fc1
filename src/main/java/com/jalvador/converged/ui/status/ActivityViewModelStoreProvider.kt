package com.jalvador.converged.ui.status

import androidx.fragment.app.Fragment

class ActivityViewModelStoreProvider(
    private val fragment: Fragment
) : () -> hl.a_2 {
  /**
   * requireActivity throws IllegalStateException if the fragment is not attached when this runs.
   */
  override fun invoke(): hl.a_2 = hl.a_2.b.a(fragment.requireActivity())
}
