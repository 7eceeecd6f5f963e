/*
 * Subclass of the support library FileProvider that adds no members.
 */
package com.facebook.content;

import android.support.v4.content.FileProvider;

public class FbFileProvider extends FileProvider {
}
