package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' task listener (not available here): called once a Task
 * completes.
 */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
