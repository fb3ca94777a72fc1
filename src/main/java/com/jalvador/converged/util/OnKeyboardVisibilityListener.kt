/*
 * A single-method callback that receives the new keyboard visibility as a boolean.
 */
package com.jalvador.converged.util

interface OnKeyboardVisibilityListener {

    fun onVisibilityChanged(visible: Boolean)

}
