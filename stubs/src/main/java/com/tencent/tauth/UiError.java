/* Stand-in for the Tencent QQ Open SDK's error (com.tencent.tauth.UiError), not served here. The stand-in
   Tencent never reports an error (it answers onCancel), and no caller reads a field, so it has no members. */
package com.tencent.tauth;

public class UiError {
}
