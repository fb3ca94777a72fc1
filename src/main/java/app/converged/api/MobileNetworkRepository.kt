package app.converged.api

/**
 * The mobile network repository; MobileNetworkRepositoryImpl is its implementation.
 */
interface MobileNetworkRepository
