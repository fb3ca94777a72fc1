package useraction

/**
 * The user action still open, as ActionReporter.modifyUserAction hands it to its block.
 */
interface UserAction {
    /** Renames the action. */
    fun setValue(value: String)
}
