/*
 * Stand-in for the push service's token source (the push service can't be had here): it hands out
 * one made-up token per app process. Only the members this app calls.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    /**
     * A random UUID fixed for the process, unlike the real token, which comes from the push
     * service.
     */
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
