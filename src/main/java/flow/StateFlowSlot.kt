package flow

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.flow.StateFlowImpl
import kotlinx.coroutines.suspendCancellableCoroutine
import sharedflow.AbstractSharedFlowSlot
import sharedflow.SlotResumes
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class StateFlowSlot : AbstractSharedFlowSlot<StateFlowImpl<*>>() {
    /**
     * Each slot can have one of the following states:
     *
     * - `null` -- it is currently not used.
     * - [SlotMarkers.PENDING] -- it is allocated and no collector is suspended on it.
     * - a continuation -- a collector is suspended in [await].
     */
    @Volatile
    @JvmField
    var _state: Any? = null


    /**
     * Claims the slot only when it is free (null); any non-null state means a collector already
     * holds it, so this returns false.
     */
    override fun allocate(flow: StateFlowImpl<*>): Boolean {
        if (_state != null) return false
        _state = SlotMarkers.PENDING // Mark "allocated" by a magic non-null value
        return true
    }

    /**
     * Dropping the state also drops any suspended continuation, so a freed slot never keeps a
     * collector reachable; there is nothing to resume.
     */
    override fun free(flow: StateFlowImpl<*>): Array<Continuation<Unit>?> {
        _state = null // Clear ref to continuation
        return SlotResumes.EMPTY
    }

    // Suspends until resumed; resumes at once when the slot no longer holds the pending marker.
    suspend fun await() : Unit  = suspendCancellableCoroutine { cont: CancellableContinuation<Unit> ->
        if (!stateUpdater.compareAndSet(this, SlotMarkers.PENDING, cont))
            cont.resume(Unit)
    }

    companion object {
        /**
         * The field name comes from the property reference, so a rename stays in sync; the updater
         * needs _state to remain a volatile reference field.
         */
        @JvmField
        val stateUpdater = AtomicReferenceFieldUpdater.newUpdater(
            StateFlowSlot::class.java,
            Any::class.java,
            StateFlowSlot::_state.name
        )
    }
}
