package account

import com.jalvador.converged.AccountType

interface AccountRepository {
    /**
     * Nullable result; callers must handle a null account type.
     */
    suspend fun getAccountType(): AccountType?
    suspend fun getAccounts(): List<Account>
}
