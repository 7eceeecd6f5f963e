/*
 * IntentHandler with no fields or methods; the byte argument is ignored.
 */
package com.facebook.content;

class ExternalLaunchHandler implements IntentHandler {
    public ExternalLaunchHandler(byte b) {
        this();
    }

    public ExternalLaunchHandler() {
    }
}
