/*
 * Bundles the resolver components, a type-parameter resolver and lazily computed default type
 * qualifiers. It also builds a type-parameter cache that refers back to this context.
 */
package app.resolve

import app.lazyvalue.NotNullLazyValue
import app.qualifiers.TypeQualifierDefaults
import app.typeparams.LazyJavaTypeParameters

class JavaResolverContext(
    val components: JavaResolverComponents,
    val typeParameterResolver: TypeParameterResolver,
    val delegateForDefaultRenlaTia: NotNullLazyValue<TypeQualifierDefaults>
) {
    /**
     * The same lazy object as the constructor argument, exposed under a second name.
     */
    val defaultRenlaTia: NotNullLazyValue<TypeQualifierDefaults> = delegateForDefaultRenlaTia

    fun getDefaultTypeQualifier(): TypeQualifierDefaults {
        return defaultRenlaTia.getValue()
    }

    /**
     * This is built while the constructor is still running, so LazyJavaTypeParameters receives a
     * context whose later-declared properties are not yet set.
     */
    val typeParameterCache: LazyJavaTypeParameters = LazyJavaTypeParameters(this, typeParameterResolver)
}
