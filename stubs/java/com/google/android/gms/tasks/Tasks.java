package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' Tasks: makes finished tasks.
 */
public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result);
    }
}
