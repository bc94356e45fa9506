// Stand-in for com.google.firebase.database.DatabaseError (Firebase Realtime Database is not on Maven Central).
package com.google.firebase.database;

/** Why a read or write failed. */
public class DatabaseError {

    public static final int WRITE_CANCELED = -25;

    private final int code;
    private final String message;

    private DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static DatabaseError fromException(Throwable e) {
        // Every failure gets WRITE_CANCELED here, while the real client uses USER_CODE_EXCEPTION.
        return new DatabaseError(WRITE_CANCELED, String.valueOf(e.getMessage()));
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
