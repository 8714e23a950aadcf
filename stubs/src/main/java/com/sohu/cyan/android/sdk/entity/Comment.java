/* Small replacement for the Changyan comment SDK (not served): a comment, or a reply when reply_id is its parent's id. */
package com.sohu.cyan.android.sdk.entity;

import java.io.Serializable;

public class Comment implements Serializable {

    public long comment_id;
    /** 0 for a comment on the topic, otherwise the id of the comment replied to */
    public long reply_id;
    public String content;
    /** milliseconds */
    public long create_time;
    public int support_count;
    public int reply_count;
    public Passport passport;
}
