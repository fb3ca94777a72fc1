/*
 * Wraps the security question-and-answer pair found under the vmSecurityQandA key.
 */
package com.jalvador.converged.model.cable.manageuser.getuser

data class VmSecurityProfile(
    val vmSecurityQandA: VmSecurityQandA
)
