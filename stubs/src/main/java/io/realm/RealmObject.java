// Stand-in for Realm: realm-android-library loads librealm-jni.so (Android-only native code), which cannot load on the host.
package io.realm;

/** Base of stored models; the stand-in's managed objects are plain copies held by the Realm. */
public abstract class RealmObject {
}
