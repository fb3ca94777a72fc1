package app.sync

import ek.i_2
import ek.j_2
import kotlinx.coroutines.sync.MutexImpl

// Lets the node be added only while the mutex state is still the expected one.
internal class TryLockOp(
    node: j_2,
    @JvmField val mutex: MutexImpl,
    @JvmField val owner: Any?
) : j_2.b_2(node) {
    /**
     * Null lets the add go ahead, which happens only while _state is this exact owner by
     * reference.
     */
    override fun e(affected: j_2): Any? {
        return if (mutex._state === owner) null else i_2.a
    }
}
