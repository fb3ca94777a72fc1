/*
 * Product entry whose slot directive, terms and intro text are all optional.
 */
package com.jalvador.converged.model.dcvs

data class ProductData(
    val slotDirective: SlotDirective? = null,
    val termsAndConditions: TermsAndConditions? = null,
    val introText: IntroText? = null
)
