// Stand-in for Realm: realm-android-library loads librealm-jni.so (Android-only native code), which cannot load on the host.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> objects;

    RealmResults(Realm realm, Class<E> clazz, List<E> objects) {
        this.realm = realm;
        this.clazz = clazz;
        this.objects = objects;
    }

    @Override
    public E get(int index) { return objects.get(index); }

    @Override
    public int size() { return objects.size(); }

    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        if (objects.isEmpty()) {
            return false;
        }
        realm.tables.get(clazz).values().removeAll(objects);
        // This clears only this snapshot list, while other results holding the same objects keep
        // them, unlike Realm's live results.
        objects.clear();
        return true;
    }
}
