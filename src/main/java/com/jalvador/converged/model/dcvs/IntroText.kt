/*
 * Immutable wrapper holding one string, which ProductData holds as intro text.
 */
package com.jalvador.converged.model.dcvs

class IntroText(val text: String)
