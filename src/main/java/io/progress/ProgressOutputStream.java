/*
 * Forwards every write to a wrapped stream and, after each write, reports the running byte count,
 * the total and the fraction done to a ProgressListener. A negative total means the size is
 * unknown, and each write then reports -1 for all three values.
 */
package io.progress;

import java.io.IOException;
import java.io.OutputStream;

class ProgressOutputStream extends OutputStream {

  private final OutputStream out;
  private final ProgressListener listener;
  private long bytesWritten;
  private long totalBytes;

  ProgressOutputStream(OutputStream out, ProgressListener listener, long totalBytes) {
    this.out = out;
    this.listener = listener;
    this.totalBytes = totalBytes;
  }

  @Override public void write(byte[] buffer, int offset, int count) throws IOException {
    out.write(buffer, offset, count);
    if (totalBytes < 0) {
      listener.onProgressChanged(-1, -1, -1f);
      return;
    }
    if (count < buffer.length) {
      this.bytesWritten += count;
    } else {
      this.bytesWritten += buffer.length;
    }
    // The fraction uses float division: 48 of 100 bytes gives 0.48f, and a total of 0 yields NaN
    // or Infinity rather than an exception.
    listener.onProgressChanged(bytesWritten, totalBytes,
        (bytesWritten * 1.0f) / totalBytes);
  }

  @Override public void write(int oneByte) throws IOException {
    out.write(oneByte);
    if (totalBytes < 0) {
      listener.onProgressChanged(-1, -1, -1f);
      return;
    }
    this.bytesWritten++;
    listener.onProgressChanged(bytesWritten, totalBytes,
        (bytesWritten * 1.0f) / totalBytes);
  }

  @Override public void close() throws IOException {
    if (out != null) {
      out.close();
    }
  }

  @Override public void flush() throws IOException {
    if (out != null) {
      out.flush();
    }
  }
}
