/*
 * Implements MobileNetworkRepository while holding a MobileNetworkApi, with no body of its own.
 */
package app.converged.api

import api.MobileNetworkApi

class MobileNetworkRepositoryImpl(private val mobileNetworkApi: MobileNetworkApi) : MobileNetworkRepository
