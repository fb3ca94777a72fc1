/*
 * Declares the push subscription, user identity and content card operations that
 * BrazeContentCardsManager implements.
 */
package app.braze

import android.app.Application

interface ContentCardsService {
    fun unsubscribePush()
    fun initialize(application: Application)
    fun subscribeContentCardUpdates(listener: BrazeContentCardsManager.ContentCardsListener)
    fun changeUser(identifier: String)
    fun resetUser()
    fun unsubscribeContentCards()
    fun refreshContentCards(ignorePing: Boolean)
    fun getUnviewedCardCount(): Int
    fun subscribePush()
}
