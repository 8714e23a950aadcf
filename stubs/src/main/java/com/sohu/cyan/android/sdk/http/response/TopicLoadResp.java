/* Small replacement for the Changyan comment SDK (not served): answer of CyanSdk.loadTopic. */
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;

public class TopicLoadResp {

    public long topic_id;
    public int cmt_sum;
    public int total_page_no;
    public ArrayList<Comment> comments;
    public ArrayList<Comment> hots;
}
