/*
 * Function scope that yields at most one function, chosen by the ordinal of h on b cast to b_2:
 * ordinal 0 passes false to d_2.D.a, ordinal 1 passes true, and any other ordinal gives an empty
 * list.
 */
package descriptors

import kotlin.reflect.jvm.internal.impl.descriptors.c_2
import kotlin.reflect.jvm.internal.impl.resolve.scopes.GivenFunctionsMemberScope
import mj.k_2
import descriptors.b_2
import descriptors.d_2

class ClassFunctionsScope(
    storageManager: k_2,
    containingClass: b_2
) : GivenFunctionsMemberScope(
    storageManager,
    containingClass
) {

    override fun h(): List<c_2> {
        return when ((b as b_2).h.ordinal) {
            0 ->
                listOf(
                    d_2.D.a(b as b_2, false)
                )

            1 ->
                listOf(
                    d_2.D.a(b as b_2, true)
                )

            else -> emptyList()
        }
    }
}
