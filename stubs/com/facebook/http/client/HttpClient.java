// Stands in for the maker's HTTP client interface, which the app binds to its DefaultHttpClient.
// The app's requests go through OkHttp (NetworkExecutor); nothing is called on this type.
package com.facebook.http.client;

public interface HttpClient {
}
