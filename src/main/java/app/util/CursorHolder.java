/*
 * Carries one public, mutable Cursor field that both constructors leave null; the ContextHolder
 * argument is ignored.
 */
package app.util;

import android.database.Cursor;

import data.ContextHolder;

public final class CursorHolder {
    public Cursor cursor;

    public CursorHolder() {
    }

    public CursorHolder(ContextHolder contextHolder) {
    }
}
