package com.jalvador.converged.ui.services

/**
 * ZERO allows no extra spend, while UNCAPPED sets no limit.
 */
enum class SpendCapType {
    UNCAPPED, // Hard cap not set so unlimited spend
    VALUE, // Spend cap set to some value
    ZERO // Spend cap set to zero
}
