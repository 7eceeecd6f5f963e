/*
 * Tracks a wrapped camera's lifecycle in an int state and serialises open, close and destroy
 * requests against it. A request that the current state makes pointless is cancelled at once. A
 * request made while a transition is in flight becomes the single pending operation, with its
 * callback, and resumePending starts it once the caller learns the transition has finished.
 * openCamera and closeCamera set a transitional state before calling the camera and set the final
 * state from its callback. All public methods except destroy check that they run on the main
 * thread.
 */
package com.facebook.cameracore.lifecycle;

import android.os.Looper;

import com.facebook.cameracore.api.ActionCallback;
import com.facebook.cameracore.api.CameraController;

/**
 * This proxy object controls the state machine of the camera. Since ongoing camera operations
 * can be interrupted, the proxy also support enqueuing new operations.
 *
 * So instead of:
 * @code camera.open(new ActionCallback() {
 *     @Override
 *     public void onSuccess() {
 *       camera.close(callback);
 *     }
 * });
 *
 * we would do:
 *
 * @code camera.open(callback);
 * @code camera.close(callback);
 *
 */
final class CameraLifecycleProxy {

    final CameraController camera;
    /**
     * Holds one of the CameraState constants. DESTROYED is final once set, because setState
     * ignores changes after it and open and close are then cancelled.
     */
    int state;

    /**
     * Holds at most one queued operation. Its callback sits in openCallback or closeCallback, and
     * only the one matching the operation is used.
     */
    private PendingOperation pendingOperation;

    private ActionCallback openCallback;
    private ActionCallback closeCallback;

    public CameraLifecycleProxy(CameraController camera) {
        this.camera = camera;
        // Starts from the camera's current state, so an already open camera can be wrapped.
        this.state = this.camera.isOpen() ? CameraState.OPEN : CameraState.CLOSED;
        this.pendingOperation = PendingOperation.NONE;
    }

    public final void setState(int state) {
        checkMainThread();
        if (this.state != CameraState.DESTROYED) {
            this.state = state;
        }
    }

    public final void open(final ActionCallback callback) {
        checkMainThread();
        // OPENING and STARTING count as started, so an open made during an open or a preview start
        // is cancelled rather than queued. Only CLOSING reaches the queueing branch below.
        if (isStarted() || isDestroyed()) {
            // Cancels the callback of any queued open or close first, then this one, and empties
            // the queue.
            interruptPendingOperation();
            callback.onCancel();
            pendingOperation = PendingOperation.NONE;
            return;
        }

        if (isOpening()) {
            openCallback = callback;
            pendingOperation = PendingOperation.OPEN;
        } else {
            openCamera(callback);
        }
    }

    public final void close(final ActionCallback callback) {
        checkMainThread();
        // A close when CLOSED, CLOSING or DESTROYED is cancelled. Because CLOSING is caught here,
        // the queueing branch runs only for OPENING or STARTING, while OPEN or STARTED close at
        // once.
        if (isClosing() || isDestroyed()) {
            interruptPendingOperation();
            callback.onCancel();
            pendingOperation = PendingOperation.NONE;
            return;
        }

        if (isOpening()) {
            closeCallback = callback;
            pendingOperation = PendingOperation.CLOSE;
        } else {
            closeCamera(callback);
        }
    }

    /**
     * Unlike open and close, this checks no thread and invokes no callback. During OPENING,
     * STARTING or CLOSING the release waits in the queue.
     */
    public final void destroy() {
        if (isDestroyed()) {
            return;
        }

        if (isOpening()) {
            pendingOperation = PendingOperation.DESTROY;
        } else {
            destroyCamera();
        }
    }

    /**
     * Starts a queued open, close or destroy and returns true. Returns false when nothing is
     * queued. Callers treat true as "the finished operation was superseded".
     */
    public final boolean resumePending() {
        checkMainThread();
        if (pendingOperation == PendingOperation.NONE) {
            return false; // nothing to dequeue
        }

        final PendingOperation operation = pendingOperation;
        // The queue is cleared before the operation starts, so a nested resumePending from that
        // operation's callback sees an empty queue instead of running it again.
        pendingOperation = PendingOperation.NONE;

        if (operation == PendingOperation.OPEN) {
            openCamera(openCallback);
        } else if (operation == PendingOperation.CLOSE) {
            closeCamera(closeCallback);
        } else if (operation == PendingOperation.DESTROY) {
            destroyCamera();
        }
        return true;
    }

    /**
     * Empties the queue after a failed transition, and a queued open or close has its callback
     * cancelled.
     */
    public final void cancel() {
        checkMainThread();
        interruptPendingOperation();

        // A queued destroy is not cancelled: it runs now, so the release still happens.
        if (pendingOperation == PendingOperation.DESTROY) {
            destroyCamera();
        }
        pendingOperation = PendingOperation.NONE;
    }

    final int getState() {
        return state;
    }

    private static void checkMainThread() {
        Thread guiThread = Looper.getMainLooper().getThread();
        Thread currentThread = Thread.currentThread();

        if (guiThread != currentThread) {
            throw new IllegalStateException("CameraLifecycleProxy methods must be called on the UI thread");
        }
    }

    /**
     * These are the transitional states, in which a new request is queued rather than started.
     */
    private boolean isOpening() {
        return state == CameraState.OPENING ||
                state == CameraState.STARTING ||
                state == CameraState.CLOSING;
    }

    private boolean isClosing() {
        return state == CameraState.CLOSED ||
                state == CameraState.CLOSING ||
                state == CameraState.DESTROYED;
    }

    private boolean isStarted() {
        return state == CameraState.OPEN ||
                state == CameraState.OPENING ||
                state == CameraState.STARTED ||
                state == CameraState.STARTING;
    }

    private boolean isDestroyed() {
        return state == CameraState.DESTROYED;
    }

    private void interruptPendingOperation() {
        switch(pendingOperation) {
            case NONE:
            case DESTROY:
                break;

            case OPEN:
                openCallback.onCancel();
                break;

            case CLOSE:
                closeCallback.onCancel();
                break;

            default:
                throw new IllegalStateException("Unknown operation to interrupt: " + pendingOperation);
        }
    }

    private void openCamera(final ActionCallback callback) {
        // Set before calling the camera, so requests that arrive while it opens are judged against
        // OPENING.
        state = CameraState.OPENING;
        camera.open(new ActionCallback() {
            @Override
            public final void onSuccess() {
                state = CameraState.OPEN;
                callback.onSuccess();
            }

            @Override
            public final void onError(Throwable error) {
                // After an error, the real camera decides the state: OPEN if it ended up open,
                // otherwise CLOSED.
                state = camera.isOpen() ? CameraState.OPEN : CameraState.CLOSED;
                callback.onError(error);
            }

            @Override
            public final void onCancel() {
                callback.onCancel();
            }
        });
    }

    private void closeCamera(final ActionCallback callback) {
        // CLOSING is set first, so an open made before the callback is queued until the close
        // ends.
        state = CameraState.CLOSING;
        camera.closeWithCallback(new ActionCallback() {
            @Override
            public final void onSuccess() {
                state = CameraState.CLOSED;
                callback.onSuccess();
            }

            @Override
            public final void onError(Throwable error) {
                state = camera.isOpen() ? CameraState.OPEN : CameraState.CLOSED;
                callback.onError(error);
            }

            @Override
            public final void onCancel() {
                callback.onCancel();
            }
        });
    }

    private void destroyCamera() {
        state = CameraState.DESTROYED;
        camera.release();
    }
}
