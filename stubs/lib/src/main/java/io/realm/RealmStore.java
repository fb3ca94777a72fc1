// Part of the stand-in for Realm Java (see Realm.java): the objects of one configuration, kept in
// memory by class and saved as JSON to the configuration's file on each commit:
// {"schemaVersion": n, "tables": {"<model class name>": [ {<field>: <value>, ...}, ... ]}}.
// Kept fields: every instance field of the model (and its superclasses) that is not static,
// transient or @Ignore, and whose value is a string, number, boolean, date, RealmModel or list of these.
package io.realm;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import io.realm.annotations.Ignore;
import io.realm.exceptions.RealmFileException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {

    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Set<Object> DELETED = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    private final RealmConfiguration configuration;
    /** Tables read from the file but not yet turned into objects, by class name. */
    private final Map<String, JsonArray> unread = new HashMap<>();
    private final Map<Class<?>, List<Object>> tables = new HashMap<>();
    private final ReentrantLock writeLock = new ReentrantLock();
    private JsonObject beforeTransaction;

    private RealmStore(RealmConfiguration configuration) {
        this.configuration = configuration;
        File file = configuration.file;
        if (!file.exists()) {
            return;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            long version = root.get("schemaVersion").getAsLong();
            // With another schema version but without deleteRealmIfMigrationNeeded, the file is
            // read as it is, with no migration run and no error raised. Only the version number is
            // compared, so changed model fields alone never start the file afresh. Realm instead
            // judges by the schema itself whether a migration is needed.
            if (version != configuration.schemaVersion && configuration.deleteRealmIfMigrationNeeded) {
                return;
            }
            for (Map.Entry<String, JsonElement> table : root.getAsJsonObject("tables").entrySet()) {
                unread.put(table.getKey(), table.getValue().getAsJsonArray());
            }
        } catch (IOException | RuntimeException e) {
            throw new RealmFileException("Could not read " + file + ": " + e, e);
        }
    }

    static synchronized RealmStore open(RealmConfiguration configuration) {
        String path = configuration.getPath();
        RealmStore store = STORES.get(path);
        if (store == null) {
            store = new RealmStore(configuration);
            STORES.put(path, store);
        }
        return store;
    }

    static synchronized boolean delete(RealmConfiguration configuration) {
        // Realm instances that are already open keep the store they hold, and their next commit
        // writes the file again. Realm itself refuses to delete the file of a Realm that is still
        // open and throws IllegalStateException.
        STORES.remove(configuration.getPath());
        return !configuration.file.exists() || configuration.file.delete();
    }

    static boolean isDeleted(Object object) {
        return DELETED.contains(object);
    }

    synchronized List<Object> table(Class<?> type) {
        List<Object> rows = tables.get(type);
        if (rows == null) {
            rows = new ArrayList<>();
            JsonArray json = unread.remove(type.getName());
            if (json != null) {
                for (JsonElement row : json) {
                    rows.add(readObject(row.getAsJsonObject(), type));
                }
            }
            tables.put(type, rows);
        }
        return rows;
    }

    /**
     * The copy is the stored row itself, like every object a query returns. Setting its fields
     * works even outside a transaction and is saved at the next commit, whereas Realm throws when
     * a managed object is changed outside one.
     */
    synchronized <E> E insert(E object) {
        E copy = copy(object);
        table(object.getClass()).add(copy);
        return copy;
    }

    synchronized void remove(Object row) {
        List<Object> rows = tables.get(row.getClass());
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i) == row) {
                    rows.remove(i);
                    break;
                }
            }
        }
        DELETED.add(row);
    }

    synchronized void clear(Class<?> type) {
        unread.remove(type.getName());
        List<Object> rows = tables.remove(type);
        if (rows != null) {
            DELETED.addAll(rows);
        }
    }

    synchronized void clearAll() {
        unread.clear();
        for (List<Object> rows : tables.values()) {
            DELETED.addAll(rows);
        }
        tables.clear();
    }

    boolean writeLockHeldHere() {
        return writeLock.isHeldByCurrentThread();
    }

    void begin() {
        writeLock.lock();
        synchronized (this) {
            beforeTransaction = toJson();
        }
    }

    void commit() {
        try {
            synchronized (this) {
                beforeTransaction = null;
                save(toJson());
            }
        } finally {
            writeLock.unlock();
        }
    }

    void cancel() {
        try {
            synchronized (this) {
                tables.clear();
                unread.clear();
                for (Map.Entry<String, JsonElement> table : beforeTransaction.getAsJsonObject("tables").entrySet()) {
                    unread.put(table.getKey(), table.getValue().getAsJsonArray());
                }
                beforeTransaction = null;
            }
        } finally {
            writeLock.unlock();
        }
    }

    private JsonObject toJson() {
        JsonObject tablesJson = new JsonObject();
        for (Map.Entry<String, JsonArray> table : unread.entrySet()) {
            tablesJson.add(table.getKey(), table.getValue().deepCopy());
        }
        for (Map.Entry<Class<?>, List<Object>> table : tables.entrySet()) {
            JsonArray rows = new JsonArray();
            for (Object row : table.getValue()) {
                rows.add(writeObject(row));
            }
            tablesJson.add(table.getKey().getName(), rows);
        }
        JsonObject root = new JsonObject();
        root.addProperty("schemaVersion", configuration.schemaVersion);
        root.add("tables", tablesJson);
        return root;
    }

    private void save(JsonObject root) {
        File file = configuration.file;
        File temp = new File(file.getPath() + ".tmp");
        file.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.UTF_8)) {
            writer.write(root.toString());
        } catch (IOException e) {
            throw new RealmFileException("Could not write " + file + ": " + e, e);
        }
        if (!temp.renameTo(file)) {
            throw new RealmFileException("Could not write " + file, null);
        }
    }

    // ---- Objects to and from JSON ----

    @SuppressWarnings("unchecked")
    static <E> E copy(E object) {
        return (E) readObject(writeObject(object), object.getClass());
    }

    static synchronized List<Field> fields(Class<?> type) {
        List<Field> fields = FIELDS.get(type);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = type; c != null && c != Object.class && c != RealmObject.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || field.getName().contains("$") || field.isAnnotationPresent(Ignore.class)) {
                        continue;
                    }
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            FIELDS.put(type, fields);
        }
        return fields;
    }

    static Field field(Class<?> type, String name) {
        for (Field field : fields(type)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        return null;
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject writeObject(Object object) {
        JsonObject json = new JsonObject();
        for (Field field : fields(object.getClass())) {
            JsonElement value = write(get(field, object));
            if (value != null) {
                json.add(field.getName(), value);
            }
        }
        return json;
    }

    /** Null for a value of a type the store does not keep. */
    private static JsonElement write(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        } else if (value instanceof String) {
            return new JsonPrimitive((String) value);
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        } else if (value instanceof Date) {
            return new JsonPrimitive(((Date) value).getTime());
        } else if (value instanceof List) {
            JsonArray array = new JsonArray();
            for (Object item : (List<?>) value) {
                JsonElement element = write(item);
                if (element != null) {
                    array.add(element);
                }
            }
            return array;
        } else if (value instanceof RealmModel) {
            // A linked model is written inside its parent instead of as a row of its own table.
            // Each parent therefore gets its own copy, a query on the linked class does not find
            // it, and deleting that class leaves the copies in place. In Realm, linked objects are
            // rows of their own class, shared by every parent that points at them.
            return writeObject(value);
        }
        // A byte[] or any other type not handled above is left out of the JSON without error, so
        // on reading it keeps the value the model's constructor gives it; Realm stores byte
        // arrays.
        return null;
    }

    private static Object readObject(JsonObject json, Class<?> type) {
        Object object;
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            object = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName() + " needs a constructor without arguments", e);
        }
        for (Field field : fields(type)) {
            JsonElement value = json.get(field.getName());
            if (value == null || (value.isJsonNull() && field.getType().isPrimitive())) {
                continue;
            }
            try {
                field.set(object, read(value, field.getGenericType()));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return object;
    }

    private static Object read(JsonElement json, Type type) {
        if (json.isJsonNull()) {
            return null;
        }
        Class<?> raw = rawType(type);
        if (raw == String.class) {
            return json.getAsString();
        } else if (raw == Boolean.class || raw == boolean.class) {
            return json.getAsBoolean();
        } else if (raw == Integer.class || raw == int.class) {
            return json.getAsInt();
        } else if (raw == Long.class || raw == long.class) {
            return json.getAsLong();
        } else if (raw == Double.class || raw == double.class) {
            return json.getAsDouble();
        } else if (raw == Float.class || raw == float.class) {
            return json.getAsFloat();
        } else if (raw == Short.class || raw == short.class) {
            return json.getAsShort();
        } else if (raw == Byte.class || raw == byte.class) {
            return json.getAsByte();
        } else if (raw == Date.class) {
            return new Date(json.getAsLong());
        } else if (List.class.isAssignableFrom(raw)) {
            Type itemType = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
            RealmList<Object> list = new RealmList<>();
            for (JsonElement item : json.getAsJsonArray()) {
                list.add(read(item, itemType));
            }
            return list;
        }
        return readObject(json.getAsJsonObject(), raw);
    }

    private static Class<?> rawType(Type type) {
        if (type instanceof ParameterizedType) {
            return rawType(((ParameterizedType) type).getRawType());
        } else if (type instanceof WildcardType) {
            return rawType(((WildcardType) type).getUpperBounds()[0]);
        }
        return type instanceof Class ? (Class<?>) type : Object.class;
    }
}
