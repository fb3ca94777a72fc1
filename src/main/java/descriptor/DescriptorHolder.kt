/*
 * A Descriptor that exposes the ClassDescriptor it carries.
 */
package descriptor

import declarations.ClassDescriptor

interface DescriptorHolder : Descriptor {
    val descriptor: ClassDescriptor
}
