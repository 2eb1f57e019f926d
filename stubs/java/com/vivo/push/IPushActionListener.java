// Stand-in for vivo's push SDK (not served by a public registry).
package com.vivo.push;

public interface IPushActionListener {

    void onStateChanged(int state);
}
