/*
 * Callback through which a background task hands back its finished string result.
 */
package com.solbeDor.Common;

public interface AsyncResponse {
    public void processFinish(String result);
}
