package com.game.alarm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.game.alarm.R;
import com.game.alarm.base.BaseFragmentActivity;
import com.game.alarm.dialog.UpdateDialog;
import com.game.alarm.fragment.Fragment_Home;
import com.game.alarm.fragment.Fragment_NumberManager;
import com.game.alarm.utils.UpdateManager;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.widget.TabNavigationBar;

/**
 * 主页面：容器 R.id.container 中放 Fragment_Home（首页/游戏/礼包/我的），其他页面都盖在它上面。
 * 打开启动页和推送带来的页面（圈外链接 out_*、url、push_type/push_data）。
 */
public class MainTabActivity extends BaseFragmentActivity {

    /**
     * 消息提示的广播：extras show(boolean)，msg_type "service_msg"(客服消息) / "notes"(我的消息)
     */
    public static final String msgReceiverAction = "com.game.alarm.action.MSG_TIP";

    /**
     * 本次启动已弹出版本更新框，首页不再弹活动框
     */
    public static boolean updateDialogShown;

    private BroadcastReceiver msgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean show = intent.getBooleanExtra("show", false);
            String msgType = intent.getStringExtra("msg_type");
            if ("service_msg".equals(msgType)) {
                // 首页的客服提示：20 显示（msg_count），21 去掉红点
                UtilsFragment.getInstance().notifyFragment(MainTabActivity.this, Fragment_Home.class,
                        show ? 20 : 21, intent.getExtras());
            } else if ("notes".equals(msgType)) {
                // “我的”标签上的消息提示
                TabNavigationBar tabBar = (TabNavigationBar) findViewById(R.id.tb_main);
                if (tabBar != null) {
                    if (show) {
                        tabBar.showMsgTip(3, MainTabActivity.this);
                    } else {
                        tabBar.cancelMsgTip();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        registerReceiver(msgReceiver, new IntentFilter(msgReceiverAction));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, Fragment_Home.newInstance(), Fragment_Home.class.getName())
                    .commitNow();
            checkUpdate();
            openFromIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openFromIntent(intent);
    }

    /**
     * 充值页(请求码300)充值成功(301)后返回：“我的”和我的F币页显示新的余额
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 300 && resultCode == 301) {
            UtilsFragment.getInstance().notifyFragment(this, Fragment_Home.class, 16, null);
        } else if (requestCode == 400 && resultCode == 402) { // password changed: the account page closes
            UtilsFragment.getInstance().notifyFragment(this, Fragment_NumberManager.class, 1002, null);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(msgReceiver);
        super.onDestroy();
    }

    /**
     * 打开启动页/推送指定的页面
     */
    private void openFromIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            handleMenuAction(1, null, url, null, null);
        }
        // 圈外链接
        String outType = intent.getStringExtra("out_type");
        if (!TextUtils.isEmpty(outType) && TextUtils.isDigitsOnly(outType)) {
            handleMenuAction(Integer.parseInt(outType), intent.getStringExtra("out_gameid"),
                    intent.getStringExtra("out_url"), intent.getStringExtra("out_giftid"),
                    intent.getStringExtra("collection_id"));
        }
        // 推送：数字类型在这里打开（push_data 是游戏id/链接/礼包id），其余交给 PushActivity
        String pushType = intent.getStringExtra("push_type");
        if (!TextUtils.isEmpty(pushType)) {
            String pushData = intent.getStringExtra("push_data");
            if (TextUtils.isDigitsOnly(pushType)) {
                handleMenuAction(Integer.parseInt(pushType), pushData, pushData, pushData, pushData);
            } else {
                Intent pushIntent = new Intent(this, PushActivity.class);
                pushIntent.putExtra("push_type", pushType);
                pushIntent.putExtra("push_data", pushData);
                startActivity(pushIntent);
            }
        }
    }

    /**
     * 启动时检查新版本，有新版本时弹出更新框
     */
    private void checkUpdate() {
        UpdateManager.checkUpdate(this, new UpdateManager.UpdateCallback() {
            @Override
            public void onUpdateAvailable(String description, String url, boolean force) {
                if (!isFinishing()) {
                    new UpdateDialog(MainTabActivity.this, force, description, url).show();
                    updateDialogShown = true;
                }
            }

            @Override
            public void onNoUpdate() {
                // 已是最新版本：启动时不提示
            }
        });
    }
}
