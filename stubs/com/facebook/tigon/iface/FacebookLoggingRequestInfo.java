// Stands in for the request-info interface of the maker's Tigon HTTP engine that names a request
// in the engine's logs.
package com.facebook.tigon.iface;

public interface FacebookLoggingRequestInfo {
  String logName();

  String logNamespace();
}
