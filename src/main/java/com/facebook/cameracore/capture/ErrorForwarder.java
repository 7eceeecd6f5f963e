/*
 * Receives errors from the processing pipeline and passes them to the controller's
 * pipelineFactory.onError.
 */
package com.facebook.cameracore.capture;

import com.facebook.cameracore.mediapipeline.processing.PipelineErrorListener;

final class ErrorForwarder implements PipelineErrorListener {
    final CaptureController controller;

    /**
     * Wraps one exception so that it can be posted through the controller's callbackHandler
     * instead of being delivered on the reporting call.
     */
    class ErrorRunnable implements Runnable {
        final Exception exception;

        ErrorRunnable(Exception exception) {
            this.exception = exception;
        }

        @Override
        public void run() {
            ErrorForwarder.this.controller.pipelineFactory.onError(this.exception);
        }
    }

    ErrorForwarder(CaptureController controller) {
        this.controller = controller;
    }

    @Override
    public final void onError(Exception exception) {
        this.controller.callbackHandler.post(new ErrorRunnable(exception));
    }
}
