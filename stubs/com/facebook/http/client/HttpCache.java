// Stands in for the maker's HTTP response cache interface; the app binds it to null (no cache).
package com.facebook.http.client;

public interface HttpCache {
}
