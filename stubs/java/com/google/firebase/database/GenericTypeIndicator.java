package com.google.firebase.database;

/** Stand-in for firebase-database's GenericTypeIndicator: subclassed to name a generic type for getValue. */
public abstract class GenericTypeIndicator<T> {
}
