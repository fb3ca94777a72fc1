package com.jalvador.converged.util

import android.app.Activity
import android.content.Context

/**
 * All these helpers share the private "PREFS" file. apply() writes to disk asynchronously, but the
 * value can be read back at once.
 */
fun Activity.saveStringPref(key: String, value: String) {
    this.getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit().run {
        putString(key, value)
        apply()
    }
}

fun Activity.fetchStringPref(key: String): String? {
    val prefs = this.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
    // Gives null when the key is absent.
    return prefs.getString(key, null)
}

fun Activity.contains(key: String): Boolean {
    val prefs = this.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
    return prefs.contains(key)
}

fun Activity.clearValue(key: String) {
    val prefs = this.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
    prefs.edit().remove(key).apply()
}
