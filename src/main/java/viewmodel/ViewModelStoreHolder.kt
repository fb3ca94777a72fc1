/*
 * Holds a ViewModelStore; the factory takes the store from a ViewModelStoreOwner.
 */
package viewmodel

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreHolder(
    val store: ViewModelStore
) {
    companion object Factory {
        fun create(storeOwner: ViewModelStoreOwner) = ViewModelStoreHolder(storeOwner.viewModelStore)
    }
}
