/*
 * Forwards every lookup to a LazyClassResolver set after construction; a call made before it is
 * set throws.
 */
package app.resolve

import app.descriptors.ClassDescriptor
import app.javamodel.JavaClassId
import app.lazyresolve.LazyClassResolver

class DelegatingClassResolver : ClassResolver {
    lateinit var resolver: LazyClassResolver
    override fun resolveClass(javaClass: JavaClassId): ClassDescriptor? = resolver.resolveClass(javaClass)
}
