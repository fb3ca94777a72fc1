/*
 * Read-only List view of a LazyStringList. Reads, size and raw elements forward to the delegate,
 * and iteration goes through KeyIterator and StringListIterator over that same delegate. The List
 * mutators inherited from AbstractList and rejectMutation all throw UnsupportedOperationException.
 */
package app.analytics;

import com.google.android.gms.internal.measurement.zzgs;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public final class UnmodifiableStringList extends AbstractList implements RandomAccess, LazyStringList {
    public final LazyStringList delegate;

    public UnmodifiableStringList(LazyStringList delegate) {
        this.delegate = delegate;
    }

    @Override
    public final List<?> getUnderlyingList() {
        return this.delegate.getUnderlyingList();
    }

    @Override
    public final Object getRawElement(int index) {
        return this.delegate.getRawElement(index);
    }

    @Override
    public final Iterator<String> iterator() {
        return new KeyIterator(this);
    }

    @Override
    public final ListIterator<String> listIterator(int index) {
        return new StringListIterator(this, index);
    }

    @Override
    public final int size() {
        return this.delegate.size();
    }

    @Override
    public final Object get(int index) {
        // Assumes the delegate is a StringArrayList; with any other LazyStringList this cast
        // throws ClassCastException.
        return ((StringArrayList) this.delegate).get(index);
    }

    @Override
    public final void rejectMutation(zzgs lazyStr) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final LazyStringList toImmutable() {
        // Already read-only, so it returns itself instead of wrapping again.
        return this;
    }

}
