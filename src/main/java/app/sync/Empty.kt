/*
 * Wraps a single value and prints it as Empty[value].
 */
package app.sync

internal class Empty(@JvmField val value: Any?) {
    override fun toString(): String = "Empty[$value]"
}
