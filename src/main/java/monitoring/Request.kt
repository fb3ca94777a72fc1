package monitoring

/**
 * A monitoring request, sent when executed.
 */
interface Request {
    fun execute()
}
