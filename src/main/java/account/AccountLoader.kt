/*
 * Open class that only exposes its AccountRepository and adds no behaviour.
 */
package account

open class AccountLoader(val accountRepository: AccountRepository) {}
