package evsatix

import com.jalvador.converged.AccountType
import com.jalvador.converged.help.notification.EvsaTix
import kotlinx.coroutines.flow.Flow

interface EvsaTixRetriever {
    /**
     * Returns the notification for one account type, as a Flow.
     */
    fun retrieve(type: AccountType): Flow<EvsaTix?>
}
