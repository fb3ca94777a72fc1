package com.jalvador.converged.di

import api.ManageUserApi
import com.jalvador.converged.ui.bills.mobile.charges.recent.RecentChargesViewModel
import com.jalvador.converged.ui.dcvs.BestBitsViewModel
import com.jalvador.converged.ui.fmc.faq.FmcFaqViewModel
import com.jalvador.converged.ui.mfa.twofactorlaunch.TwoFactorEmailInformationViewModel
import com.jalvador.converged.ui.mfa.twofactorsetup.TwoFactorSetupEmailViewModel
import com.jalvador.converged.ui.mfa.twofactorsetup.TwoFactorVerificationViewModel
import com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common.TwoFactorOtpViewModel
import com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common.TwoFactorSecondarySuccessViewModel
import com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common.TwoFactorTipsViewModel
import com.jalvador.converged.ui.mfa.twofactorsetupsecondary.email.TwoFactorSecondaryEmailStartViewModel
import com.jalvador.converged.ui.mfa.twofactorsetupsecondary.email.TwoFactorSecondaryNewEmailViewModel
import com.jalvador.converged.ui.mfa.twofactorsetupsecondary.phone.TwoFactorPhoneStartViewModel
import com.jalvador.converged.usecase.FinaliseEnrollmentUseCase
import com.jalvador.converged.usecase.StartEmailEnrollmentUseCase
import com.jalvador.converged.usecase.StartSmsEnrollmentUseCase
import com.jalvador.converged.usecase.StartVoiceEnrollmentUseCase
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.PreferenceUtils
import coroutines.AppDispatchers
import app.converged.api.ConvergedApi
import app.converged.api.OAuthSessionStore
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import scopes.ApplicationScopes

/** Koin definitions for the MFA verification flow and related screens. */
val mfaVerifyModule = module {
    // Every definition here except PreferenceUtils is a factory, so each get() builds a new
    // instance and no two view models share one.
    factory { ManageUserApi() }
    factory { ConvergedApi() }
    factory { OAuthSessionStore() }
    // A single, so all view models share one PreferenceUtils. It is bound as IPreferenceUtils, so
    // only parameters of that type resolve to it.
    single<IPreferenceUtils> { PreferenceUtils() }

    viewModel {
        // uiScope and dispatcher come straight from ApplicationScopes and AppDispatchers rather
        // than through get(), so overriding this module cannot replace them.
        TwoFactorVerificationViewModel(
            convergedApi = get(),
            uiScope = ApplicationScopes.uiScope,
            dispatcher = AppDispatchers.dispatcher,
            sessionStore = get(),
            preferenceUtils = get(),
        )
    }
    viewModel {
        TwoFactorSecondaryEmailStartViewModel(
            convergedApi = get(),
            uiScope = ApplicationScopes.uiScope,
            dispatcher = AppDispatchers.dispatcher,
            sessionStore = get(),
            preferenceUtils = get(),
            startEmailEnrollmentUseCase = StartEmailEnrollmentUseCase(get()),
        )
    }
    viewModel {
        TwoFactorPhoneStartViewModel(
            convergedApi = get(),
            uiScope = ApplicationScopes.uiScope,
            dispatcher = AppDispatchers.dispatcher,
            sessionStore = get(),
            preferenceUtils = get(),
            startVoiceEnrollmentUseCase = StartVoiceEnrollmentUseCase(get()),
        )
    }
    viewModel {
        TwoFactorOtpViewModel(
            uiScope = ApplicationScopes.uiScope,
            dispatcher = AppDispatchers.dispatcher,
            convergedApi = get(),
            sessionStore = get(),
            preferenceUtils = get(),
            finaliseEnrollmentUseCase = FinaliseEnrollmentUseCase(get()),
        )
    }
    viewModel {
        // These arguments are positional, so their order must match the constructor. Each get()
        // resolves by the type at its position.
        TwoFactorTipsViewModel(
            ApplicationScopes.uiScope,
            AppDispatchers.dispatcher,
            get(),
            get(),
            StartVoiceEnrollmentUseCase(get()),
            StartSmsEnrollmentUseCase(get()),
            StartEmailEnrollmentUseCase(get()),
        )
    }
    viewModel { TwoFactorSecondarySuccessViewModel(get()) }
    viewModel { TwoFactorSetupEmailViewModel(get()) }
    viewModel { TwoFactorEmailInformationViewModel(get()) }
    viewModel { TwoFactorSecondaryNewEmailViewModel() }
    // Each get() resolves by parameter type. A type with no definition in any loaded module fails
    // when the view model is created.
    viewModel { FmcFaqViewModel(get(), get(), get(), get()) }
    viewModel { BestBitsViewModel(get(), get(), get(), get()) }
}

/** Koin definitions for the mobile bill recent charges screen. */
val mobileBillChargesModule = module {
    viewModel {
        // Every get() here resolves by type from modules loaded alongside this one.
        RecentChargesViewModel(
            billingApi = get(),
            preferenceUtils = get(),
            dashboardCache = get(),
            deviceRegistrar = get(),
        )
    }
}
