/*
 * Wraps any RequestBody in a ProgressRequestBody so that its upload reports progress to the given
 * listener. Both arguments must be non-null, and a null one throws IllegalArgumentException before
 * anything is wrapped.
 */
package io.progress;

import okhttp3.RequestBody;

/**
 * ProgressRequests是用来包装RequestBody的工具类。RequestBody通过该类封装后，会附带监听功能
 */
public class ProgressRequests {

  /**
   * 经过包装后的RequestBody会拥有监听进度的功能
   *
   * @param RequestBody       无论普通的还是MultipartRequestBody
   * @param progressListener 监听器
   * @return RequestBody
   *
   */
  static public RequestBody wrap(RequestBody RequestBody,
      UploadProgressListener progressListener) {
      if (RequestBody == null) {
          throw new IllegalArgumentException("requestBody == null");
      }
      if (progressListener == null) {
          throw new IllegalArgumentException("progressListener == null");
      }
      return new ProgressRequestBody(RequestBody, progressListener);
  }

}
