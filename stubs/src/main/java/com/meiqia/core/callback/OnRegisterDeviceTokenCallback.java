/* Stand-in for the Meiqia chat SDK's device-token callback (com.meiqia.core.callback), not served here. */
package com.meiqia.core.callback;

public interface OnRegisterDeviceTokenCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
