package com.jalvador.converged.ui.services

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.jalvador.converged.ui.services.controls.SpendControlsFragment

class MobileServicesAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    /**
     * Indexes into pages. They must match the order of the listOf below.
     */
    companion object {
        const val SPEND_CONTROLS = 0
        const val MOBILE_PROFILE = 1
    }

    /**
     * Each page is created once and returned by createFragment, so the refresh and listener calls
     * below reach the same instances.
     */
    private val pages: List<Fragment> = listOf(SpendControlsFragment(), MobileProfileFragment())

    override fun getItemCount() = pages.size

    override fun createFragment(position: Int) = pages[position]

    fun getFragment(position: Int): Fragment = pages[position]

    /**
     * Clears the profile balance cache and forces the spend-controls screen to reload spend cap
     * and balance.
     */
    fun refreshServices() {
        (pages[MOBILE_PROFILE] as MobileProfileFragment).clearBalanceCache()
        (pages[SPEND_CONTROLS] as SpendControlsFragment).makeSpendCapAndBalanceApiCalls(
            balanceOnly = true
        )
    }

    fun setMobileProfileRefreshListener(listener: MobileProfileFragment.RefreshListener) {
        (pages[MOBILE_PROFILE] as MobileProfileFragment).setRefreshListener(listener)
    }

    fun setSpendControlsRefreshListener(listener: SpendControlsFragment.RefreshListener) {
        (pages[SPEND_CONTROLS] as SpendControlsFragment).setRefreshListener(listener)
    }
}
