package com.google.firebase.database;

/** Stand-in for firebase-database's DatabaseError: a failed operation and its message. */
public class DatabaseError {
    /**
     * Only the message is kept, without the error code and details that Firebase's DatabaseError
     * carries.
     */
    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public static DatabaseError fromException(Throwable e) {
        return new DatabaseError(String.valueOf(e.getMessage()));
    }

    static DatabaseError permissionDenied() {
        return new DatabaseError("Permission denied");
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }

    public String getMessage() {
        return message;
    }
}
