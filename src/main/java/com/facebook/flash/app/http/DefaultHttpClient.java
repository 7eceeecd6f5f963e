/*
 * Empty HttpClient implementation; HttpModule.createHttpClient returns a new one per call.
 */
package com.facebook.flash.app.http;

import com.facebook.http.client.HttpClient;

public final class DefaultHttpClient implements HttpClient {
}
