/*
 * Forwards each ActionReporter call to the Dynatrace agent, and modifyUserAction wraps the pending
 * Dynatrace action in ActionWrapper, so callers work only with UserAction.
 */
package useraction

import com.dynatrace.android.agent.Dynatrace
import com.dynatrace.android.agent.ModifiableUserAction

class DynatraceActionReporter : ActionReporter {

    override fun reportError(errorName: String, errorCode: Int) {
        Dynatrace.reportError(errorName, errorCode)
    }

    override fun reportException(errorName: String?, throwable: Throwable) {
        Dynatrace.reportError(errorName, throwable)
    }

    override fun modifyUserAction(block: UserAction.() -> Unit) {
        // With no user action pending, the block never runs (Dynatrace logs that there is none).
        Dynatrace.modifyUserAction { pendingAction ->
            block.invoke(ActionWrapper(pendingAction))
        }
    }

    /**
     * Adapts ModifiableUserAction to UserAction, where setValue replaces the pending action's name
     * instead of attaching a separate value.
     */
    class ActionWrapper(val action: ModifiableUserAction) : UserAction {

        override fun setValue(value: String) {
            action.actionName = value
        }

    }
}
