// Stand-in for the QQ open SDK (com.tencent.tauth; not served by a public registry): only what this app calls.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
