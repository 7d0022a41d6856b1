// Stand-in for Firebase instance id: the real one needs an initialised FirebaseApp and the Play services app.
package com.google.firebase.iid;

import java.security.SecureRandom;
import java.util.UUID;

/** Makes one instance id and push token for the process and keeps them. */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final String id = UUID.randomUUID().toString().replace("-", "").substring(0, 11);
    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            byte[] bytes = new byte[105];
            new SecureRandom().nextBytes(bytes);
            token = id + ":APA91b" + android.util.Base64.encodeToString(bytes, android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);
        }
        return token;
    }
}
