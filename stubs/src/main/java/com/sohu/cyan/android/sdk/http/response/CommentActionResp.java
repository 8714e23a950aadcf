/* Small replacement for the Changyan comment SDK (not served): answer of CyanSdk.commentAction. */
package com.sohu.cyan.android.sdk.http.response;

public class CommentActionResp {

    /** the comment's support count after the action */
    public int count;
}
