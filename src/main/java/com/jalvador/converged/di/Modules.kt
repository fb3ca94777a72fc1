/*
 * Declares the Koin modules that wire view models, Retrofit APIs and repositories for the MFA,
 * bills, orders, PAYG, subscriber name, splash and status screens. Each get() argument is resolved
 * by its parameter's type from whichever loaded module defines it, while the coroutine dispatchers
 * are passed in directly. The MFA module mixes inline lambdas with the standalone factory objects
 * in this package.
 */
@file:JvmName("Modules")

package com.jalvador.converged.di

import api.ManageUserApi
import api.SetSubscriberNameApi
import app.api.headers.ApiRequestHeaders
import app.converged.api.SetSubscriberNameRepo
import app.converged.api.FeatureToggle
import app.converged.api.LoginStateRepository
import app.converged.api.SetSubscriberNameRepository
import app.storage.SettingsWriter
import com.jalvador.converged.ui.bills.mobile.charges.recent.RecentChargesViewModel
import com.jalvador.converged.ui.mfa.twofactorlaunch.TwoFactorLaunchViewModel
import com.jalvador.converged.ui.mfa.twofactorsetup.TwoFactorVerificationViewModel
import com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common.TwoFactorOtpViewModel
import com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common.TwoFactorTipsViewModel
import com.jalvador.converged.ui.mfa.twofactorsetupsecondary.email.TwoFactorSecondaryEmailStartViewModel
import com.jalvador.converged.ui.mfa.twofactorsetupsecondary.phone.TwoFactorPhoneStartViewModel
import com.jalvador.converged.ui.orderappointments.OrderAppointmentViewModel
import com.jalvador.converged.ui.services.payg.PaygControlsViewModel
import com.jalvador.converged.ui.splash.SplashViewModel
import com.jalvador.converged.ui.status.StatusViewModel
import com.jalvador.converged.usecase.FinaliseEnrollmentUseCase
import com.jalvador.converged.usecase.StartEmailEnrollmentUseCase
import com.jalvador.converged.usecase.StartSmsEnrollmentUseCase
import com.jalvador.converged.usecase.StartVoiceEnrollmentUseCase
import com.jalvador.converged.util.IPreferenceUtils
import kotlinx.coroutines.Dispatchers
import network.RetrofitFactory
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * A factory definition builds a new object each time it is resolved, while a viewModel definition
 * is kept for the life of its ViewModel owner.
 */
val manageUserModule = module {
  viewModel { TwoFactorLaunchViewModel(get(), Dispatchers.Main, Dispatchers.IO, get(), get()) }

  // The fourth argument true and the Akana base URL match MfaVerifyManageUserApiFactory, so
  // changing one without the other leaves the two ways of getting this API with different
  // settings.
  factory<ManageUserApi> {
    RetrofitFactory.createRetrofit(androidContext(), false, get<IPreferenceUtils>(), true, ApiRequestHeaders.getAkanaBaseUrl())
      .create(ManageUserApi::class.java)
  }
}

/** Koin definitions for the MFA verification flow and related screens. */
val mfaVerifyModule = module {
    // Every definition here is a view model; its repositories come from the data modules.
    viewModel {
        // The dispatchers are passed by position, main first and IO second.
        TwoFactorVerificationViewModel(get(), Dispatchers.Main, Dispatchers.IO, get(), get())
    }
    viewModel {
        TwoFactorSecondaryEmailStartViewModel(
            get(), Dispatchers.Main, Dispatchers.IO, get(), get(), StartEmailEnrollmentUseCase(get())
        )
    }
    viewModel {
        TwoFactorPhoneStartViewModel(
            get(), Dispatchers.Main, Dispatchers.IO, get(), get(), StartVoiceEnrollmentUseCase(get())
        )
    }
    // Unlike the view models above, this constructor takes the dispatchers first, with no leading
    // get().
    viewModel {
        TwoFactorOtpViewModel(
            Dispatchers.Main, Dispatchers.IO, get(), get(), get(), FinaliseEnrollmentUseCase(get())
        )
    }
    // Gets one use case per enrollment channel, voice, SMS and email, each built here on a value
    // resolved from the scope.
    viewModel {
        TwoFactorTipsViewModel(
            Dispatchers.Main,
            Dispatchers.IO,
            get(),
            get(),
            StartVoiceEnrollmentUseCase(get()),
            StartSmsEnrollmentUseCase(get()),
            StartEmailEnrollmentUseCase(get()),
        )
    }
    // These objects are Function2 values from Scope and DefinitionParameters, which Koin accepts
    // as definitions; none of them reads the parameters.
    viewModel(definition = TwoFactorSecondarySuccessViewModelFactory)
    viewModel(definition = TwoFactorSetupEmailViewModelFactory)
    viewModel(definition = TwoFactorEmailInformationViewModelFactory)
    viewModel(definition = TwoFactorSecondaryNewEmailViewModelFactory)
    viewModel(definition = FmcFaqViewModelFactory)
    viewModel(definition = BestBitsViewModelFactory)
}

/** Koin definitions for the mobile bill recent charges screen. */
val mobileBillChargesModule = module {
    // All four constructor arguments are resolved by type, so each needs a definition in some
    // loaded module.
    viewModel {
        RecentChargesViewModel(get(), get(), get(), get())
    }
}

val ordersAppointmentModule = module {
    viewModel {
        OrderAppointmentViewModel(
            get(),
            Dispatchers.Main,
            Dispatchers.IO,
            get(),
            get(),
            get()
        )
    }
}

val paygModule = module {
    viewModel {
        PaygControlsViewModel(
            get()
        )
    }
}

val setSubscriberNameModule = module {
    factory<SetSubscriberNameApi> {
        // Omits the base URL argument and passes false in the fourth position, where the
        // ManageUserApi definitions pass true.
        RetrofitFactory.createRetrofit(androidContext(), false, get(), false)
            .create(SetSubscriberNameApi::class.java)
    }
    // Registered only under SetSubscriberNameRepo, so a request for SetSubscriberNameRepository by
    // its own type finds no definition here.
    factory<SetSubscriberNameRepo> { SetSubscriberNameRepository(get()) }
}

val splashModule = module {
    // LoginStateRepository gets fresh SettingsWriter and storage OAuthTokenRepository objects
    // created here, not resolved from Koin, on every resolution.
    factory<FeatureToggle> { LoginStateRepository(SettingsWriter(), app.storage.OAuthTokenRepository()) }
    viewModel { SplashViewModel(get(), get()) }
}

val statusModule = module {
    viewModel {
        StatusViewModel(
            get(),
            get()
        )
    }
}
