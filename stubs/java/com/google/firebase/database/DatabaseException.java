package com.google.firebase.database;

/** Stand-in for firebase-database's DatabaseException: the exception a refused write's task fails with. */
public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
