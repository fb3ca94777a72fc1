/*
 * Single-flag request model; a fresh instance serializes returnPendingOrders as true.
 */
package com.jalvador.converged.model.cable.orders

import com.google.gson.annotations.Expose

class Pending {
    @Expose var returnPendingOrders: Boolean = true
}
