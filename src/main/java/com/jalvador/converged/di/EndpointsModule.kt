/*
 * Wires the endpoint chain: the retriever feeds the repository and data source, which both feed
 * the picker view model.
 */
package com.jalvador.converged.di

import com.jalvador.converged.endpoint.EndpointPickerViewModel
import app.endpoint.EndpointDataSource
import app.endpoint.EndpointRepository
import app.endpoint.EndpointRetriever
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val endpointsModule = module {
    // Factory scope: each resolution builds a new retriever, so nothing downstream shares one.
    factory<EndpointRetriever>(definition = EndpointRetrieverDefinition())
    factory<EndpointRepository>(definition = EndpointRepositoryDefinition())
    factory<EndpointDataSource>(definition = EndpointDataSourceDefinition())
    viewModel<EndpointPickerViewModel>(definition = EndpointPickerViewModelDefinition())
}
