/*
 * Holds an account id, with an empty companion for extensions.
 */
package fenratec

class AccountInfo(val accountId: String) {
    companion object
}
