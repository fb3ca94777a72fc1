/*
 * Lists help categories, each carrying the code string given to its constant.
 */
package com.jalvador.converged.ui.help.categories

enum class CableCategories(val code: String) {
    BILLING("accounts"),
    EMAIL("email"),
    FIXING_AN_ISSUE("security"),
    MOVING("moving")
}
