/*
 * Koin definition that builds an OfferingsRepository from one dependency that Koin resolves by
 * type.
 */
package com.jalvador.converged.di

import org.koin.core.definition.Definition
import app.converged.api.OfferingsRepository

internal val OfferingsRepositoryDefinition: Definition<OfferingsRepository> = {
    OfferingsRepository(get())
}
