package di

import org.koin.core.qualifier.named

/**
 * Names of the service address definitions (urlsModule).
 */
object Qualifiers {
    val ServiceEndpoints = named("ServiceEndpoints")
    val Dashboard = named("Dashboard")
}
