package com.facebook.content;

/**
 * Element type of the multibound intent handler set.
 */
public interface IntentHandler {
}
