/*
 * Wraps a terms and conditions text as a single read-only string.
 */
package com.jalvador.converged.model.dcvs

class TermsAndConditions (
    val terms : String
)
