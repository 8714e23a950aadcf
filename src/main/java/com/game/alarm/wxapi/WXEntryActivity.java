package com.game.alarm.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.game.alarm.app.App;
import com.game.alarm.app.EventBus;
import com.game.alarm.event.WeixinOauthSuccessEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信登录授权的结果回到这里：授权码以 WeixinOauthSuccessEvent 发给登录页（拒绝/取消时授权码为空）
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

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
        if (resp instanceof SendAuth.Resp) {
            String code = resp.errCode == BaseResp.ErrCode.ERR_OK ? ((SendAuth.Resp) resp).code : null;
            EventBus.post(new WeixinOauthSuccessEvent(code));
        }
        finish();
    }
}
