/*
 * Stand-in for Google Play services' GoogleApiClient: connect() signs in; the registered
 * ConnectionCallbacks get onConnected(null) later on the main looper, and isConnecting() is true
 * until then; disconnect() ends the connection. Sign-in never fails; enableAutoManage does not connect
 * on onStart.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The client keeps copies of the builder's callbacks, APIs and scopes; connect() does nothing
 * while connecting or connected, and isConnected() stays false until the posted sign-in has run.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final List<ConnectionCallbacks> callbacks;
    private final List<Object> apisAndScopes;
    private boolean connecting;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        callbacks = new ArrayList<ConnectionCallbacks>(builder.callbacks);
        apisAndScopes = new ArrayList<Object>(builder.apisAndScopes);
    }

    public void connect() {
        if (connecting || connected) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                connected = true;
                Log.d("GoogleApiClient", "signed in with " + apisAndScopes);
                for (ConnectionCallbacks c : new ArrayList<ConnectionCallbacks>(callbacks)) {
                    c.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isConnected() {
        return connected;
    }

    public static class Builder {
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
        private final List<Object> apisAndScopes = new ArrayList<Object>();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks c) { callbacks.add(c); return this; }
        /** Sign-in never fails here, so failure listeners are never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener l) { return this; }
        /**
         * Both arguments are ignored; unlike the SDK, the client is never connected or
         * disconnected with the activity's lifecycle, and the listener is never called.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener l) { return this; }
        public Builder addApi(Api api) { apisAndScopes.add(api); return this; }
        public Builder addScope(Scope scope) { apisAndScopes.add(scope); return this; }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
