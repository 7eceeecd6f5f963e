package com.facebook.cameracore.api;

/**
 * Executes a callback with the result of an asynchronous operation.
 */
public interface ResultCallback<T> {
    /**
     * Successful result.
     */
    void onResult(T result);

    /**
     * Error result.
     */
    void onError(Throwable error);
}
