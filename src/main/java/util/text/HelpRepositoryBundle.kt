package util.text

import account.AccountRepository

/**
 * Holds the same two repositories as HelpRepositories, as one open dependency.
 */
open class HelpRepositoryBundle(
    val helpTileRepository: HelpTileRepository,
    val accountRepository: AccountRepository
)
