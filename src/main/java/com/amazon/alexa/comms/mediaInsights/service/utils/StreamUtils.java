package com.amazon.alexa.comms.mediaInsights.service.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/** Stream helpers for media traces. */
public final class StreamUtils {

  private StreamUtils() {}

  /**
   * Decompresses gzip data into UTF-8 text.
   *
   * @throws IOException if the bytes are not gzip data
   */
  public static String gzipDecompress(byte[] compressed) throws IOException {
    try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(compressed))) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int length;
      while ((length = in.read(buffer)) != -1) {
        out.write(buffer, 0, length);
      }
      return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
  }
}
