/*
 * Runnable that repeats the fragment's last-synced check only while the lastSynced text view
 * exists and is visible. A destroyed view or a hidden label makes it a no-op.
 */
package com.jalvador.converged.ui.mobilehome

import android.view.View
import android.widget.TextView
import com.jalvador.android.youraccount.R

class MobileHomeLastSyncedRunnable(private val fragment: MobileHomeFragment) : Runnable {
    override fun run() {
        val lastSynced = fragment.view?.findViewById<TextView>(R.id.lastSynced)
        if (lastSynced != null) {
            if (lastSynced.visibility == View.VISIBLE)
                fragment.lastSyncedCheck()
        }
    }
}
