// Stands in for the request-info interface of the maker's Tigon HTTP engine that says whether a
// request follows redirects.
package com.facebook.tigon.iface;

public interface RedirectRequestInfo {
}
