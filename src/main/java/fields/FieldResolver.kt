/*
 * A field and its descriptor map to a value, and the built-in default always yields null.
 */
package fields

import constants.FieldValue
import descriptors.Descriptor
import structure.Field

interface FieldResolver {

    fun resolve(field: Field, descriptor: Descriptor): FieldValue<*>?

    object NullFieldResolver : FieldResolver {
        override fun resolve(field: Field, descriptor: Descriptor): FieldValue<*>? {
            return null
        }

    }
}
