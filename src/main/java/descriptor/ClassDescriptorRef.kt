/*
 * Wraps a ClassDescriptor so that it acts as both a Descriptor and a DescriptorHolder. Its type
 * and identity come from the wrapped descriptor.
 */
package descriptor

import declarations.ClassDescriptor
import types.KotlinType

open class ClassDescriptorRef(
    private val classDescriptor: ClassDescriptor,
    // accepted but not used
    original: ClassDescriptorRef?
) : Descriptor, DescriptorHolder {

    override val type: KotlinType
        get() = classDescriptor.defaultType

    final override val descriptor: ClassDescriptor = classDescriptor

    override fun toString(): String = "Class{${classDescriptor.defaultType}}"
    override fun hashCode(): Int = classDescriptor.hashCode()
    /**
     * Two refs are equal when their wrapped descriptors are equal, which matches hashCode. A
     * subclass instance wrapping the same descriptor also counts as equal.
     */
    override fun equals(other: Any?): Boolean =
        classDescriptor == (other as? ClassDescriptorRef)?.classDescriptor
}
