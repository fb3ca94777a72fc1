/*
 * Wraps the mailbox-details response record as the single value of a body.
 */
package com.jalvador.converged.model.cable.manageuser.mailboxdetails

data class Body(
    val MngMailboxGetMailboxDetailsResponse: MngMailboxGetMailboxDetailsResponse
)
