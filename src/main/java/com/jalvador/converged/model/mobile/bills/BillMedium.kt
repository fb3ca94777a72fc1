/*
 * Immutable holder for one bill medium: code, content type and info strings, with a Specified flag
 * beside the code and the type.
 */
package com.jalvador.converged.model.mobile.bills

class BillMedium(
        val billMediumCode: String,
        val billMediumCodeSpecified: Boolean,
        val billContentType: String,
        val billContentTypeSpecified: Boolean,
        val billMediumInfo: String)
