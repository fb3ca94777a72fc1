/*
 * Builds a view model by handing the dependency injector, taken from the app singleton, to the
 * main view-model factory.
 */
package com.jalvador.converged.ui.addonconfirm;

import androidx.lifecycle.ViewModel;

import com.jalvador.converged.JalvaDorApp;
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory;

public final class AddonViewModelCreator {
    public static ViewModel createViewModel(JalvaDorApp.Companion companion, MainViewModelFactory factory) {
        return factory.create(companion.getInstance().getDependencyInjector());
    }
}
