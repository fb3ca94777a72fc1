/*
 * Builds a ViewModel from dependencies taken from the given injector.
 */
package com.jalvador.converged.ui.common.viewmodel

import androidx.lifecycle.ViewModel

interface ViewModelFactory {
    fun create(dependencyInjector:  DependencyInjector): ViewModel
}
