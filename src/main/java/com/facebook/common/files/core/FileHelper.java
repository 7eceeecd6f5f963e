package com.facebook.common.files.core;

/**
 * File access used when content is shared; ContentFileHelper is the binding the content module
 * installs.
 */
public interface FileHelper {
}
