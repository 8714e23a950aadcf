package com.game.alarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.Screen;
import com.game.alarm.StandInUser;
import com.game.alarm.app.App;
import com.game.alarm.fragment.Fragment_Game_Detail;
import com.game.alarm.server.BackendServer;
import com.game.alarm.utils.UtilsUrl;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Comments of 星辰西游 (the Changyan stand-in's seeded topic "game_1"), reached from its detail page. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    private Screen screen;

    @Before
    public void seededCommentsAndNoLikes() throws Exception {
        CyanSdk.reset();
    }

    @After
    public void close() {
        if (screen != null) {
            screen.close();
        }
    }

    private View openDetail(String game, String loaded) throws Exception {
        screen.tapText(screen.page(), game);
        screen.waitForTop(Fragment_Game_Detail.class);
        Screen.waitForText(screen.page(), loaded);
        screen.idle();
        return screen.page();
    }

    /** The activity that the last tap in from started, built from its intent as Android would. */
    private <T extends Activity> T follow(Activity from, Class<T> opened) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(opened, Class.forName(intent.getComponent().getClassName()));
        T activity = Robolectric.buildActivity(opened, intent).setup().get();
        screen.idle();
        return activity;
    }

    private static ListView list(Activity activity, int id) {
        return ((PullToRefreshListView2) activity.findViewById(id)).getRefreshableView();
    }

    /** The contents of the comments that a list holds, in order. */
    private static List<String> contents(ListView list) {
        List<String> contents = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Comment) {
                contents.add(((Comment) list.getAdapter().getItem(i)).content.replace("条评论：这游戏还不错", ""));
            }
        }
        return contents;
    }

    private static TextView likeOf(ListView list, int row, int id) {
        return (TextView) list.getChildAt(row).findViewById(id);
    }

    /** The view of this id in the row of the comment whose content is this one. */
    private static TextView inRow(ListView list, String content, int id) {
        return (TextView) ((View) Screen.findText(list, content).getParent()).findViewById(id);
    }

    private void tap(View view) throws Exception {
        view.performClick();
        screen.idle();
    }

    private static String opened(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static boolean shownLiked(TextView like) {
        return shadowOf(like.getCompoundDrawables()[0]).getCreatedFromResId() == R.drawable.detail_btn_like_sel;
    }

    private void signIn() throws Exception {
        App.setUserInfo(StandInUser.fetch(UtilsUrl.buildLoginRequest("test", "test123")));
    }

    @Test
    public void previewShowsTheMostLikedOrNoneAndItsRepliesAfterLogin() throws Exception {
        screen = Screen.open();
        View page = openDetail("星辰西游", "全部评论（24）");
        ListView preview = (ListView) page.findViewById(R.id.game_detail_comment_list);
        assertEquals(Arrays.asList("第3", "第10", "第5", "第12", "第7"), contents(preview)); // a page of 5, most liked first
        assertEquals(Arrays.asList("月下**", "第3条评论：这游戏还不错"), Screen.texts(preview).subList(0, 2));
        assertEquals(Arrays.asList("11", "12"), Screen.texts(preview).subList(3, 5)); // likes, replies

        screen.tapText(preview, "12");
        assertEquals(SignActivity.class.getName(), opened(screen.activity));
        signIn();
        screen.tapText(preview, "12");
        CommentDetailActivity detail = follow(screen.activity, CommentDetailActivity.class);
        assertEquals(3, ((Comment) detail.getIntent().getSerializableExtra("comment")).comment_id);

        page = openDetail("开心消消乐园", "全部评论（0）"); // from "everyone is playing": a game without comments
        Screen.waitForText(page, "暂无评论，快来抢沙发吧");
    }

    @Test
    public void aCommentIsLikedOncePerUserAlsoAfterANewStart() throws Exception {
        screen = Screen.open();
        ListView preview = (ListView) openDetail("星辰西游", "全部评论（24）").findViewById(R.id.game_detail_comment_list);
        TextView like = likeOf(preview, 0, R.id.game_detail_comment_prise_tv);
        tap(like);
        assertEquals(SignActivity.class.getName(), opened(screen.activity));
        signIn();
        tap(like);
        assertEquals("12", like.getText().toString());
        tap(like);
        assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
        assertEquals("12", like.getText().toString());

        screen = screen.restart(); // the likes come back from SQLite: the comment shows liked and a tap adds nothing
        View page = openDetail("星辰西游", "全部评论（24）");
        preview = (ListView) page.findViewById(R.id.game_detail_comment_list);
        like = likeOf(preview, 0, R.id.game_detail_comment_prise_tv);
        assertTrue(shownLiked(like));
        tap(like);
        assertEquals("12", like.getText().toString());
        likeOf(preview, 0, R.id.game_detail_reply_num_tv).performClick(); // its detail's header shows it liked too
        CommentDetailActivity detail = follow(screen.activity, CommentDetailActivity.class);
        TextView header = (TextView) detail.findViewById(R.id.all_comment_prise_tv);
        assertTrue(shownLiked(header));
        tap(header);
        assertEquals("12", header.getText().toString());

        // another user likes it once
        App.setUserInfo(StandInUser.fetch(UtilsUrl.buildRegisterByNameRequest("liker2", "pass123")));
        screen.back();
        like = likeOf((ListView) openDetail("星辰西游", "全部评论（24）").findViewById(R.id.game_detail_comment_list), 0,
                R.id.game_detail_comment_prise_tv);
        assertFalse(shownLiked(like));
        tap(like);
        assertEquals("13", like.getText().toString());
    }

    private CommentActivity allComments() throws Exception {
        screen.tapText(openDetail("星辰西游", "全部评论（24）"), "评论");
        return follow(screen.activity, CommentActivity.class);
    }

    /** Pages on to the last page and shows the row of 第3, the comment with 12 replies. */
    private View thirdComment(CommentActivity all) throws Exception {
        ListView list = list(all, R.id.prlv_listview);
        all.onPullUpToRefresh(null);
        screen.idle();
        assertEquals(Arrays.asList("第12", "第11", "第10", "第9", "第8", "第7", "第6", "第5", "第4"), contents(list));
        all.onPullUpToRefresh(null);
        screen.idle();
        assertEquals(Arrays.asList("第3", "第2", "第1"), contents(list).subList(9, 12));
        list.setSelection(10);
        screen.idle();
        return (View) Screen.waitForText(list, "第3条评论：这游戏还不错").getParent();
    }

    @Test
    public void allCommentsPageTheTopOnesWithTheirRepliesAndAskToInstallFirst() throws Exception {
        screen = Screen.open();
        CommentActivity all = allComments();
        ListView list = list(all, R.id.prlv_listview);
        // newest first, 10 comments and replies a page: page 1 holds 5 comments, the replies go under theirs
        assertEquals(Arrays.asList("第12", "第11", "第10", "第9", "第8"), contents(list));
        assertEquals(Arrays.asList("安装后评论"), Screen.texts(all.findViewById(R.id.foot_all_comment_root_ll)));

        TextView like = inRow(list, "第11条评论：这游戏还不错", R.id.all_comment_prise_tv);
        tap(like);
        assertEquals("4", like.getText().toString());
        tap(like);
        assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
        assertEquals("4", like.getText().toString());
        all.finish();
        screen.back();
        all = allComments(); // opened again, the guest's like is kept in SQLite under no user id
        list = list(all, R.id.prlv_listview);
        assertTrue(shownLiked(inRow(list, "第11条评论：这游戏还不错", R.id.all_comment_prise_tv)));

        View row = thirdComment(all);
        assertEquals(Arrays.asList("风清扬:第12条回复", "月下独酌:第11条回复", "小白龙:第10条回复", "剑指天涯:第9条回复", "查看全部"),
                Screen.texts(row.findViewById(R.id.all_comment_reply_ll)));
        screen.tapText(row, "查看全部");
        assertEquals(3, ((Comment) follow(all, CommentDetailActivity.class).getIntent().getSerializableExtra("comment")).comment_id);
    }

    @Test
    public void aCommentNeedsTextAndLoginThenTheFirstPageReloadsWithIt() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.xcxy";
        installed.versionName = "2.3.1";
        screen = Screen.open();
        shadowOf(screen.activity.getPackageManager()).installPackage(installed);
        CommentActivity all = allComments();
        assertEquals(Arrays.asList("发表"), Screen.texts(all.findViewById(R.id.foot_all_comment_root_ll)));
        TextView text = (TextView) all.findViewById(R.id.foot_comment_content_et);
        View send = all.findViewById(R.id.foot_comment_btn_tv);

        text.setText("  ");
        tap(send);
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertNull(opened(all));
        text.setText("画面很好");
        tap(send);
        assertEquals(SignActivity.class.getName(), opened(all));

        signIn();
        tap(send);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", text.getText().toString());
        assertEquals(Arrays.asList("画面很好", "第12", "第11", "第10", "第9"), contents(list(all, R.id.prlv_listview)));
        assertTrue(Screen.waitFor(() -> BackendServer.reportCount("1", "2") == 1));
    }

    @Test
    public void repliesPageAndANewReplyNeedsTextAndLogin() throws Exception {
        screen = Screen.open();
        CommentActivity all = allComments();
        screen.tapText(thirdComment(all), "12");
        CommentDetailActivity detail = follow(all, CommentDetailActivity.class);
        assertTrue(Screen.texts(detail.findViewById(R.id.all_comment_content_tv).getRootView()).containsAll(
                Arrays.asList("评论详情", "月下**", "第3条评论：这游戏还不错", "11", "12")));
        ListView replies = list(detail, R.id.test_list);
        // most liked first, then newest: 10 a page
        List<String> firstPage = Arrays.asList("第1条回复", "第2条回复", "第3条回复", "第12条回复", "第11条回复", "第10条回复",
                "第9条回复", "第8条回复", "第7条回复", "第6条回复");
        assertEquals(firstPage, contents(replies));
        detail.onPullUpToRefresh(null);
        screen.idle();
        assertEquals(Arrays.asList("第5条回复", "第4条回复"), contents(replies).subList(10, 12));
        replies.setSelection(12); // scrolled down to them
        Screen.waitForText(replies, "第4条回复");

        TextView header = (TextView) detail.findViewById(R.id.all_comment_prise_tv);
        tap(header);
        assertEquals("12", header.getText().toString());
        tap(header);
        assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());

        TextView text = (TextView) detail.findViewById(R.id.foot_reply_content_et);
        View send = detail.findViewById(R.id.foot_reply_btn_tv);
        assertEquals("回复\"月下**\"", text.getHint().toString());
        text.setText("  ");
        tap(send);
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertNull(opened(detail));
        text.setText("同意楼上");
        tap(send);
        assertEquals(SignActivity.class.getName(), opened(detail));
        signIn();
        tap(send);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("第1条回复", "第2条回复", "第3条回复", "同意楼上", "第12条回复", "第11条回复", "第10条回复",
                "第9条回复", "第8条回复", "第7条回复"), contents(replies));
    }
}
