/*
 * Immutable holder for one security answer and its question, both strings.
 */
package com.jalvador.converged.model.cable.manageuser.updateuser

data class VmSecurityQandA(val vmSecurityAnswer: String, val vmSecurityQuestion: String)
