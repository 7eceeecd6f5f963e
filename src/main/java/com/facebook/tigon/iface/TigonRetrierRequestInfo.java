package com.facebook.tigon.iface;

import com.facebook.keep.annotations.Keep;

/**
 * Marker interface for retrier request info.
 */
@Keep
public interface TigonRetrierRequestInfo {}
