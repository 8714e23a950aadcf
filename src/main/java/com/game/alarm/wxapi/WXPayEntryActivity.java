package com.game.alarm.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.game.alarm.app.App;
import com.game.alarm.app.EventBus;
import com.game.alarm.event.WeixinPaySuccessEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付的结果回到这里：以 WeixinPaySuccessEvent(errCode) 发给充值页和网页（0 成功，-2 取消）
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleWeixinIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleWeixinIntent(intent);
    }

    private void handleWeixinIntent(Intent intent) {
        if (!App.wxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.post(new WeixinPaySuccessEvent(resp.errCode));
        }
        finish();
    }
}
