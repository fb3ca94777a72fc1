/*
 * Pairs an outage identifier with the telephone number to notify.
 */
package com.jalvador.converged.model.cable.service

data class OutageNotification(val outageID: String, val telephoneNumber: String)
