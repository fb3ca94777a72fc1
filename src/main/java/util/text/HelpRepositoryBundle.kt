package util.text

import account.Account
import account.AccountRepository
import com.jalvador.converged.help.tiles.GetPopularHelpTilesUseCaseMapFlow
import kotlinx.coroutines.flow.Flow

/**
 * Holds the same two repositories as HelpRepositories, as one open dependency.
 */
open class HelpRepositoryBundle(
    val helpTileRepository: HelpTileRepository,
    val accountRepository: AccountRepository
) {
    /**
     * The popular tiles for the primary (first) account, only those of the current account type.
     */
    operator fun invoke(accounts: List<Account>): Flow<List<HelpTile>> =
        GetPopularHelpTilesUseCaseMapFlow(helpTileRepository.fetchTilesForAccount(accounts.firstOrNull()), this)
}
