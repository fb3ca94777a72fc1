/*
 * Contract that maps a Java type parameter to its descriptor, or to null. The nested object
 * resolves nothing.
 */
package app.resolve

import app.descriptors.TypeParameterDescriptor
import app.javamodel.JavaTypeParameter

interface TypeParameterResolver {
    fun resolveTypeParameter(javaTypeParameter: JavaTypeParameter): TypeParameterDescriptor?

    object NullTypeParameterResolver: TypeParameterResolver {
        // Ignores its argument, so this resolver returns null for every input.
        override fun resolveTypeParameter(javaTypeParameter: JavaTypeParameter): TypeParameterDescriptor? = null
    }
}
