/*
 * onCreate makes the API object and passes the launching intent to handleIntent, which calls back
 * onReq or onResp. onNewIntent does the same for an intent delivered to a running instance. onReq
 * does nothing, so only onResp reports an outcome.
 */
package com.melvelin.online.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvelin.online.App;
import com.melvelin.online.NhqConstants;
import com.melvelin.online.event.PayResultEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat delivers its pay answer here. The outcome goes to FlutterMainActivity as a PayResultEvent
 * and to WebPayActivity as the "wxPayResult" broadcast, then this screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, App.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the latest answer.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are reported; any other response type just closes the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String status;
            // ERR_OK maps to success and a user cancel to unpaid. Every other code, errors
            // included, maps to fail.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                status = NhqConstants.PAY_STATUS_SUCCESS;
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                status = NhqConstants.PAY_STATUS_UNPAID;
            } else {
                status = NhqConstants.PAY_STATUS_FAIL;
            }
            EventBus.getDefault().post(new PayResultEvent(status));
            // setPackage limits the broadcast to receivers in this app. It carries no extras, so
            // listeners learn only that an answer came.
            sendBroadcast(new Intent("wxPayResult").setPackage(getPackageName()));
        }
        finish();
    }
}
