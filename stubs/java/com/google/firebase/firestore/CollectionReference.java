// Part of the Cloud Firestore replacement (see FirebaseFirestore): a query of a whole collection.
package com.google.firebase.firestore;

public class CollectionReference extends Query {
    CollectionReference(String collectionPath) {
        super(collectionPath, null, Direction.ASCENDING, Long.MAX_VALUE, null);
    }
}
