package app.converged.api

import api.MobileNetworkApi

/**
 * Has no body, so all behaviour comes from the MobileNetworkRepository contract.
 */
class MobileNetworkRepository2(private val mobileNetworkApi: MobileNetworkApi) : MobileNetworkRepository
