/*
 * A Descriptor that exposes a KotlinType it holds.
 */
package descriptor

import types.KotlinType

interface TypeHolder : Descriptor {
    val heldType: KotlinType
}
