/*
 * Runs on the given Looper's thread and turns queued Messages into calls on FunnelLoggerImpl. Each
 * what code from 1 to 6 names one operation; codes 1 through 5 carry a FunnelMessage in obj, whose
 * key is turned into a lookup string by FunnelLoggerImpl.messageKey before the call. Code 6 needs
 * no payload and resets the logger.
 */
package com.facebook.funnel.logger;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class FunnelHandler extends Handler {

    final FunnelLoggerImpl logger;

    public FunnelHandler(final FunnelLoggerImpl logger, final Looper looper) {
        super(looper);

        this.logger = logger;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 1: { // start
                final FunnelMessage message = (FunnelMessage) msg.obj;
                // A start message without a session id gets a fresh one from the logger's shared
                // random source.
                logger.start(
                    FunnelLoggerImpl.messageKey(message),
                    message.key,
                    message.sessionId == null ? logger.random.nextLong() : message.sessionId,
                    message.timestamp
                );
                break;
            }
            case 4: { // step
                final FunnelMessage message = (FunnelMessage) msg.obj;
                logger.step(
                    FunnelLoggerImpl.messageKey(message),
                    message.detail,
                    message.timestamp);
                break;
            }
            case 5: { // cancel
                final FunnelMessage message = (FunnelMessage) msg.obj;
                // Cancel passes only the key; any timestamp in the message is not used.
                logger.cancel(FunnelLoggerImpl.messageKey(message));
                break;
            }
            case 2: { // end
                final FunnelMessage message = (FunnelMessage) msg.obj;
                logger.end(FunnelLoggerImpl.messageKey(message), message.timestamp);
                break;
            }
            case 3: // event details
                final FunnelMessage message = (FunnelMessage) msg.obj;
                logger.eventDetails(
                    FunnelLoggerImpl.messageKey(message),
                    message.type,
                    message.description,
                    message.params,
                    message.timestamp
                );
                break;
            case 6: // reset
                logger.reset();
                break;
            default:
                // Any code outside 1 to 6 is rejected here, on the looper thread, not where the
                // message was sent.
                throw new IllegalArgumentException("Unknown what=" + msg.what);
        }
    }
}
