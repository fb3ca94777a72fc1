/*
 * Bundles a b0_2 type, optional k_2 and h0_2 values and a star-projection flag; as a data class,
 * equality compares all four fields.
 */
package renlatia

import hi.k_2
import nj.b0_2
import zh.h0_2

internal data class TypeAndDefaultQualifiers(
        val type: b0_2,
        val defaultQualifiers: k_2?,
        val typeParameterForArgument: h0_2?,
        val isFromStarProjection: Boolean
)
