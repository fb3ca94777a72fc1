/*
 * Builds the help screen's state as a StateFlow of HelpViewState that starts with Loading. Each
 * load fetches the accounts, then combines main tiles, popular tiles and the ticket notification
 * into a Loaded state, or an Error state on failure. Loads are started by the first collection and
 * by each signal on stateTrigger, which retry and closeNotification send. A new signal cancels the
 * load still running. The account type is read once and shared separately.
 */
package com.jalvador.converged.help

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvador.converged.AccountType
import com.jalvador.converged.help.notification.CloseEvsaTixUseCase
import evsatix.EvsaTixUi
import evsatix.EvsaTixUiMapper
import evsatix.EvsaTixUseCase
import java.net.URI
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import account.Account
import account.AccountFetcher
import account.AccountLoader
import account.AccountUiMapper
import app.ui.bindings.AccountUiState
import app.ui.bindings.HelpViewState
import app.ui.bindings.NotificationUiState
import logging.Logger
import useraction.ActionReporter
import util.text.HelpRepositories
import util.text.HelpRepositoryBundle
import util.text.HelpTileUiMapper

class NewHelpViewModel(
    private val helpTileUiMapper: HelpTileUiMapper,
    private val accountUiMapper: AccountUiMapper,
    private val closeEvsaTixUseCase: CloseEvsaTixUseCase,
    private val evsaTixUiMapper: EvsaTixUiMapper,
    private val getMainHelpTilesUseCase: HelpRepositories,
    private val getAccountsUseCase: AccountFetcher,
    private val getEvsaTixUseCase: EvsaTixUseCase,
    private val getPopularHelpTilesUseCase: HelpRepositoryBundle,
    private val getExternalDeviceHelpUrlUseCase: GetExternalDeviceHelpUrlUseCase,
    private val getAccountTypeUseCase: AccountLoader,
    private val tracker: ActionReporter
) : ViewModel() {
    /**
     * One buffered slot with DROP_LATEST means a send never suspends or fails; while a signal is
     * already pending, further signals are dropped because one reload covers them.
     */
    private val stateTrigger = MutableSharedFlow<Unit>(
        replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_LATEST
    )

    // Every trigger (and the initial start) reloads the help state, cancelling a running load
    @OptIn(ExperimentalCoroutinesApi::class)
    val state: StateFlow<HelpViewState> =
        stateTrigger
            .onStart { emit(Unit) }
            .flatMapLatest { requestState() }
            .stateIn(
                viewModelScope, SharingStarted.Eagerly, HelpViewState.Loading
            )

    /**
     * shareIn replays the latest account type, so collectors that subscribe after it is
     * emitted still receive it.
     */
    val accountTypeState: SharedFlow<AccountType> =
        flow { emit(getAccountTypeUseCase.accountRepository.getAccountType()) }
            .shareIn(viewModelScope, SharingStarted.Eagerly, replay = 1)

    fun closeNotification() {
        // The reload is sent only after closeEvsaTixUseCase returns, so the next load no longer
        // sees the closed notification.
        viewModelScope.launch {
            closeEvsaTixUseCase()
            // Load again, so the closed notification leaves the page
            stateTrigger.emit(Unit)
        }
    }

    /** Loads the help state again (the error screen's retry). */
    fun retry() {
        // tryEmit works from this non-suspending function; state collects eagerly, so a subscriber
        // is always there to receive it.
        stateTrigger.tryEmit(Unit)
    }

    /**
     * flatMapLatest calls this once per signal, so each call must build a fresh, cold flow.
     */
    private fun requestState(): Flow<HelpViewState> = flow<HelpViewState> {
        val accounts = try {
            getAccountsUseCase.accountRepository.getAccounts()
        } catch (e: Exception) {
            tracker.reportException(
                "Request accounts in NewHelpViewModel",
                e
            )
            Logger.d(e, "Exception getting accounts data. Gracefully handling to empty")
            // An account failure becomes an empty list, so tiles still load and the page shows no
            // account.
            emptyList()
        }
        // Only the first account sets the account UI; with no accounts, accountUi is null.
        val primaryAccount = accounts.firstOrNull()
        // Read once per load, outside combine, so tile or notification updates reuse the same URL.
        val deviceHelpUrl = getExternalDeviceHelpUrlUseCase.invoke()
        // combine waits until all three flows have emitted, then builds a new Loaded state
        // whenever any of them emits again.
        emitAll(
            combine(
                getMainHelpTilesUseCase(accounts),
                getPopularHelpTilesUseCase(accounts),
                getEvsaTixUseCase()
            ) { mainTiles, popularTiles, notification ->
                val accountUi = primaryAccount?.let { account ->
                    when (account) {
                        is Account.Cable -> AccountUiState.Account(account.siteReference, account.accountId)
                        is Account.Mobile -> AccountUiState.Basic
                    }
                }
                val mainTilesUi = mainTiles.map { helpTileUiMapper.map(it) }
                val popularTilesUi = popularTiles.map { helpTileUiMapper.map(it) }
                // A null notification maps to Hidden.
                val notificationUi = notification?.let {
                    NotificationUiState.Visible(EvsaTixUi(it.title, it.message, it.link, it.type))
                } ?: NotificationUiState.Hidden
                // The URI constructor throws on a malformed URL string; that exception reaches the
                // catch below and yields Error.
                HelpViewState.Loaded(
                    mainTilesUi,
                    popularTilesUi,
                    accountUi,
                    notificationUi,
                    URI(deviceHelpUrl)
                )
            }
        )
    }.catch { e ->
        Logger.d(e, "Error in loading the help data")
        // catch sees exceptions from the whole body above, including the URL lookup. After it
        // emits Error this load ends, so only a new trigger reloads.
        tracker.reportException("State creation in NewHelpViewModel", e)
        emit(HelpViewState.Error)
    }.onStart {
        // Placed after catch, so every load, including a retry from Error, first shows Loading.
        emit(HelpViewState.Loading)
    }
}
