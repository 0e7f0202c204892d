/*
 * Stand-in for the Facebook SDK's CallbackManager: login, share and invite register a Route under
 * their request code; onActivityResult hands the result to it: RESULT_OK to onSuccess,
 * RESULT_CANCELED to onCancel, other codes to onError.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManager {

    public abstract static class Route<R> {
        private final FacebookCallback<R> callback;

        public Route(FacebookCallback<R> callback) {
            this.callback = callback;
        }

        /** The success result made from the returned data; throws FacebookException if it cannot be. */
        protected abstract R result(Intent data);

        void deliver(int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
                return;
            }
            R result;
            try {
                if (resultCode != Activity.RESULT_OK) {
                    throw new FacebookException("result code " + resultCode);
                }
                result = result(data);
            } catch (FacebookException e) {
                callback.onError(e);
                return;
            }
            callback.onSuccess(result);
        }
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final Map<Integer, Route<?>> routes = new HashMap<>();

    public void register(int requestCode, Route<?> route) {
        routes.put(requestCode, route);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Route<?> route = routes.get(requestCode);
        if (route != null) {
            route.deliver(resultCode, data);
        }
        return route != null;
    }
}
