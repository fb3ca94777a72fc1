/*
 * Request that carries only a request header and no other parameters.
 */
package com.jalvador.converged.model.cable.manageuser.mailboxdetails

import com.jalvador.converged.model.cable.manageuser.RequestHeader

data class GetMailboxDetailsRequest(
    val RequestHeader: RequestHeader
)
