// Stand-in for Firebase instance id: the real one needs an initialised FirebaseApp and the Play services app.
package com.google.firebase.iid;

import java.util.UUID;

/** Makes one push token for the process and keeps it. */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
