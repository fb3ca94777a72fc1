/*
 * One update step made of op, path and value, all non-null strings.
 */
package com.jalvador.converged.model.cable.manageuser.updatedevice

data class Operation(val op: String, val path: String, val value: String)
