package app.converged.api

/**
 * The mobile network repository; MobileNetworkRepository2 is its implementation.
 */
interface MobileNetworkRepository
