package app.recycler;

/**
 * Marks a list adapter that works with its rows as holders of type T.
 */
public interface ViewHolderListener<T> {
}
