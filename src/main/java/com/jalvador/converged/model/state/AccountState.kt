/*
 * Holds an account's balance and dashboard-and-bill data, both null until something assigns them.
 */
package com.jalvador.converged.model.state

import com.jalvador.converged.model.cable.home.DashboardAndBill
import com.jalvador.converged.model.mobile.balance.BalanceHolder

class AccountState {
    var balance: BalanceHolder?=null
    var dashboardAndBill: DashboardAndBill?=null

}
