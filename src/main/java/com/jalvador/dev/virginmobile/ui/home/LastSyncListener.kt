/*
 * RxJava consumer for session sync events: on true, reloads the home view model and rebinds the
 * last-sync label through the given handler.
 */
package com.jalvador.dev.virginmobile.ui.home

import android.os.Handler

import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_home.*

internal class LastSyncListener(val handler: Handler, val fragment: HomeFragment) : Consumer<Boolean> {
    override fun accept(onSuccess: Boolean) {
        if (onSuccess) {
            fragment.homeViewModel.reload(true)
            fragment.homePresenter.bindLastSync(handler, fragment.home_last_sync_value)
        }

    }
}
