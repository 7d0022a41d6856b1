// Stand-in for Realm: realm-android-library loads librealm-jni.so (Android-only native code), which cannot load on the host.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * An in-memory database per configuration path (so per app files dir) for the process. Stored objects are copies
 * keyed by their @PrimaryKey field; writes need a transaction, which holds the database's write lock.
 */
public class Realm {
    static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Realm> databases = new HashMap<>();

    final ReentrantLock writeLock = new ReentrantLock();
    final Map<Class<?>, LinkedHashMap<Object, RealmObject>> tables = new HashMap<>();

    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("no default configuration has been set");
        }
        return databases.computeIfAbsent(defaultConfiguration.getPath(), path -> new Realm());
    }

    /**
     * The lock is reentrant, so a nested begin passes silently here; Realm instead throws
     * IllegalStateException when a transaction is begun while that thread already has one open.
     */
    public void beginTransaction() { writeLock.lock(); }
    public void commitTransaction() { writeLock.unlock(); }

    void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("a write outside a transaction");
        }
    }

    /** Stores a copy of the object, or updates in place the stored one with the same primary key; returns it. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        try {
            Object key = primaryKey(object.getClass()).get(object);
            LinkedHashMap<Object, RealmObject> table = tables.computeIfAbsent(object.getClass(), c -> new LinkedHashMap<>());
            E stored = (E) table.get(key);
            if (stored == null) {
                stored = (E) object.getClass().getDeclaredConstructor().newInstance();
                table.put(key, stored);
            }
            for (Class<?> c = object.getClass(); c != RealmObject.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        // Field values are copied by reference, so a nested RealmObject or list
                        // stays the caller's own instance; Realm copies referenced objects into
                        // the database as well.
                        field.set(stored, field.get(object));
                    }
                }
            }
            return stored;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    static Field field(Class<?> clazz, String name) throws NoSuchFieldException {
        for (Class<?> c = clazz; c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(name)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        throw new NoSuchFieldException("Invalid field name: '" + name + "'");
    }

    static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + clazz);
    }
}
