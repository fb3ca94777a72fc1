/*
 * Empty generic class with key and value type parameters and no members.
 */
package app.analytics;

public final class KeyValueHolder<K, V>  {
}
