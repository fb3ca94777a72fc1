// Stand-in for Realm Java's io.realm.RealmObject: a base class for stored models, and isValid,
// which is false once the stand-in store has deleted the object.
package io.realm;

public abstract class RealmObject implements RealmModel {

    public final boolean isValid() {
        return isValid(this);
    }

    public static <E extends RealmModel> boolean isValid(E object) {
        return !RealmStore.isDeleted(object);
    }
}
