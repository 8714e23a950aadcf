/* Small replacement for the Changyan comment SDK (not served): answer of CyanSdk.getTopicComments. */
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;

public class TopicCommentsResp {

    public long topic_id;
    public int cmt_sum;
    /** a page of comments, each followed by some of its replies */
    public ArrayList<Comment> comments;
}
