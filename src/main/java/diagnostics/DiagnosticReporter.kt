/*
 * Reports a file position with an optional message and scope details, and says whether reporting
 * is enabled; NoOpReporter ignores every report and says it is disabled.
 */
package diagnostics

import kotlin.reflect.jvm.internal.impl.incremental.components.Position
import kotlin.reflect.jvm.internal.impl.incremental.components.ScopeKind

interface DiagnosticReporter {
    fun report(filePath: String, position: Position, message: String?, scopeKind: ScopeKind?, lexicalScopeName: String?)

    fun isEnabled(): Boolean

    object NoOpReporter : DiagnosticReporter {
        override fun report(filePath: String, position: Position, message: String?, scopeKind: ScopeKind?, lexicalScopeName: String?) {}
        override fun isEnabled(): Boolean = false
    }
}
