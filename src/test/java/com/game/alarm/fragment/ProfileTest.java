package com.game.alarm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import com.game.alarm.R;
import com.game.alarm.Screen;
import com.game.alarm.StandInUser;
import com.game.alarm.app.App;
import com.game.alarm.beans.UserBean;
import com.game.alarm.utils.UtilsUrl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/** The account hub (avatar, logout), the profile (nickname, sex, birthday) and real-name authentication. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    private Screen screen;
    private View mine;

    @After
    public void close() {
        if (screen != null) {
            screen.close();
        }
    }

    /** Signed in with this request: Mine → the user's name row, the account hub. */
    private View hub(Map<String, TreeMap<String, String>> login, String name) throws Exception {
        screen = Screen.open();
        App.setUserInfo(StandInUser.fetch(login));
        mine = MinePageTest.tab(screen, 3).getView();
        screen.tapText(mine, name);
        return screen.waitForTop(Fragment_NumberManager.class).getView();
    }

    private View hub() throws Exception {
        return hub(UtilsUrl.buildLoginRequest("test", "test123"), "test");
    }

    private View profile(View hub) throws Exception {
        screen.tapText(hub, "个人资料");
        return screen.waitForTop(Fragment_UserInfo.class).getView();
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** A colour of the picture that the view shows. */
    private static int shown(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(9, 9) : 0;
    }

    /** Answers the activity that the page started last, as Android hands its result back; returns the next one. */
    private ShadowActivity.IntentForResult answer(ShadowActivity.IntentForResult started, Intent result) throws Exception {
        shadowOf(screen.activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        screen.idle();
        return shadowOf(screen.activity).getNextStartedActivityForResult();
    }

    /** Picks from the hub's avatar menu; the picker (or camera) answers pick, the crop a 300×300 picture of color. */
    private void avatar(View hub, String button, Intent pick, int color) throws Exception {
        screen.tapText(hub, "头像");
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(Arrays.asList("拍照", "从相册选择", "取消"), Screen.texts(menu));
        screen.tapText(menu, button);
        ShadowActivity.IntentForResult crop = answer(shadowOf(screen.activity).getNextStartedActivityForResult(), pick);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(color);
        answer(crop, new Intent().putExtra("data", cropped));
        ImageView own = (ImageView) hub.findViewById(R.id.iv_user);
        ImageView head = (ImageView) mine.findViewById(R.id.mine_head_img);
        assertTrue(Screen.waitFor(() -> shown(own) == color && shown(head) == color));
        assertEquals("上传成功~！", toast());
    }

    /** A device's media provider, as far as the platform uses it: it scans the camera's output file. */
    public static class Media extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
            return out;
        }

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void avatarFromGalleryAndCameraIsCroppedUploadedAndShownOnTheHubAndMineThenLogout() throws Exception {
        View hub = hub();
        assertEquals(Arrays.asList("账号管理", "头像", "用户名", "test", "手机号", "138****0001", "修改密码", "个人资料",
                "小号管理", "第三方账号绑定", "退出登录"), Screen.texts(hub));
        avatar(hub, "从相册选择", new Intent().setData(Uri.parse("content://media/external/images/media/7")), Color.RED);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Media.class, "media");
        avatar(hub, "拍照", null, Color.BLUE);

        screen.tapText(hub, "退出登录");
        screen.tapText(dialog(), "确定");
        Screen.waitForText(mine, "立即登录");
        assertTrue(screen.top() instanceof Fragment_Home);
        assertFalse(App.isLoggedIn());
    }

    @Test
    public void profileDialogsSendNicknameSexAndBirthdayShowThemAndKeepThemAcrossANewStart() throws Exception {
        View info = profile(hub());
        assertEquals(Arrays.asList("个人资料", "昵称", "测试玩家", "性别", "男", "生日", "1990年1月1日", "实名认证", "未认证"),
                Screen.texts(info));
        screen.tapText(info, "昵称");
        type(dialog(), R.id.modify_nickname_et, "云游四海");
        screen.tapText(dialog(), "确定");
        Screen.waitForText(info, "云游四海");
        screen.tapText(info, "性别");
        assertEquals(Arrays.asList("男", "女", "保密"), Screen.texts(dialog()));
        screen.tapText(dialog(), "女");
        Screen.waitForText(info, "女");
        screen.tapText(info, "生日");
        ((DatePicker) dialog().findViewById(R.id.modify_bir_dp)).updateDate(1995, 4, 20);
        screen.tapText(dialog(), "确定");
        Screen.waitForText(info, "1995年5月20日");
        assertEquals("设置成功", toast());

        ((App) RuntimeEnvironment.getApplication()).onCreate(); // a new start reads the stored user
        UserBean.UserInfo stored = App.getUserInfo();
        UserBean.UserInfo served = StandInUser.fetch(UtilsUrl.buildLoginStatusRequest());
        for (UserBean.UserInfo user : new UserBean.UserInfo[]{stored, served}) {
            assertEquals("云游四海 2 19950520", user.getNickname() + " " + user.getGender() + " " + user.getBirthday());
        }
    }

    @Test
    public void birthdayDialogOfAUserWithoutOneShowsTheDayThatItSends() throws Exception {
        View info = profile(hub(UtilsUrl.buildRegisterByNameRequest("newbie01", "secret1"), "newbie01"));
        screen.tapText(info, "生日");
        DatePicker picker = (DatePicker) dialog().findViewById(R.id.modify_bir_dp);
        assertEquals("1980 10 10", picker.getYear() + " " + (picker.getMonth() + 1) + " " + picker.getDayOfMonth());
        screen.tapText(dialog(), "确定");
        Screen.waitForText(info, "1980年10月10日");
    }

    @Test
    public void nicknameRulesEmptyStaysInTheDialogTooLongOrTakenGetTheRefusal() throws Exception {
        View info = profile(hub());
        screen.tapText(info, "昵称");
        type(dialog(), R.id.modify_nickname_et, "");
        screen.tapText(dialog(), "确定");
        assertEquals("昵称不能为空", toast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        String[][] refused = {{"一二三四五六七八九十一二三", "昵称不能超过12个字"}, {"好友01", "该昵称已被使用"}};
        for (String[] name : refused) {
            type(dialog(), R.id.modify_nickname_et, name[0]);
            screen.tapText(dialog(), "确定");
            assertTrue(Screen.waitFor(() -> name[1].equals(toast())));
            assertEquals("测试玩家", App.getUserInfo().getNickname());
            screen.tapText(info, "昵称");
        }
    }

    @Test
    public void realNameIsSentAndTheProfileShowsItMaskedWithBirthdayAndSexFromTheId() throws Exception {
        View info = profile(hub());
        screen.tapText(info, "实名认证");
        View auth = screen.waitForTop(Fragment_RealName_Auth.class).getView();
        type(auth, R.id.realname_auth_name_et, "张三");
        type(auth, R.id.realname_auth_id_et, "110105198503072428");
        screen.tapText(auth, "提交认证");
        assertTrue(Screen.waitFor(() -> ShadowToast.showedToast("认证成功")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the page closes 100 ms after
        screen.waitForTop(Fragment_UserInfo.class);
        assertEquals(Arrays.asList("个人资料", "昵称", "测试玩家", "性别", "女", "生日", "1985年3月7日", "真实姓名", "张*",
                "身份证号", "110*************28"), Screen.texts(info));
        assertTrue(Screen.waitFor(() -> "19850307".equals(App.getUserInfo().getBirthday()) && App.getUserInfo().getGender() == 2));

        ((App) RuntimeEnvironment.getApplication()).onCreate();
        UserBean.UserInfo served = StandInUser.fetch(UtilsUrl.buildLoginStatusRequest());
        for (UserBean.UserInfo user : new UserBean.UserInfo[]{App.getUserInfo(), served}) {
            assertEquals("张三 110105198503072428 2 19850307",
                    user.getReal_name() + " " + user.getCard_no() + " " + user.getGender() + " " + user.getBirthday());
        }
    }

    @Test
    public void realNameChecksRefuseEmptyOrOneCharacterNamesAnEmptyIdAndTheStandInsRefusal() throws Exception {
        View info = profile(hub());
        screen.tapText(info, "实名认证");
        View auth = screen.waitForTop(Fragment_RealName_Auth.class).getView();
        String[][] cases = {{"", "110105198503072428", "请输入真实姓名"}, {"张", "110105198503072428", "请输入正确的真实姓名"},
                {"张三", "", "请输入正确的身份证号"}, {"张三", "110105198503072421", "身份证号不正确"}};
        for (String[] c : cases) {
            type(auth, R.id.realname_auth_name_et, c[0]);
            type(auth, R.id.realname_auth_id_et, c[1]);
            screen.tapText(auth, "提交认证");
            assertTrue(c[2], Screen.waitFor(() -> c[2].equals(toast())));
        }
        assertTrue(screen.top() instanceof Fragment_RealName_Auth);
    }
}
