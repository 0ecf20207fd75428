// Working replacement for Cloud Firestore, which no registry here serves: documents come from a
// JSON file (collection -> document id -> fields), stubs/firestore.json unless the system property
// "firestore.file" names another. See Query.
package com.google.firebase.firestore;

public class FirebaseFirestore {

    public static FirebaseFirestore getInstance() {
        return new FirebaseFirestore();
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }
}
