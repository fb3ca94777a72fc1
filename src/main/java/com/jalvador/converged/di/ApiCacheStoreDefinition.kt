/*
 * Koin definition that builds an ApiCacheStore from one dependency resolved by type.
 */
package com.jalvador.converged.di

import org.koin.core.definition.Definition
import app.converged.api.ApiCacheStore

internal val ApiCacheStoreDefinition: Definition<ApiCacheStore> = {
    ApiCacheStore(get())
}
