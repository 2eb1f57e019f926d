// Stand-in for the Agora RTC SDK (io.agora.rtc; not served by a public registry): only what this app calls.
package io.agora.rtc.mediaio;

/** A custom source of video frames for the engine. */
public interface IVideoSource {
}
