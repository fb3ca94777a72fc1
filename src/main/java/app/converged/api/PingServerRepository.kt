/*
 * Wraps a PingServerApi and implements PingServerRepo without adding any members.
 */
package app.converged.api

import api.PingServerApi

class PingServerRepository(private val pingServerAPI: PingServerApi) :
    PingServerRepo
