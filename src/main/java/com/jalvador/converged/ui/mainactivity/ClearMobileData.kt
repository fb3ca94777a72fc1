/*
 * Passes the request to clear all mobile data straight to the view model.
 */
package com.jalvador.converged.ui.mainactivity

internal fun clearMobileData(viewModel: MainActivityViewModel) {
    viewModel.clearAllMobileData()
}
