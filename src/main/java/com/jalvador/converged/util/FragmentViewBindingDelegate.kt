package com.jalvador.converged.util

import android.view.View

import androidx.fragment.app.Fragment

import androidx.viewbinding.ViewBinding

/**
 * The factory maps the fragment's View to its binding, such as a generated binding's bind
 * function.
 */
fun <T : ViewBinding> Fragment.viewBinding(
    viewBindingFactory: (View) -> T,
): FragmentViewBindingDelegate<T> {
    return FragmentViewBindingDelegate(this, viewBindingFactory)
}
