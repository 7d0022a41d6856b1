// Stand-in for Realm: realm-android-library loads librealm-jni.so (Android-only native code), which cannot load on the host.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
