// Stand-in for the maker's auth library: holds the current ViewerContext. The camera binds it to a
// provider of null; nothing reads it in this app.
package com.facebook.auth.viewercontext;

public class ViewerContextHolder {
}
