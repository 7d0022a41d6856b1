// Stand-in for Realm: realm-android-library loads librealm-jni.so (Android-only native code), which cannot load on the host.
package io.realm;

import java.io.File;

public class RealmConfiguration {
    private final String path;

    RealmConfiguration(String path) {
        this.path = path;
    }

    public String getPath() { return path; }

    public static class Builder {
        /** Nothing to do: an in-memory database never holds an older schema. */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            if (Realm.applicationContext == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
            return new RealmConfiguration(new File(Realm.applicationContext.getFilesDir(), "default.realm").getPath());
        }
    }
}
