/*
 * Pairs the mailbox record with a response header that carries an id.
 */
package com.jalvador.converged.model.cable.manageuser.mailboxdetails

data class MngMailboxGetMailboxDetailsResponse(
    val Mailbox: Mailbox,
    val ResponseHeader: ResponseHeader
)
