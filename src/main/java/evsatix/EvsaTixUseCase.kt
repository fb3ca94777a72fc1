/*
 * Streams the notification to display for the current account type, or null. Each upstream value
 * passes only if visible and either never closed or closed longer than the hide period ago.
 */
package evsatix

import account.AccountLoader
import com.jalvador.converged.help.notification.EvsaTix
import kotlinx.coroutines.flow.flow
import time.TimeProvider

open class EvsaTixUseCase(
    private val evsaTixRetriever: EvsaTixRetriever,
    private val timeProvider: TimeProvider,
    private val accountTypeUseCase: AccountLoader
) {

    /**
     * Cold flow: the account type is read again for every new collector.
     */
    operator fun invoke() = flow {
        val type = accountTypeUseCase.accountRepository.getAccountType()
        evsaTixRetriever
            .retrieve(type)
            .collect {
                val filteredNotification = it
                    ?.takeIf { it.visible }
                    ?.takeIf {
                        when (val closedState = it.closedState) {
                            EvsaTix.ClosedState.NotClosed -> true
                            is EvsaTix.ClosedState.ClosedOn -> {
                                val howLongAgo = System.currentTimeMillis() - closedState.timestamp
                                // Strict comparison: closed 31 days ago gives 2_678_400_000 ms,
                                // above the limit, so it shows again; exactly 30 days stays
                                // hidden.
                                howLongAgo > CLOSED_HIDE_PERIOD_MILLIS
                            }
                        }
                    }
                emit(filteredNotification)
            }
    }

    companion object {
        const val DEFAULT_TYPE = 0

        // A closed notification stays hidden for 30 days
        private const val CLOSED_HIDE_PERIOD_MILLIS = 2_592_000_000L
    }
}
