/*
 * Lazily supplies a Koin ViewModelOwner built from the fragment's host activity, only when
 * invoked.
 */
package com.jalvador.converged.ui.status

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

class ActivityViewModelStoreProvider(
    private val fragment: Fragment
) : () -> ViewModelOwner {
  /**
   * requireActivity throws IllegalStateException if this runs before the fragment is attached.
   */
  override fun invoke(): ViewModelOwner = ViewModelOwner.from(fragment.requireActivity())
}
