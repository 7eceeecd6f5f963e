package com.facebook.tigon.iface;

import com.facebook.annotation.keep.Keep;

/**
 * Marker interface for retrier request info.
 */
@Keep
public interface TigonRetrierRequestInfo {}
