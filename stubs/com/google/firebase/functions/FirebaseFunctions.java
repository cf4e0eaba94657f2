// Stand-in for Cloud Functions for Firebase's FirebaseFunctions: the app's functions, run in this process.
package com.google.firebase.functions;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.storage.FirebaseStorage;

import java.util.HashMap;
import java.util.Map;

/**
 * Each function works for the signed-in user on users/{uid} in Firestore and users/{uid}/ in
 * Storage, and answers a map with numbers as Integer.
 */
public class FirebaseFunctions {

    FirebaseFunctions() {
    }

    public static FirebaseFunctions getInstance() {
        return FirebaseApp.getInstance().get(FirebaseFunctions.class);
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(this, name);
    }

    Task<HttpsCallableResult> run(String name, Object data) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            return Tasks.forException(new FirebaseException("UNAUTHENTICATED: no signed-in user"));
        }
        DocumentReference userDoc = FirebaseFirestore.getInstance().collection("users").document(user.getUid());
        Map<?, ?> arguments = data instanceof Map ? (Map<?, ?>) data : new HashMap<>();
        Map<String, Object> answer = new HashMap<>();

        switch (name) {
            case "register": {
                // The stored product type, 0 when there is none.
                Object productType = userDoc.get().getResult().get("productType");
                answer.put("productType", productType == null ? 0 : ((Number) productType).intValue());
                break;
            }
            case "deleteDiaries": {
                // Deletes the diaries and their images, then binds the account to the new device.
                for (QueryDocumentSnapshot diary : userDoc.collection("diaries").get().getResult()) {
                    userDoc.collection("diaries").document(diary.getId()).delete();
                    FirebaseStorage.getInstance().getReference("users/" + user.getUid() + "/" + diary.getId()).delete();
                }
                mergeInto(userDoc, "deviceId", arguments.get("deviceId"));
                answer.put("isSuccessful", true);
                break;
            }
            case "subscribe": {
                // Only a subscription that billing owns with this token counts.
                Object productId = arguments.get("productId");
                TransactionDetails details = new BillingProcessor(FirebaseApp.getInstance().getApplicationContext(), null, null)
                        .getSubscriptionTransactionDetails((String) productId);
                int productType = 0;
                if (details != null && details.purchaseInfo.purchaseData.purchaseToken.equals(arguments.get("token"))) {
                    productType = "premium_1m".equals(productId) ? 1 : "premium_12m".equals(productId) ? 2 : 0;
                }
                if (productType > 0) {
                    mergeInto(userDoc, "productType", productType);
                }
                answer.put("productType", productType);
                break;
            }
            default:
                return Tasks.forException(new FirebaseException("NOT_FOUND: no function named " + name));
        }
        return Tasks.forResult(new HttpsCallableResult(answer));
    }

    /**
     * Sets one field of the document, making the document when there is none.
     */
    private static void mergeInto(DocumentReference document, String field, Object value) {
        Map<String, Object> fields = new HashMap<>();
        fields.put(field, value);
        document.set(fields, SetOptions.merge());
    }
}
