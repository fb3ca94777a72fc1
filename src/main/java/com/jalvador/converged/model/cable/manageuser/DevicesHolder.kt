package com.jalvador.converged.model.cable.manageuser

/**
 * Keeps two mutable nullable device slots, both null until a caller assigns them.
 */
class DevicesHolder {
    var androidDevice : Device? = null
    var firstOtherDevice : Device? = null
}
