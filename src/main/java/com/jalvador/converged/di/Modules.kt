package com.jalvador.converged.di

import api.ManageUserApi
import app.api.headers.ApiRequestHeaders
import app.converged.api.ConvergedApi
import app.converged.api.OAuthSessionStore
import app.converged.api.OAuthTokenRepository
import com.jalvador.converged.repository.ManageUserRepo
import com.jalvador.converged.ui.mfa.twofactorlaunch.TwoFactorLaunchViewModel
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.PreferenceUtils
import kotlinx.coroutines.Dispatchers
import network.RetrofitFactory
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val manageUserModule = module {
  // Main and IO are passed by position, and the argument types match, so swapping them still
  // compiles but runs work on the wrong dispatcher.
  viewModel { TwoFactorLaunchViewModel(get(), Dispatchers.Main, Dispatchers.IO, get(), get()) }

  // Declared as a factory, so each injection builds a new Retrofit client and reads the base URL
  // again.
  factory<ManageUserApi> {
    RetrofitFactory.createRetrofit(androidContext(), false, get<IPreferenceUtils>(), true, ApiRequestHeaders.getAkanaBaseUrl())
      .create(ManageUserApi::class.java)
  }

  factory<ConvergedApi> { ManageUserRepo(get()) }

  // Two classes share the name OAuthTokenRepository. The storage one is fully qualified so it does
  // not clash with the import.
  factory<OAuthSessionStore> { OAuthTokenRepository(get<app.storage.OAuthTokenRepository>()) }

  // A single, so every consumer shares one PreferenceUtils.
  single<IPreferenceUtils> { PreferenceUtils(androidContext()) }
}
