package dashboard

/**
 * Reports a field the dashboard answer lacks.
 */
open class DashboardJsonMapper {
    /** Always throws, naming the missing field when there is a scope. */
    fun reportMissing(scope: String?): Nothing =
        throw IllegalStateException("Missing ${scope ?: "data"} in the dashboard answer")
}
