/*
 * Top level of the mailbox-details response, holding just its body wrapper.
 */
package com.jalvador.converged.model.cable.manageuser.mailboxdetails

data class GetMailboxDetailsResponse(
    val Body: Body
)
