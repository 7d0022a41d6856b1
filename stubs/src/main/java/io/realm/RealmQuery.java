// Stand-in for Realm: realm-android-library loads librealm-jni.so (Android-only native code), which cannot load on the host.
package io.realm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        conditions.add(object -> {
            try {
                // An unknown field name fails only when findAll tests the condition, whereas Realm
                // rejects it at equalTo itself with IllegalArgumentException.
                return Objects.equals(Realm.field(clazz, fieldName).get(object), value);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        });
        return this;
    }

    /** The matching stored objects, in insertion order. */
    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        realm.writeLock.lock();
        try {
            for (RealmObject object : realm.tables.getOrDefault(clazz, new LinkedHashMap<>()).values()) {
                if (conditions.stream().allMatch(condition -> condition.test(object))) {
                    found.add((E) object);
                }
            }
        } finally {
            realm.writeLock.unlock();
        }
        return new RealmResults<>(realm, clazz, found);
    }
}
