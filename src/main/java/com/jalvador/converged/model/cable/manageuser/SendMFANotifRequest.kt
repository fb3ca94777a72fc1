/*
 * Declares a class with no properties, constructor parameters or body.
 */
package com.jalvador.converged.model.cable.manageuser

class SendMFANotifRequest
