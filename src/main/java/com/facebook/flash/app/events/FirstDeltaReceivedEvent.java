package com.facebook.flash.app.events;

/**
 * Posted sticky once, when the first batch of sync deltas arrives after start.
 */
public final class FirstDeltaReceivedEvent {}
