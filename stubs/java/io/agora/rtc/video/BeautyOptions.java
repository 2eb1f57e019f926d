// Stand-in for the Agora RTC SDK (io.agora.rtc; not served by a public registry): only what this app calls.
package io.agora.rtc.video;

public class BeautyOptions {
    public float lighteningLevel;
    public float smoothnessLevel;
    public float rednessLevel;
    public int lighteningContrastLevel;
}
