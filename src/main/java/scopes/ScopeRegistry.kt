/*
 * Holds a root value, a definition list, a set of bean definitions and an active flag that starts
 * false, and builds ml.b_2 contexts from its two permission flags.
 */
package scopes

import org.koin.core.definition.BeanDefinition

class ScopeRegistry(
    val allowOverride: Boolean,
    val allowDefinitions: Boolean
) {

    val rootScope: rl.a_2 = tl.a_2.e
    val definitions = ArrayList<rl.a_2>()
    val instances = HashSet<BeanDefinition<*>>()

    var active: Boolean = false

    /**
     * Each result is the OR of the registry's flag and the argument, so allowOverride false with
     * overrideAllowed true gives true. b_2 receives the override flag first and the definitions
     * flag second, which is the reverse of this method's parameter order.
     */
    fun createResolutionContext(
        definitionsAllowed: Boolean,
        overrideAllowed: Boolean
    ): ml.b_2 {
        return ml.b_2(
            this.allowOverride || overrideAllowed,
            this.allowDefinitions || definitionsAllowed
        )
    }
}
