/*
 * Declares no members of its own and only inherits RealmWriter.insertItem.
 */
package app.storage

class NotificationWriter : RealmWriter() {
}
