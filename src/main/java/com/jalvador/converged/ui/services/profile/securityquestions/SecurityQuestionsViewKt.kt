/*
 * Returns the matching question's id as a string, and throws NoSuchElementException when no name
 * matches.
 */
@file:JvmName("SecurityQuestionsViewKt")

package com.jalvador.converged.ui.services.profile.securityquestions

fun List<SecurityQuestionsView>.getSecurityQuestionId(securityQuestionName: String): String =
    first { it.name == securityQuestionName }.id.toString()
