package com.app.model;

/**
 * Upload progress: bytes done of the total.
 */
public interface CustomerProgress {
    void onProgress(int current, int total);
}
