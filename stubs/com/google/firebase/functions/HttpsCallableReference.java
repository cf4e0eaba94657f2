// Stand-in for Cloud Functions for Firebase's HttpsCallableReference: one function, by name.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;

public class HttpsCallableReference {

    private final FirebaseFunctions functions;

    private final String name;

    HttpsCallableReference(FirebaseFunctions functions, String name) {
        this.functions = functions;
        this.name = name;
    }

    public Task<HttpsCallableResult> call() {
        return call(null);
    }

    /**
     * Runs the function here in this process, where Firebase sends an HTTPS request.
     */
    public Task<HttpsCallableResult> call(Object data) {
        return functions.run(name, data);
    }
}
