package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.Base64;

/**
 * Stand-in for Firebase Instance ID (no Firebase project here): the id and token are generated
 * locally, once per app process, and the same ones are returned every time.
 */
public final class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final String id;
    private final String token;

    private FirebaseInstanceId() {
        id = randomString(8);
        token = id + ":" + randomString(48);
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }

    private static String randomString(int bytes) {
        byte[] data = new byte[bytes];
        new SecureRandom().nextBytes(data);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }
}
