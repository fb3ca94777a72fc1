package evsatix

import account.AccountLoader
import time.TimeProvider

/**
 * Open so it can be subclassed; holds only its three injected collaborators.
 */
open class EvsaTixUseCase(
    private val evsaTixRetriever: EvsaTixRetriever,
    private val timeProvider: TimeProvider,
    private val getAccountTypeUseCase: AccountLoader
) {
    companion object {
        const val DEFAULT_TYPE = 0
    }
}
