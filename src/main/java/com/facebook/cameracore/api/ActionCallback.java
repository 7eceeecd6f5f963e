/*
 * Reports how an asynchronous camera action ended: success, error or cancellation.
 */
package com.facebook.cameracore.api;

public interface ActionCallback {
    void onSuccess();

    void onError(Throwable error);

    void onCancel();
}
