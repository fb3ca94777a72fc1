package api

/**
 * Retrofit service of the mobile network repository.
 */
interface MobileNetworkApi
