// Stand-in for the OAID helper over the MSA device-identifier SDK (com.oaid; not served on any registry): only what this app calls.
package com.oaid;

import android.content.Context;

/**
 * Asks the device for its open anonymous device id. The vendors' identifier service (MSA) is not
 * on this device, so the answer is what the SDK gives on unsupported devices: not supported, no id.
 */
public class OaidHelper {
    public interface OaidListener {
        void onOaid(boolean isSupport, String oaid);

        void onVaid(boolean isSupport, String vaid);

        void onAaid(boolean isSupport, String aaid);
    }

    private final OaidListener listener;

    public OaidHelper(OaidListener listener) {
        this.listener = listener;
    }

    public void getDeviceIds(Context context) {
        if (listener != null) {
            listener.onOaid(false, "");
        }
    }
}
