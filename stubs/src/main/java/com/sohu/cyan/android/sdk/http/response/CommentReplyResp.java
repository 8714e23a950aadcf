/* Small replacement for the Changyan comment SDK (not served): answer of CyanSdk.commentReplies. */
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;

public class CommentReplyResp {

    public ArrayList<Comment> comments;
}
