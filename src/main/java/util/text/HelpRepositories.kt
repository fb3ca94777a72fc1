package util.text

import account.AccountRepository

/**
 * Carries the help tile repository and the account repository together as a single open
 * dependency.
 */
open class HelpRepositories(
    val helpTileRepository: HelpTileRepository,
    val accountRepository: AccountRepository
)
