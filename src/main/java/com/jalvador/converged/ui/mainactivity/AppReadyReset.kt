package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.JalvaDorApp

internal class AppReadyReset {
    operator fun invoke() {
        // Clears the app-wide ready flag on the shared JalvaDorApp instance.
        JalvaDorApp.instance.appReady = false
    }
}
