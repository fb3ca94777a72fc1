package evsatix

import com.jalvador.converged.AccountType
import com.jalvador.converged.help.notification.EvsaTix
import flow.Resource2

interface EvsaTixRetriever {
    /**
     * Returns the notification for one account type, wrapped in Resource2.
     */
    fun retrieve(type: AccountType): Resource2<EvsaTix>
}
