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
     * Each page is created once and returned by createFragment. The refresh and listener calls
     * below reach the instance the pager holds, which after a restore is the one brought back
     * by the fragment manager.
     */
    private val pages: List<Fragment> = listOf(SpendControlsFragment(), MobileProfileFragment())

    private val fragmentManager = fragment.childFragmentManager

    private fun page(position: Int): Fragment =
        fragmentManager.findFragmentByTag("f${getItemId(position)}") ?: pages[position]

    override fun getItemCount() = pages.size

    override fun createFragment(position: Int) = pages[position]

    fun getFragment(position: Int): Fragment = page(position)

    /**
     * Clears the profile balance cache and forces the spend-controls screen to reload spend cap
     * and balance.
     */
    fun refreshServices() {
        (page(MOBILE_PROFILE) as MobileProfileFragment).clearBalanceCache()
        (page(SPEND_CONTROLS) as SpendControlsFragment).makeSpendCapAndBalanceApiCalls(
            balanceOnly = true
        )
    }

    fun setMobileProfileRefreshListener(listener: MobileProfileFragment.RefreshListener) {
        (page(MOBILE_PROFILE) as MobileProfileFragment).setRefreshListener(listener)
    }

    fun setSpendControlsRefreshListener(listener: SpendControlsFragment.RefreshListener) {
        (page(SPEND_CONTROLS) as SpendControlsFragment).setRefreshListener(listener)
    }
}
