// Stand-in for Realm Java's io.realm.exceptions.RealmFileException: thrown when the stand-in store's
// file exists but cannot be read.
package io.realm.exceptions;

public class RealmFileException extends RuntimeException {

    public RealmFileException(String message, Throwable cause) {
        super(message, cause);
    }
}
