/*
 * Immutable holder of bill summary view models and account strings; the two lists are independent
 * of each other.
 */
package com.jalvador.converged.model.mobile.billhistory

import com.jalvador.converged.ui.bills.cable.history.model.BillSummaryViewModel

class MobileBillHistoryData(val billHistoryList: List<BillSummaryViewModel>,
                            val accountList: List<String>)
