/*
 * Wraps the event subscription identifier from a successful outage notification signup.
 */
package com.jalvador.converged.model.cable.service

data class OutageNotificationSuccess(val eventSubscriptionID: String)
