/*
 * Security question and its answer, both read as raw strings by field name.
 */
package com.jalvador.converged.model.cable.manageuser.getuser

data class VmSecurityQandA(
    val vmSecurityAnswer: String,
    val vmSecurityQuestion: String
)
