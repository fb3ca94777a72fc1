/*
 * Turns the stored help_notification JSON string into a notification flow for one account type.
 * Each emitted string is parsed with Gson, then the mobile or cable section is picked, and a
 * missing section yields null. Otherwise the closed timestamp saved for that account type becomes
 * the closed state handed to the mapper. Any upstream failure, including a parse error, is
 * rethrown as NotificationRetrievalException.
 */
package com.jalvador.converged.help.notification

import com.jalvador.converged.AccountType
import datastore.JsonStringsDataStore
import evsatix.GsonProvider
import evsatix.EvsaTixClosedStore
import evsatix.EvsaTixMapper
import evsatix.EvsaTixResponseJson
import evsatix.EvsaTixRetriever
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

class FirebaseEvsaTixRetriever(
    private val jsonStringsDataStore: JsonStringsDataStore,
    private val jsonStringMapper: GsonProvider,
    private val evsaTixResponseJsonMapper: EvsaTixMapper,
    private val notificationClosedTimestampSaver: EvsaTixClosedStore
) : EvsaTixRetriever {

    override fun retrieve(accountType: AccountType) =
        jsonStringsDataStore
            .getValue(HELP_NOTIFICATION_JSON_NODE_NAME)
            .map { jsonString ->
                jsonStringMapper
                    .gson
                    .fromJson(jsonString, EvsaTixResponseJson::class.java)
            }
            .map { notificationJson ->
                when (accountType) {
                    // The when must name every AccountType to compile, and the safe call covers
                    // Gson returning null, as it does for empty input.
                    AccountType.MOBILE -> {
                        notificationJson?.mobile
                    }
                    AccountType.CABLE -> {
                        notificationJson?.cable
                    }
                }
            }
            .map { notificationVersion ->
                if (notificationVersion == null) {
                    null
                } else {
                    // This is read again for each emitted JSON string, so a closing saved earlier
                    // shows up on the next emission.
                    val closedOn = notificationClosedTimestampSaver.getClosedOn(accountType)
                    val closedState = if (closedOn == null) {
                        EvsaTix.ClosedState.NotClosed
                    } else {
                        EvsaTix.ClosedState.ClosedOn(closedOn)
                    }
                    evsaTixResponseJsonMapper.toNotification(
                        response = notificationVersion,
                        wasClosedOn = closedState
                    )
                }
            }
            .catch { throw NotificationRetrievalException(cause = it) }

    companion object {
        private const val HELP_NOTIFICATION_JSON_NODE_NAME = "help_notification"
    }
}
