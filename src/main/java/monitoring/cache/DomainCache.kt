package monitoring.cache

import app.logging.EvdeDex

/**
 * The service domains the discovery lookup gave for the brand, kept with the time they were
 * fetched, and the host app's install id that monitoring requests carry.
 */
class DomainCache(val brandId: String) {
    var appInstallId: String? = null
    var lastCsdsUpdateTime: Long = 0
    var csdsData: Map<String, String>? = null

    fun updateDomains(domains: HashMap<*, *>) {
        val map = HashMap<String, String>()
        for ((key, value) in domains) {
            map[key.toString()] = value.toString()
        }
        csdsData = map
        lastCsdsUpdateTime = System.currentTimeMillis()
        EvdeDex.debug("DomainCache", "Updated domains for $brandId: ${map.keys}")
    }

    /**
     * The domain of the given service, or null when the lookup has not given it.
     */
    fun getDomain(service: String): String? = csdsData?.get(service)
}
