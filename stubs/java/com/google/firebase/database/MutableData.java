package com.google.firebase.database;

/** Stand-in for firebase-database's MutableData: the value a transaction reads and sets. */
public class MutableData {
    Object value;

    MutableData(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
