/*
 * Stand-in for Google Play services' GoogleApiClient, which no reachable registry serves.
 * Google's sign-in cannot be reached here: connecting leaves it not connected.
 */
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

    public static class Builder {
        public Builder(Context context) {
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }

    public void connect() {
    }

    public void disconnect() {
    }

    /**
     * Unlike Play services, never reports connected.
     */
    public boolean isConnected() {
        return false;
    }

    public boolean isConnecting() {
        return false;
    }
}
