// Stand-in for the maker's JNI glue (fbjni HybridData): the handle a Java object keeps on its
// native peer. No native peers exist in this build and the app calls nothing on the handle.
package com.facebook.jni;

public class HybridData {
}
