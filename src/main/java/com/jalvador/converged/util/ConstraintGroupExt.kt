/*
 * Extension helpers that give every view referenced by a ConstraintLayout Group the same click
 * listener or enabled state, looking each id up from the group's root view.
 */
package com.jalvador.converged.util

import android.view.View
import androidx.constraintlayout.widget.Group

fun Group.addOnClickListener(listener: (View) -> Unit) {
    this.referencedIds.forEach {
        this.rootView.findViewById<View>(it).setOnClickListener(listener)
    }
}

fun Group.setChildrenEnabled(isEnabled: Boolean) {
    this.referencedIds.forEach { id ->
        this.rootView.findViewById<View>(id).isEnabled = isEnabled
    }
}
