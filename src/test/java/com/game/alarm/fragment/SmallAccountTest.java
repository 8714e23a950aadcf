package com.game.alarm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.game.alarm.R;
import com.game.alarm.Screen;
import com.game.alarm.StandInUser;
import com.game.alarm.app.App;
import com.game.alarm.utils.UtilsUrl;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/** Small accounts (小号), from the account hub: the games, a game's roles, renaming a role, the empty state. */
@RunWith(RobolectricTestRunner.class)
public class SmallAccountTest {

    private Screen screen;

    @After
    public void close() {
        if (screen != null) {
            screen.close();
        }
    }

    /** Signs in with this request, then Mine → the user's name → 小号管理. */
    private View smallAccounts(Map<String, TreeMap<String, String>> login, String name) throws Exception {
        screen = Screen.open();
        App.setUserInfo(StandInUser.fetch(login));
        screen.tapText(MinePageTest.tab(screen, 3).getView(), name);
        screen.tapText(screen.waitForTop(Fragment_NumberManager.class).getView(), "小号管理");
        return screen.waitForTop(Fragment_Account_Small.class).getView();
    }

    private static ListView list(View page) {
        return ((PullToRefreshListView2) page.findViewById(R.id.accout_small_list)).getRefreshableView();
    }

    /** Taps a role's modify icon and confirms the new nickname. */
    private void rename(View detail, String role, String nickname) throws InterruptedException {
        ((View) Screen.findText(detail, role).getParent().getParent()).findViewById(R.id.item_small_detail_modify_img).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(Arrays.asList("修改小号昵称", role, "确定"), Screen.texts(dialog));
        ((EditText) dialog.findViewById(R.id.modify_nickname_et)).setText(nickname);
        screen.tapText(dialog, "确定");
    }

    @Test
    public void listShowsTheGamesAGameOpensItsRolesAndARoleIsRenamed() throws Exception {
        View page = smallAccounts(UtilsUrl.buildLoginRequest("test", "test123"), "test");
        Screen.waitForText(page, "星辰西游");
        assertEquals(Arrays.asList("小号管理", "星辰西游", "三国谋略", "没有更多了"), Screen.texts(page));
        list(page).performItemClick(null, 3, 0); // 三国谋略: played, no small account
        screen.idle();
        assertTrue(screen.top() instanceof Fragment_Account_Small);
        list(page).performItemClick(null, 2, 0);
        View detail = screen.waitForTop(Fragment_Account_Small_Detail.class).getView();
        assertEquals(Arrays.asList("小号管理", "星辰西游", "云中鹤", "ID:20001", "修改", "月下客", "ID:20002", "修改",
                "没有更多了"), Screen.texts(detail));

        rename(detail, "月下客", "一二三四五六七八九十一二三");
        assertTrue(Screen.waitFor(() -> "昵称不能超过12个字".equals(ShadowToast.getTextOfLatestToast())));
        rename(detail, "月下客", "风中客");
        Screen.waitForText(detail, "风中客");
    }

    @Test
    public void aUserWithoutSmallAccountsSeesTheEmptyState() throws Exception {
        View page = smallAccounts(UtilsUrl.buildRegisterByNameRequest("newbie01", "secret1"), "newbie01");
        Screen.waitForText(page, "暂无小号");
        assertEquals(Arrays.asList("小号管理", "暂无小号"), Screen.texts(page));
    }
}
