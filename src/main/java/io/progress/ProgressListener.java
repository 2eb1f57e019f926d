package io.progress;

/**
 * 进度监听器，目前作为文件上传的进度监听
 */
interface ProgressListener {

  /**
   * 当进度改变时调用
   *
   * @param bytesWritten   已写入
   * @param contentLength 总共
   * @param percent        百分比，如0.48f
   */
  void onProgressChanged(long bytesWritten, long contentLength, float percent);
}
