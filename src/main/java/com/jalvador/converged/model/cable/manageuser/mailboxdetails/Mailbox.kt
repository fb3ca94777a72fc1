/*
 * Immutable mailbox record: aliases, creation time, status and owner identifiers, all stored as
 * strings.
 */
package com.jalvador.converged.model.cable.manageuser.mailboxdetails

data class Mailbox(
    val aliases: String,
    val createdOn: String,
    val id: String,
    val status: String,
    val vmLoginId: String,
    val vmUserId: String
)
