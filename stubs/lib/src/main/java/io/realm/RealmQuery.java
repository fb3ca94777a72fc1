// Stand-in for Realm Java's io.realm.RealmQuery: filters the stand-in store's objects of one class by
// field values (a field path may name fields of linked objects, "a.b"), with an optional limit.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmModel> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<String> fieldNames = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    private long limit = Long.MAX_VALUE;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return addEqualTo(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return addEqualTo(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return addEqualTo(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return addEqualTo(fieldName, value);
    }

    public RealmQuery<E> limit(long limit) {
        if (limit < 1) {
            throw new IllegalArgumentException("Only positive numbers above 0 are allowed. Yours was: " + limit);
        }
        this.limit = limit;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, find(limit));
    }

    public E findFirst() {
        List<E> found = find(1);
        return found.isEmpty() ? null : found.get(0);
    }

    private List<E> find(long max) {
        realm.checkOpen();
        List<E> found = new ArrayList<>();
        synchronized (realm.store) {
            for (Object row : realm.store.table(clazz)) {
                if (found.size() >= max) {
                    break;
                }
                if (matches(row)) {
                    found.add(clazz.cast(row));
                }
            }
        }
        return found;
    }

    private RealmQuery<E> addEqualTo(String fieldName, Object value) {
        Class<?> type = clazz;
        for (String name : fieldName.split("\\.")) {
            Field field = RealmStore.field(type, name);
            if (field == null) {
                throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + type.getSimpleName() + "'.");
            }
            // Only the field's declared class is followed, so a path through a list field is
            // looked up on the list class and never reaches the elements' fields, unlike Realm,
            // which queries through list links.
            type = field.getType();
        }
        // The value's type is not checked against the field, so a String given for an int field is
        // accepted and simply never matches, where Realm throws.
        fieldNames.add(fieldName);
        values.add(value);
        return this;
    }

    private boolean matches(Object row) {
        for (int i = 0; i < fieldNames.size(); i++) {
            Object actual = row;
            for (String name : fieldNames.get(i).split("\\.")) {
                actual = actual == null ? null : RealmStore.get(RealmStore.field(actual.getClass(), name), actual);
            }
            Object expected = values.get(i);
            boolean same = actual instanceof Number && expected instanceof Number
                    ? ((Number) actual).longValue() == ((Number) expected).longValue()
                    : Objects.equals(actual, expected);
            if (!same) {
                return false;
            }
        }
        return true;
    }
}
