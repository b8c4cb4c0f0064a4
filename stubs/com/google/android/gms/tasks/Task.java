package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Play services' Task (not available here): a piece of work that ends
 * delayMillis after it was made; its listeners are called then on the main looper, as the real one
 * does for an Activity listener.
 */
public class Task<T> {
    private final boolean successful;
    private final long delayMillis;

    public Task(boolean successful, long delayMillis) {
        this.successful = successful;
        this.delayMillis = delayMillis;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public Task<T> addOnCompleteListener(Activity activity, final OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        }, delayMillis);
        return this;
    }
}
