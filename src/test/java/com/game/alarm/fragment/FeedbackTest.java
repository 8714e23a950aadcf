package com.game.alarm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.game.alarm.R;
import com.game.alarm.Screen;
import com.game.alarm.StandInUser;
import com.game.alarm.activity.PushActivity;
import com.game.alarm.app.App;
import com.game.alarm.server.BackendServer;
import com.game.alarm.utils.UtilsUrl;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** Feedback (意见反馈, from About us) with its pictures, and a question pushed to its asker (问题详情, 修改问题). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private Screen screen;
    private ActivityController<PushActivity> push;

    /** The gallery's MediaStore as the picker's answer points into it: each image's _data is the one picture. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{picture().getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        // the gallery's own: not asked here
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static File picture() {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
    }

    @Before
    public void open() throws Exception {
        screen = Screen.open();
        App.setUserInfo(StandInUser.fetch(UtilsUrl.buildLoginRequest("test", "test123")));
    }

    @After
    public void close() {
        if (push != null) {
            push.pause().stop().destroy();
        }
        screen.close();
    }

    private static void toast(String text) throws InterruptedException {
        Screen.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static void type(View page, int field, String text) {
        ((EditText) page.findViewById(field)).setText(text);
    }

    private void tap(View page, int id) throws InterruptedException {
        page.findViewById(id).performClick();
        screen.idle();
    }

    /** Mine (我的) → settings → About us → feedback. */
    private View feedbackPage() throws Exception {
        ((ViewGroup) screen.activity.findViewById(R.id.tb_main)).getChildAt(3).performClick();
        screen.idle();
        tap(screen.top().getChildFragmentManager().getFragments().get(3).getView(), R.id.userinfo_system_setting_ll);
        tap(screen.waitForTop(Fragment_SystemSetting.class).getView(), R.id.rl_user_aboutus);
        tap(screen.waitForTop(Fragment_AboutUs.class).getView(), R.id.rl_user_feedback);
        View page = screen.waitForTop(Fragment_User_Feedback.class).getView();
        assertEquals(Arrays.asList("意见反馈", "点击添加图片，最多5张", "提交"), Screen.texts(page));
        ShadowContentResolver.registerProviderInternal("media", new Gallery());
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture())) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return page;
    }

    /** Taps the picture tile and picks image n in the gallery; false when no picker opens. */
    private boolean pick(View page, int n) throws InterruptedException {
        ViewGroup images = (ViewGroup) page.findViewById(R.id.image_container);
        View tile = images.getChildAt(images.getChildCount() - 1);
        (tile.hasOnClickListeners() ? tile : images).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(screen.activity).getNextStartedActivityForResult();
        if (asked == null) {
            return false;
        }
        assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
        shadowOf(screen.activity).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/" + n)));
        screen.idle();
        return true;
    }

    private void submit(View page, String content, String contact) throws InterruptedException {
        type(page, R.id.feedback_et, content);
        type(page, R.id.contact_et, contact);
        tap(page, R.id.btn_submit);
    }

    @Test
    public void feedbackWithPicturesReachesTheStandInAsMultipart() throws Exception {
        View page = feedbackPage();
        assertTrue(pick(page, 1));
        assertTrue(pick(page, 2));
        submit(page, "下载到一半就失败了", "13800000001");
        toast("提交成功");
        screen.waitForTop(Fragment_AboutUs.class);
        JSONObject got = BackendServer.feedbacks().getJSONObject(0);
        assertEquals(Arrays.asList("10001", "下载到一半就失败了", "13800000001"),
                Arrays.asList(got.get("uid"), got.get("content"), got.get("contact")));
        assertEquals(2, got.getJSONArray("files").size());
        for (JSONObject file : got.getJSONArray("files").toJavaList(JSONObject.class)) {
            assertEquals("File_Resources[] image/png", file.get("name") + " " + file.get("type"));
            assertTrue(file.getIntValue("size") > 0);
        }
    }

    @Test
    public void feedbackNeedsFourCharactersAndAContactAndTakesAtMostFivePictures() throws Exception {
        View page = feedbackPage();
        submit(page, "  卡顿  ", "13800000001");
        toast("请先输入4-200字反馈内容!");
        submit(page, "游戏卡顿", "   ");
        toast("请输入您的联系方式！");
        assertTrue(BackendServer.feedbacks().isEmpty());

        ViewGroup images = (ViewGroup) page.findViewById(R.id.image_container);
        for (int n = 1; n <= 5; n++) {
            assertTrue(pick(page, n));
        }
        assertEquals(5, images.getChildCount()); // the five pictures, no add tile
        assertFalse(pick(page, 6));
        ((ViewGroup) images.getChildAt(0)).getChildAt(1).performClick(); // its delete mark
        assertTrue(pick(page, 6));
        ((ViewGroup) images.getChildAt(0)).getChildAt(1).performClick();
        submit(page, "图片显示不出来", "qq 10001");
        toast("提交成功");
        assertEquals(4, BackendServer.feedbacks().getJSONObject(0).getJSONArray("files").size());
    }

    /** A "service_my_question_content" push about question id, as the push receiver starts it. */
    private View question(String id, String status) throws InterruptedException {
        if (push != null) {
            push.pause().stop().destroy();
        }
        push = Robolectric.buildActivity(PushActivity.class, new Intent(RuntimeEnvironment.getApplication(), PushActivity.class)
                .putExtra("push_type", "service_my_question_content").putExtra("push_data", id)).setup();
        Screen.waitFor(() -> shown() != null && Screen.findText(shown().getView(), status) != null);
        return Screen.waitForText(shown().getView(), status).getRootView();
    }

    private Fragment shown() {
        return push.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void aSolvedQuestionShowsTheReplyAndContactAnOpenOneIsEdited() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View solved = question("1", "已解决");
        assertEquals(Arrays.asList("已解决", "充值了30元，元宝一直没有到账，麻烦帮忙查一下", "您好，元宝已补发到您的角色，请重新登录游戏查看。"),
                Screen.texts(solved).subList(2, 5));
        assertTrue(Screen.texts(solved).containsAll(Arrays.asList("客服小安", "问题还没有解决？请联系客服")));
        tap(solved, R.id.bt_contact);
        Intent chat = shadowOf(push.get()).getNextStartedActivity();
        assertEquals(MQConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(App.getUserInfo().getUid(), chat.getStringExtra("customizedId"));

        View open = question("2", "待处理");
        assertEquals(Arrays.asList("待处理", "昨天的活动奖励没有收到，邮件里也找不到", "修改问题", "客服正在处理您的问题，请耐心等待"),
                Screen.texts(open).subList(2, 6));
        tap(open, R.id.bt_contact);
        assertNull(shadowOf(push.get()).getNextStartedActivity());
        View edit = shown().getView();
        assertEquals(Arrays.asList("修改问题", "星辰西游", "双线190服", "云中鹤", "45", "10001", "昨天的活动奖励没有收到，邮件里也找不到", "提交"),
                Screen.texts(edit));
        type(edit, R.id.et_content, "昨天的活动奖励没有收到，请帮忙补发");
        tap(edit, R.id.bt_sumbit);
        toast("修改成功");
        assertSame(Fragment_My_Qustion_Detail.class, shown().getClass());
        Screen.waitForText(shown().getView(), "昨天的活动奖励没有收到，请帮忙补发");
        Screen.waitForText(question("2", "待处理"), "昨天的活动奖励没有收到，请帮忙补发");
    }

    @Test
    public void anEditNeedsItsFieldsAndTenCharacters() throws Exception {
        tap(question("2", "待处理"), R.id.bt_contact);
        View edit = shown().getView();
        type(edit, R.id.et_role, " ");
        tap(edit, R.id.bt_sumbit);
        toast("角色名不能为空");
        type(edit, R.id.et_role, "云中鹤");
        type(edit, R.id.et_content, "奖励没收到了");
        tap(edit, R.id.bt_sumbit);
        toast("问题描述不能少于10个字");
        assertSame(Fragment_Quesiton_Modify.class, shown().getClass());
        Screen.waitForText(question("2", "待处理"), "昨天的活动奖励没有收到，邮件里也找不到");
    }
}
