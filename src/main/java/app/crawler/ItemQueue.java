/*
 * Wraps a LinkedList of items, and toString prints that list.
 */
package app.crawler;

import java.util.LinkedList;

public class ItemQueue<T> {
    public final LinkedList<T> items = new LinkedList<>();

    @Override
    public String toString() {
        return this.items.toString();
    }
}
