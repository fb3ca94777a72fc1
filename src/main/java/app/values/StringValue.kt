/*
 * Wraps a string as a Qualifier whose toString returns the raw value.
 */
package app.values

data class StringValue(override val value: String) : Qualifier {
    override fun toString(): String = value
}
