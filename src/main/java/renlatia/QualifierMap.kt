/*
 * Wraps a map from Int keys to e_2 values, where any key may map to null.
 */
package renlatia

import renlatia.e_2

internal class QualifierMap(val qualifiers: Map<Int, e_2?>)
