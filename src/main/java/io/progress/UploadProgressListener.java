package io.progress;

/**
 * The public name of the upload progress listener, for callers outside this package.
 */
public interface UploadProgressListener extends ProgressListener {
}
