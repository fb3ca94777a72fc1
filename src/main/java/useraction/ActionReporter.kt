/*
 * Contract for reporting errors and exceptions and for editing a pending user action.
 */
package useraction

interface ActionReporter {
    fun reportError(errorName: String, errorCode: Int)

    fun reportException(errorName: String?, throwable: Throwable)

    fun modifyUserAction(block: UserAction.() -> Unit)

}
