/*
 * Decorates a RequestBody so that writing it reports upload progress, while the content type and
 * length come straight from the wrapped body. With a listener set, writeTo routes the body through
 * a ProgressOutputStream sized by contentLength(), so progress follows the bytes handed to the
 * real sink.
 */
package io.progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;

/**
 * 用于封装的RequestBody，同时添加了监听进度的功能，是正常的RequestBody的一个装饰类
 */
class ProgressRequestBody extends RequestBody {

  private final RequestBody delegate;
  private final ProgressListener progressListener;

  ProgressRequestBody(RequestBody delegate, ProgressListener progressListener) {
      this.delegate = delegate;
      this.progressListener = progressListener;
  }

  /**
   * @return 原RequestBody的内容类型
   */
  @Override
  public MediaType contentType() {
    return delegate.contentType();
  }

  /**
   * @return 原RequestBody的数据大小
   */
  @Override
  public long contentLength() throws IOException {
      return delegate.contentLength();
  }

  /**
   * 写入数据的过程
   */
  @Override
  public void writeTo(BufferedSink sink) throws IOException {
      if (progressListener == null) {
          delegate.writeTo(sink);
          return;
      }

    BufferedSink progressSink = Okio.buffer(Okio.sink(new
        ProgressOutputStream(sink.outputStream(), progressListener, contentLength())
    ));

      delegate.writeTo(progressSink);
      // The Okio buffer holds data until flushed; without this call the final bytes would reach
      // neither the stream nor the listener.
      progressSink.flush();
  }

}
