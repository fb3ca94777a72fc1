// Stand-in for Realm Java's io.realm.RealmResults: the objects a query found, at the time it ran.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final Realm realm;
    private final List<E> rows;

    RealmResults(Realm realm, List<E> rows) {
        this.realm = realm;
        this.rows = rows;
    }

    @Override
    public E get(int location) {
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /** Deletes every object found from the store; true if there was any. */
    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        boolean any = !rows.isEmpty();
        for (E row : rows) {
            realm.store.remove(row);
        }
        rows.clear();
        return any;
    }
}
