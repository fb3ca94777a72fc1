package account

/**
 * Given to the help view model, which builds the account's UI state itself.
 */
open class AccountUiMapper
