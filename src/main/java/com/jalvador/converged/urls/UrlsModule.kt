/*
 * Koin factories: ServiceEndpoints builds a string map from the Context, and Dashboard looks up
 * its "Dashboard" entry, which is null when absent.
 */
package com.jalvador.converged.urls

import android.content.Context
import app.api.headers.ApiRequestHeaders
import di.Qualifiers.Dashboard
import di.Qualifiers.ServiceEndpoints
import org.koin.dsl.module

val urlsModule = module {
    factory(qualifier = ServiceEndpoints) {
        ApiRequestHeaders.getServiceEndpoints(
            context = get<Context>()
        )
    }

    factory(qualifier = Dashboard) {
        get<Map<String, String>>(ServiceEndpoints)["Dashboard"]
    }
}
