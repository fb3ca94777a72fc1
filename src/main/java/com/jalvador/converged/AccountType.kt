/*
 * Account kinds, each carrying a lowercase type name string.
 */
package com.jalvador.converged

enum class AccountType(val typeName: String) {
    MOBILE("mobile"),
    CABLE("cable")
}
