/* Small replacement for the Changyan comment SDK (not served): topics, comments, replies and likes kept in memory for the process, seeded with the comments of game 1's topic (changyan_sid "game_1"); new comments are signed with the app's signed-in user. */
package com.sohu.cyan.android.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.game.alarm.app.App;
import com.game.alarm.beans.UserBean;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.entity.Passport;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
import com.sohu.cyan.android.sdk.http.response.CommentReplyResp;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CyanSdk {

    /** DING is a like ("support") on a comment */
    public enum CommentActionType {
        DING
    }

    private static final String ORDER_BY_SUPPORT = "support_count desc";

    private static CyanSdk instance;

    // The store. Only touched inside the answers, which all run on the main thread.
    private static final Map<String, Long> topicIdsByKey = new HashMap<>();
    /** every comment and reply of a topic, in the order they were posted */
    private static final Map<Long, List<Comment>> commentsByTopic = new HashMap<>();
    private static long lastTopicId;
    private static long lastCommentId;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        reset();
    }

    /** Puts the store back to its seed: the topic "game_1" with 12 comments, the third one with 12 replies. */
    public static synchronized void reset() {
        topicIdsByKey.clear();
        commentsByTopic.clear();
        lastTopicId = 0;
        lastCommentId = 0;
        List<Comment> all = new ArrayList<>();
        topicIdsByKey.put("game_1", ++lastTopicId);
        commentsByTopic.put(lastTopicId, all);
        String[] players = {"云游四海", "剑指天涯", "小白龙", "月下独酌", "风清扬"};
        long time = System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
        for (int i = 1; i <= 12; i++) {
            // likes 0..11 in a shuffled order, so that the most liked aren't the newest
            all.add(seedComment(0, "第" + i + "条评论：这游戏还不错", players[i % 5], (i * 5 + 8) % 12, time += 3600 * 1000));
            if (i >= 3) {
                // the replies to the third comment: three at once, then one after each later comment
                for (int j = i == 3 ? 1 : i; j <= i; j++) {
                    all.add(seedComment(3, "第" + j + "条回复", players[(j + 2) % 5], j <= 3 ? 4 - j : 0, time += 60 * 1000));
                }
            }
        }
        all.get(2).reply_count = 12;
    }

    private static Comment seedComment(long replyId, String content, String nickname, int likes, long time) {
        Comment comment = new Comment();
        comment.comment_id = ++lastCommentId;
        comment.reply_id = replyId;
        comment.content = content;
        comment.create_time = time;
        comment.support_count = likes;
        comment.passport = new Passport();
        comment.passport.nickname = nickname;
        comment.passport.img_url = "";
        return comment;
    }

    public static CyanSdk getInstance(Context context) {
        if (instance == null) {
            instance = new CyanSdk();
        }
        return instance;
    }

    /**
     * Finds the topic of sourceId (else url, else title), creating it on first load, and answers its
     * first page of top-level comments, its most liked comments and its counts.
     */
    public void loadTopic(final String sourceId, final String url, final String title, String categoryId,
                          final int pageSize, final int hotSize, String style, final String orderBy,
                          int depth, int subSize, CyanRequestListener<TopicLoadResp> listener) {
        answer(new Call<TopicLoadResp>() {
            @Override
            public TopicLoadResp run() throws CyanException {
                String key = !TextUtils.isEmpty(sourceId) ? sourceId : !TextUtils.isEmpty(url) ? url : title;
                if (TextUtils.isEmpty(key)) {
                    throw new CyanException("话题标识为空");
                }
                Long topicId = topicIdsByKey.get(key);
                if (topicId == null) {
                    topicId = ++lastTopicId;
                    topicIdsByKey.put(key, topicId);
                    commentsByTopic.put(topicId, new ArrayList<Comment>());
                }
                List<Comment> all = commentsByTopic.get(topicId);
                List<Comment> top = childrenOf(all, 0);

                ArrayList<Comment> liked = new ArrayList<>();
                for (Comment comment : sorted(top, ORDER_BY_SUPPORT)) {
                    if (comment.support_count > 0) {
                        liked.add(comment);
                    }
                }

                TopicLoadResp resp = new TopicLoadResp();
                resp.topic_id = topicId;
                resp.cmt_sum = all.size();
                resp.total_page_no = (top.size() + pageSize - 1) / pageSize;
                resp.comments = page(sorted(top, orderBy), 1, pageSize);
                resp.hots = page(liked, 1, hotSize);
                return resp;
            }
        }, listener);
    }

    /**
     * Answers page pageNo of all the topic's comments, replies included (told apart by reply_id), as Changyan lists
     * them: cmt_sum counts them all. depth and subSize shape the quoted replies that Changyan nests in each entry,
     * which the app doesn't read.
     */
    public void getTopicComments(final long topicId, final int pageSize, final int pageNo, final String orderBy,
                                 String style, final int depth, final int subSize,
                                 CyanRequestListener<TopicCommentsResp> listener) {
        answer(new Call<TopicCommentsResp>() {
            @Override
            public TopicCommentsResp run() throws CyanException {
                List<Comment> all = commentsOf(topicId);
                TopicCommentsResp resp = new TopicCommentsResp();
                resp.topic_id = topicId;
                resp.cmt_sum = all.size();
                resp.comments = page(sorted(all, orderBy), pageNo, pageSize);
                return resp;
            }
        }, listener);
    }

    /** Answers page pageNo of the replies to one comment. */
    public void commentReplies(final long topicId, final long commentId, final int pageSize, final int pageNo,
                               final String orderBy, CyanRequestListener<CommentReplyResp> listener) {
        answer(new Call<CommentReplyResp>() {
            @Override
            public CommentReplyResp run() throws CyanException {
                List<Comment> all = commentsOf(topicId);
                find(all, commentId);
                CommentReplyResp resp = new CommentReplyResp();
                resp.comments = page(sorted(childrenOf(all, commentId), orderBy), pageNo, pageSize);
                return resp;
            }
        }, listener);
    }

    /** Posts a comment on the topic, or a reply to comment replyId when it isn't 0; needs a signed-in user. */
    public void submitComment(final long topicId, final String content, final long replyId, String attachUrl,
                              int cmtSpec, float score, String metadata,
                              CyanRequestListener<SubmitResp> listener) throws CyanException {
        answer(new Call<SubmitResp>() {
            @Override
            public SubmitResp run() throws CyanException {
                Passport author = signedInAuthor();
                List<Comment> all = commentsOf(topicId);
                if (replyId != 0) {
                    find(all, replyId).reply_count++;
                }
                Comment comment = new Comment();
                comment.comment_id = ++lastCommentId;
                comment.reply_id = replyId;
                comment.content = content;
                comment.create_time = System.currentTimeMillis();
                comment.passport = author;
                all.add(comment);
                return new SubmitResp();
            }
        }, listener);
    }

    /** DING (the only action) adds one to the comment's support count and answers the new count. */
    public void commentAction(final long topicId, final long commentId, CommentActionType type,
                              CyanRequestListener<CommentActionResp> listener) throws CyanException {
        answer(new Call<CommentActionResp>() {
            @Override
            public CommentActionResp run() throws CyanException {
                Comment comment = find(commentsOf(topicId), commentId);
                comment.support_count++;
                CommentActionResp resp = new CommentActionResp();
                resp.count = comment.support_count;
                return resp;
            }
        }, listener);
    }

    private interface Call<T> {
        T run() throws CyanException;
    }

    /** Runs the call later on the main thread and gives its result or its error to the listener. */
    private <T> void answer(final Call<T> call, final CyanRequestListener<T> listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                T response;
                try {
                    response = call.run();
                } catch (CyanException e) {
                    listener.onRequestFailed(e);
                    return;
                }
                listener.onRequestSucceeded(response);
            }
        });
    }

    private static Passport signedInAuthor() throws CyanException {
        UserBean.UserInfo user = App.getUserInfo();
        if (TextUtils.isEmpty(user.getUid())) {
            throw new CyanException("请先登录");
        }
        Passport passport = new Passport();
        passport.nickname = TextUtils.isEmpty(user.getNickname()) ? user.getUsername() : user.getNickname();
        passport.img_url = user.getAvatar();
        return passport;
    }

    private static List<Comment> commentsOf(long topicId) throws CyanException {
        List<Comment> all = commentsByTopic.get(topicId);
        if (all == null) {
            throw new CyanException("话题不存在");
        }
        return all;
    }

    private static Comment find(List<Comment> all, long commentId) throws CyanException {
        for (Comment comment : all) {
            if (comment.comment_id == commentId) {
                return comment;
            }
        }
        throw new CyanException("评论不存在");
    }

    /** the comments whose reply_id is parentId (0: the top-level ones) */
    private static List<Comment> childrenOf(List<Comment> all, long parentId) {
        List<Comment> children = new ArrayList<>();
        for (Comment comment : all) {
            if (comment.reply_id == parentId) {
                children.add(comment);
            }
        }
        return children;
    }

    /** most liked first for "support_count desc", otherwise newest first (ids grow with time) */
    private static List<Comment> sorted(List<Comment> comments, final String orderBy) {
        List<Comment> result = new ArrayList<>(comments);
        Collections.sort(result, new Comparator<Comment>() {
            @Override
            public int compare(Comment a, Comment b) {
                if (ORDER_BY_SUPPORT.equals(orderBy) && a.support_count != b.support_count) {
                    return b.support_count - a.support_count;
                }
                return Long.compare(b.comment_id, a.comment_id);
            }
        });
        return result;
    }

    /** page pageNo (from 1) of pageSize items */
    private static ArrayList<Comment> page(List<Comment> comments, int pageNo, int pageSize) {
        int from = Math.min(comments.size(), (pageNo - 1) * pageSize);
        int to = Math.min(comments.size(), from + pageSize);
        return new ArrayList<>(comments.subList(from, to));
    }
}
