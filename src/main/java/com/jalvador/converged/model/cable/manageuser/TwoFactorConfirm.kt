/*
 * Holds the isSuccess and isAppPrimary flags; as a plain class it gets no generated equals,
 * hashCode or copy.
 */
package com.jalvador.converged.model.cable.manageuser

class TwoFactorConfirm(
        val isSuccess: Boolean,
        val isAppPrimary: Boolean
)
