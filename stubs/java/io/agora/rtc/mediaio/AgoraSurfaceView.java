// Stand-in for the Agora RTC SDK (io.agora.rtc; not served by a public registry): only what this app calls.
package io.agora.rtc.mediaio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** A SurfaceView that renders frames shared through an EGL context. */
public class AgoraSurfaceView extends SurfaceView implements IVideoSink {

    private MediaIO.BufferType bufferType;
    private MediaIO.PixelFormat pixelFormat;

    public AgoraSurfaceView(Context context) {
        super(context);
    }

    public AgoraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(android.opengl.EGLContext sharedContext) {
    }

    public void init(javax.microedition.khronos.egl.EGLContext sharedContext) {
    }

    public void setBufferType(MediaIO.BufferType bufferType) {
        this.bufferType = bufferType;
    }

    public void setPixelFormat(MediaIO.PixelFormat pixelFormat) {
        this.pixelFormat = pixelFormat;
    }
}
