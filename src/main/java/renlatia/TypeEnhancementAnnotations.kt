/*
 * Holds two b_2 constants made from p_2 members, and wrapValue passes any value to c_2 with a null
 * second argument.
 */
package renlatia

import hi.p_2
import renlatia.b_2
import renlatia.c_2

internal object TypeEnhancementAnnotations {
    val ENHANCED_NULLABILITY = b_2(p_2.o)
    val ENHANCED_MUTABILITY = b_2(p_2.p)

    fun <T> wrapValue(value: T) = c_2(value, null)
}
