/*
 * Groups the class, optional qualifier, optional lazy parameters and store needed to resolve a
 * view model.
 */
package viewmodel

import androidx.lifecycle.ViewModelStore
import app.parameters.Parameters
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

class ViewModelParams<T : Any>(
    val clazz: KClass<T>,
    val qualifier: Qualifier? = null,
    val parameters: (() -> Parameters)? = null,
    val viewModelStore: ViewModelStore
)
