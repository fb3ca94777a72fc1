/*
 * Registers the mobile home view model along with two event reporters it depends on, with the
 * notification reporter built on top of the content reporter.
 */
package com.jalvador.converged.di

import app.braze.ContentCardsService
import com.jalvador.converged.ui.mobilehome.MobileHomeViewModel
import com.jalvador.converged.util.IPreferenceUtils
import app.converged.api.RemoteConfigRepository
import analytics.events.ContentEventReporter
import analytics.events.NotificationEventReporter
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import app.storage.ProfileWriter

val mobileHomeModule = module {
    // single keeps one ContentEventReporter per Koin container, so the notification reporter and
    // any other consumer share the same instance.
    single { ContentEventReporter() }
    single { NotificationEventReporter(get<ContentEventReporter>()) }
    viewModel {
        MobileHomeViewModel(
            get<ProfileWriter>(),
            get<RemoteConfigRepository>(),
            get<IPreferenceUtils>(),
            get<ContentCardsService>(),
            get<NotificationEventReporter>()
        )
    }
}
