/*
 * Read-only ListIterator over the delegate of an UnmodifiableStringList. It forwards navigation
 * calls and rejects set, add and remove with UnsupportedOperationException.
 */
package app.analytics;

import java.util.ListIterator;

public final class StringListIterator implements ListIterator {
    public final ListIterator<String> iterator;

    public StringListIterator(UnmodifiableStringList list, int length) {
        // The cursor starts before the element at this index. For a list of size 3, index 3 starts
        // at the end, so only previous yields elements, and an index outside 0..size throws
        // IndexOutOfBoundsException.
        this.iterator = list.delegate.listIterator(length);
    }

    @Override
    public final boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override
    public final boolean hasPrevious() {
        return this.iterator.hasPrevious();
    }

    @Override
    public final int nextIndex() {
        return this.iterator.nextIndex();
    }

    @Override
    public final int previousIndex() {
        return this.iterator.previousIndex();
    }

    @Override
    public final Object next() {
        return (String)this.iterator.next();
    }

    @Override
    public final Object previous() {
        return (String)this.iterator.previous();
    }

    @Override
    public final void set(Object val) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void add(Object val) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
