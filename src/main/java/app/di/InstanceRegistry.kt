/*
 * Maps index keys, built from a bean definition's type and qualifier, to Koin instance factories.
 * register builds one single or factory-kind factory and stores it under the primary type, then
 * under each secondary type, so all keys share that one factory object. addIndex throws on a
 * duplicate key unless override is allowed.
 */
package app.di

import org.koin.core.Koin
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.indexKey
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.instance.InstanceFactory
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.scope.Scope

/**
 * Register instance into Koin instance holder
 */
class InstanceRegistry(val koin: Koin, val scope: Scope) {
    val instances = HashMap<String, InstanceFactory<*>>()

    fun register(beanDefinition: BeanDefinition<*>, override: Boolean) {
        val factory: InstanceFactory<*>
        // Override is allowed when either the definition's own option or the caller's flag is set.
        val allowsOverride = beanDefinition.options.override || override
        when (beanDefinition.kind) {
            Kind.Single -> factory = SingleInstanceFactory(koin, beanDefinition)
            Kind.Factory -> factory = FactoryInstanceFactory(koin, beanDefinition)
        }
        addIndex(indexKey(beanDefinition.primaryType, beanDefinition.qualifier), factory, allowsOverride)
        beanDefinition.secondaryTypes.forEach {
            if (allowsOverride) {
                addIndex(indexKey(it, beanDefinition.qualifier), factory, allowsOverride)
            } else {
                // Without override, a secondary type that is already present quietly keeps its
                // earlier factory instead of throwing as addIndex would.
                indexKey(it, beanDefinition.qualifier).let { index ->
                    if (!instances.containsKey(index)) {
                        instances[index] = factory
                    }
                }
            }
        }
    }

    fun addIndex(index: String, factory: InstanceFactory<*>, allowsOverride: Boolean) {
        if (instances.containsKey(index) && !allowsOverride) {
            error("InstanceRegistry already contains index '$index'")
        }

        instances[index] = factory
    }
}
