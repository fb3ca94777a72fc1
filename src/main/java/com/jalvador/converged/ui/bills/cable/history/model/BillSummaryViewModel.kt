/*
 * Common type that lets header and bill rows share one list.
 */
package com.jalvador.converged.ui.bills.cable.history.model

interface BillSummaryViewModel
