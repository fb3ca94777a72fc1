/*
 * Immutable pairing of a date-of-birth string with one security question-and-answer.
 */
package com.jalvador.converged.model.cable.manageuser.updateuser

data class VmSecurityProfile(val dateOfBirth: String,val vmSecurityQandA:VmSecurityQandA)
