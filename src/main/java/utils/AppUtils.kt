package utils

/**
 * App facts sent along with requests.
 */
object AppUtils {
    /**
     * The version as the servers read it: its numeric parts joined by dots, so "22.3.108" stays
     * "22.3.108" and a suffix such as "-debug" is dropped.
     */
    fun formatAppVersion(version: String): String =
        version.split('.').mapNotNull { part -> part.takeWhile { it.isDigit() }.toIntOrNull() }
            .joinToString(".")
}
