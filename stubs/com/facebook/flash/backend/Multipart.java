// Part of the backend stand-in (see BackendServer): reads a multipart/form-data request body into
// its text fields and its files.
package com.facebook.flash.backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

final class Multipart {

  /** One uploaded file of the form. */
  static final class FilePart {
    final String fileName;
    final String contentType;
    final byte[] bytes;

    FilePart(String fileName, String contentType, byte[] bytes) {
      this.fileName = fileName;
      this.contentType = contentType;
      this.bytes = bytes;
    }
  }

  final Map<String, String> fields = new LinkedHashMap<>();
  final Map<String, FilePart> files = new LinkedHashMap<>();

  /** Parses body with the boundary named in the Content-Type header. */
  static Multipart parse(String contentType, byte[] body) {
    Multipart form = new Multipart();
    String boundary = null;
    for (String param : contentType.split(";")) {
      String p = param.trim();
      if (p.startsWith("boundary=")) {
        boundary = p.substring("boundary=".length()).replace("\"", "");
      }
    }
    if (boundary == null) {
      return form;
    }
    byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
    int pos = indexOf(body, delimiter, 0);
    while (pos >= 0) {
      int start = pos + delimiter.length;
      if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
        break;
      }
      start += 2; // CRLF after the delimiter
      int next = indexOf(body, delimiter, start);
      if (next < 0) {
        break;
      }
      int end = next - 2; // CRLF before the next delimiter
      int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
      if (headersEnd < 0 || headersEnd > end) {
        pos = next;
        continue;
      }
      String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
      byte[] content = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, end));
      String name = null;
      String fileName = null;
      String partType = "application/octet-stream";
      for (String header : headers.split("\r\n")) {
        String lower = header.toLowerCase();
        if (lower.startsWith("content-disposition:")) {
          name = attribute(header, "name");
          fileName = attribute(header, "filename");
        } else if (lower.startsWith("content-type:")) {
          partType = header.substring(header.indexOf(':') + 1).trim();
        }
      }
      if (name != null) {
        if (fileName != null) {
          form.files.put(name, new FilePart(fileName, partType, content));
        } else {
          form.fields.put(name, new String(content, StandardCharsets.UTF_8));
        }
      }
      pos = next;
    }
    return form;
  }

  private static String attribute(String header, String key) {
    String marker = " " + key + "=\"";
    int at = header.indexOf(marker);
    if (at < 0) {
      marker = ";" + key + "=\"";
      at = header.indexOf(marker);
    }
    if (at < 0) {
      return null;
    }
    int from = at + marker.length();
    int to = header.indexOf('"', from);
    return to < 0 ? null : header.substring(from, to);
  }

  private static int indexOf(byte[] data, byte[] pattern, int from) {
    outer:
    for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
      for (int j = 0; j < pattern.length; j++) {
        if (data[i + j] != pattern[j]) {
          continue outer;
        }
      }
      return i;
    }
    return -1;
  }

  static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[16 * 1024];
    int n;
    while ((n = in.read(buffer)) != -1) {
      out.write(buffer, 0, n);
    }
    return out.toByteArray();
  }
}
