package com.jalvador.converged.di

import com.jalvador.converged.endpoint.EndpointPickerViewModel
import com.jalvador.converged.util.IPreferenceUtils
import app.endpoint.EndpointDataSource
import app.endpoint.EndpointRepository
import app.endpoint.EndpointRetriever
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val endpointsModule = module {
    // IPreferenceUtils is registered here but also resolved by SelfCareDiagnoseApiDefinition, so
    // this module must be loaded whenever diagnosticsModule is.
    factory<IPreferenceUtils>(definition = PreferenceUtilsDefinition())
    factory<EndpointRetriever>(definition = EndpointRetrieverDefinition())
    factory<EndpointRepository>(definition = EndpointRepositoryDefinition())
    factory<EndpointDataSource>(definition = EndpointDataSourceDefinition())
    viewModel<EndpointPickerViewModel>(definition = EndpointPickerViewModelDefinition())
}
