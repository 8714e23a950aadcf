/* Small replacement for the Changyan comment SDK (not served): answer of CyanSdk.submitComment (callers read no field of it). */
package com.sohu.cyan.android.sdk.http.response;

public class SubmitResp {
}
