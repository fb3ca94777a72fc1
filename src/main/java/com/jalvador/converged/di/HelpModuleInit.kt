package com.jalvador.converged.di

import flow.d_2
import com.jalvador.converged.ui.help.HelpViewModel
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import scopes.a_2

internal object HelpModuleInit : Function1<a_2, Unit> {
  override fun invoke(module: a_2) {
  val definition = HelpViewModelFactory
  val options = module.a(false, false)
  val scoped = module.c
  // Kind.Factory with no qualifier and no secondary types, so each request runs
  // HelpViewModelFactory to build a new HelpViewModel.
  val beanDefinition = BeanDefinition(scoped, HelpViewModel::class, null,
                    definition, Kind.Factory, emptyList(),
                    options)
  d_2.a(module.f, beanDefinition)
  // Flags the factory definition as a view model
  d_2.o(beanDefinition)
}
}
