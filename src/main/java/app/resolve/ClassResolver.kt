package app.resolve

import app.descriptors.ClassDescriptor
import app.javamodel.JavaClassId

/**
 * Contract for looking up a class descriptor by Java class id, with null meaning not found.
 */
interface ClassResolver {
    fun resolveClass(javaClass: JavaClassId): ClassDescriptor?
}
