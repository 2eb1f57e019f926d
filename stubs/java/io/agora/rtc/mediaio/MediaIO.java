// Stand-in for the Agora RTC SDK (io.agora.rtc; not served by a public registry): only what this app calls.
package io.agora.rtc.mediaio;

public class MediaIO {
    public enum BufferType { BYTE_BUFFER, BYTE_ARRAY, TEXTURE }
    public enum PixelFormat { I420, NV21, RGBA, TEXTURE_2D, TEXTURE_OES }
}
