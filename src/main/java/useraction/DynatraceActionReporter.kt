package useraction

import a6.a_2
import d6.b_2
import o5.i_2
import o5.n_2
import o5.p_2
import o5.q_2
import o5.r_2

class DynatraceActionReporter : ActionReporter {

    override fun reportError(errorName: String, errorCode: Int) {
        com.dynatrace.android.agent.c_2.c(errorName, errorCode)
    }

    override fun reportException(errorName: String?, throwable: Throwable) {
        com.dynatrace.android.agent.c_2.e(errorName, throwable)
    }

    override fun modifyUserAction(block: UserAction.() -> Unit) {
        val agentCore: b_2? = i_2.a
        val pendingAction: p_2
        val pendingActionX = n_2.G
        // With n_2.G null, the block never runs; the message is logged only when q_2.b is true.
        if (pendingActionX == null) {
            if (q_2.b) {
                a_2.l("dtxAgentCore", "Cannot modify UserAction since there is none pending")
            }
            return
        } else {
            pendingAction= p_2(pendingActionX);
        }
        val p = ActionWrapper(pendingAction)
        block.invoke(p)
    }

    /**
     * The cast in setValue holds because modifyUserAction always wraps a p_2.
     */
    class ActionWrapper(val action: r_2) : UserAction {

        override fun setValue(value: String) {
            (action as p_2).a(value)
        }

    }
}
