// Stand-in for the Facebook SDK (a sign-in and sharing service, not rebuilt here). Hands each activity result to
// the callback registered for its request: RESULT_OK gives onSuccess, RESULT_CANCELED onCancel,
// anything else onError.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManagerImpl implements CallbackManager {
    public interface ResultReader<R> {
        R read(Intent data);
    }

    private final Map<Integer, Delivery<?>> deliveries = new HashMap<>();

    public <R> void registerCallback(int requestCode, FacebookCallback<R> callback, ResultReader<R> reader) {
        deliveries.put(requestCode, new Delivery<>(callback, reader));
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Delivery<?> delivery = deliveries.get(requestCode);
        if (delivery == null) {
            return false;
        }
        delivery.deliver(resultCode, data);
        return true;
    }

    private static class Delivery<R> {
        private final FacebookCallback<R> callback;
        private final ResultReader<R> reader;

        Delivery(FacebookCallback<R> callback, ResultReader<R> reader) {
            this.callback = callback;
            this.reader = reader;
        }

        void deliver(int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(reader.read(data));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("result code " + resultCode));
            }
        }
    }
}
