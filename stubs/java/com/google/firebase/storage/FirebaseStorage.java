package com.google.firebase.storage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Stand-in for firebase-storage's FirebaseStorage: files kept in a folder of its own, empty at start. */
public class FirebaseStorage {
    private static FirebaseStorage instance;
    final File folder;

    private FirebaseStorage(File folder) {
        this.folder = folder;
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            try {
                instance = new FirebaseStorage(Files.createTempDirectory("offersoffer-storage").toFile());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /** Stand-in only: the folder that holds the stored files, by their paths (tests put files here). */
    public File getFolder() {
        return folder;
    }
}
