// Stand-in for Realm Java's io.realm.RealmModel (the real library's native core can't run on this host):
// the marker interface of the classes the stand-in store keeps.
package io.realm;

public interface RealmModel {
}
