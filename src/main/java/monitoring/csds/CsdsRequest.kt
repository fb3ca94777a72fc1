package monitoring.csds

import monitoring.cache.DomainCache

/**
 * Holds the CSDS domain and the params cache used by the monitoring requests
 */
class CsdsRequest(val domain: String, val paramsCache: DomainCache) {
    /**
     * Empty companion object, so extensions can be declared on CsdsRequest.Companion.
     */
    companion object
}
