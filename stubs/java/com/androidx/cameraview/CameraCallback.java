// Stand-in for the cameraview library (com.androidx.cameraview; not served on any registry): only what this app calls.
package com.androidx.cameraview;

import android.graphics.Bitmap;

public interface CameraCallback {
    void onError(Exception exception);

    /** A preview frame. */
    void onFrame(Bitmap bitmap);

    /** A picture taken with takePicture() was written to this file. */
    void onPictureSaved(String photoPath);
}
