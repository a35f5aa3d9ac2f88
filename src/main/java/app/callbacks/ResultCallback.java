/*
 * Callback interface through which a finished Result is handed over.
 */
package app.callbacks;

import results.Result;

public interface ResultCallback {
    void onResult(Result result);
}
