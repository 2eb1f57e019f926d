// Stand-in for FaceUnity's beauty renderer (com.faceunity.FURenderer of the Nama SDK), which no
// public registry serves. It keeps the settings it is given and draws nothing: every frame's
// texture goes out as it came in, without beauty effects.
package com.faceunity;

import android.content.Context;

public class FURenderer {

    private static boolean initialized;
    private static boolean beautyParametersLoaded;

    private final Context context;
    private final int maxFaces;
    private final int inputTextureType;
    private int cameraFacing;
    private int cameraOrientation;
    private boolean surfaceCreated;

    private FURenderer(Builder builder) {
        this.context = builder.context;
        this.maxFaces = builder.maxFaces;
        this.inputTextureType = builder.inputTextureType;
    }

    /** Registers the SDK once per process. */
    public static synchronized void initFURenderer(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** Loads the saved beauty settings once. */
    public static synchronized void initBeautyParameter() {
        beautyParametersLoaded = true;
    }

    public void onSurfaceCreated() {
        surfaceCreated = true;
    }

    public void onSurfaceDestroyed() {
        surfaceCreated = false;
    }

    public boolean isSurfaceCreated() {
        return surfaceCreated;
    }

    /** Returns the texture to show: the input texture, since no effect is drawn. */
    public int onDrawFrame(byte[] nv21, int textureId, int width, int height) {
        return textureId;
    }

    public void onCameraChange(int cameraFacing, int cameraOrientation) {
        this.cameraFacing = cameraFacing;
        this.cameraOrientation = cameraOrientation;
    }

    public int getMaxFaces() {
        return maxFaces;
    }

    public int getInputTextureType() {
        return inputTextureType;
    }

    public static class Builder {
        private final Context context;
        private int maxFaces = 1;
        private int inputTextureType;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder maxFaces(int maxFaces) {
            this.maxFaces = maxFaces;
            return this;
        }

        public Builder inputTextureType(int inputTextureType) {
            this.inputTextureType = inputTextureType;
            return this;
        }

        public FURenderer build() {
            return new FURenderer(this);
        }
    }
}
