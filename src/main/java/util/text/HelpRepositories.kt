package util.text

import account.Account
import account.AccountRepository
import com.jalvador.converged.help.tiles.GetMainHelpTilesUseCaseMapFlow
import kotlinx.coroutines.flow.Flow

/**
 * Carries the help tile repository and the account repository together as a single open
 * dependency.
 */
open class HelpRepositories(
    val helpTileRepository: HelpTileRepository,
    val accountRepository: AccountRepository
) {
    /**
     * The main tiles for the primary (first) account, only those of the current account type.
     */
    operator fun invoke(accounts: List<Account>): Flow<List<HelpTile>> =
        GetMainHelpTilesUseCaseMapFlow(helpTileRepository.fetchTiles(accounts.firstOrNull()), this)
}
