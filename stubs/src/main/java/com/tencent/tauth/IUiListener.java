/* Stand-in for the Tencent QQ Open SDK's listener (com.tencent.tauth.IUiListener), not served here. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
