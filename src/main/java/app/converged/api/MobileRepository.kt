/*
 * Marks itself ConvergedMarker and keeps a BalanceApi, declaring no members.
 */
package app.converged.api

import api.BalanceApi

class MobileRepository(private val mobileApi: BalanceApi) : ConvergedMarker
