package com.facebook.content.file;

import com.facebook.common.files.core.FileHelper;

/**
 * The FileHelper of the content module.
 */
public class ContentFileHelper implements FileHelper {
}
