// Stand-in for Realm Java's io.realm.RealmList: the list type of list fields in stored models.
// The stand-in store copies objects in and out, so a RealmList is always a plain (unmanaged) list.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
    }
}
