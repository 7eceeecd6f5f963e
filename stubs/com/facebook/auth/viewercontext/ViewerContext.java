// Stand-in for the maker's auth library: who is using the app (user id and token). The camera
// binds it to a provider of null; nothing reads it in this app.
package com.facebook.auth.viewercontext;

public class ViewerContext {
}
