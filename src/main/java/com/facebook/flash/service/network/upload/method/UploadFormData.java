/*
 * Immutable holder for one upload: a named file, its chunk size and chunk count, and extra form
 * fields. The getters return the values as given, and toNameValuePairs turns the field map into
 * HTTP form pairs.
 */
package com.facebook.flash.service.network.upload.method;

import com.google.common.collect.ImmutableList;

import java.io.File;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Represents data required by an upload method
 */
final class UploadFormData {

  private final String name;

  private final File file;

  private final int chunkSize;

  private final int chunkCount;

  /**
   * The constructor stores the caller's map reference as is, so later changes to that map show up
   * in later toNameValuePairs calls.
   */
  private final Map<String, String> formFields;

  public UploadFormData(
      final String name,
      final File file,
      final int chunkSize,
      final int chunkCount,
      final Map<String, String> formFields) {

    this.name = name;
    this.file = file;
    this.chunkSize = chunkSize;
    this.chunkCount = chunkCount;
    this.formFields = formFields;
  }

  public final String getName() {
    return this.name;
  }

  public final File getFile() {
    return this.file;
  }

  public final int getChunkSize() {
    return this.chunkSize;
  }

  public final int getChunkCount() {
    return this.chunkCount;
  }

  /**
   * Builds one pair per map entry in the map's iteration order; an empty map gives an empty list.
   */
  public final ImmutableList<NameValuePair> toNameValuePairs() {
    final ImmutableList.Builder<NameValuePair> formFieldsBuilder = ImmutableList.builder();

    for (Map.Entry<String, String> entry : this.formFields.entrySet()) {
      formFieldsBuilder.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
    }
    return formFieldsBuilder.build();
  }
}
