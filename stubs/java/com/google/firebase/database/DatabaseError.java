/*
 * Stand-in for Firebase Realtime Database's DatabaseError: why the stand-in could not read its
 * tree (see FirebaseDatabase).
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
