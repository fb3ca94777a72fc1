/*
 * Read-only string iterator over one of two sources, the contents of an UnmodifiableStringList or
 * the keys of a StringMapHolder, with kind recording which constructor ran. Both kinds step the
 * same underlying iterator, so hasNext and next behave the same apart from dispatch, and removal
 * is rejected for both.
 */
package app.analytics;

import app.model.StringMapHolder;

import java.util.Iterator;

public final class KeyIterator implements Iterator {
    // 0 iterates an UnmodifiableStringList, 1 the keys of a StringMapHolder.
    public final int kind;


    public final Object owner;
    public final Iterator<String> keys;



    public KeyIterator(StringMapHolder holder) {
        this.kind = 1;
        this.owner = holder;
        // Walks the key set view of the holder's map directly rather than a snapshot of it.
        this.keys = holder.map.keySet().iterator();
    }

    public KeyIterator(UnmodifiableStringList list) {
        this.kind = 0;
        this.owner = list;
        this.keys = list.delegate.iterator();
    }


    @Override
    public final boolean hasNext() {
        Iterator<String> keys;
        switch (this.kind) {
            case 0:
                keys = this.keys;
                break;
            default:
                keys = this.keys;
        }

        return keys.hasNext();
    }

    @Override
    public final Object next() {
        switch (this.kind) {
            case 0:
                return (String) this.keys.next();
            default:
                return this.nextKey();
        }
    }

    @Override
    public final void remove() {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                // Only the exception message differs between the two kinds; neither removes
                // anything.
                throw new UnsupportedOperationException("Remove not supported");
        }
    }

    public final String nextKey() {
        return (String)this.keys.next();
    }
}
