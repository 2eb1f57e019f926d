// Stand-in for the Agora RTC SDK (io.agora.rtc; not served by a public registry): only what this app calls.
package io.agora.rtc.mediaio;

/** A renderer of the engine's video frames. */
public interface IVideoSink {
}
