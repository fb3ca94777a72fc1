/*
 * Pairs a security question's display text with its numeric id.
 */
package com.jalvador.converged.ui.services.profile.securityquestions

data class SecurityQuestionsView(
    val name: String,
    val id: Int
)
