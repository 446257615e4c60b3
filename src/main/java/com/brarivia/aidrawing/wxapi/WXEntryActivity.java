/*
 * Receives WeChat SDK callbacks through an IWXAPI built in onCreate and fed again on every new
 * intent. Only a successful SendAuth answer is forwarded to the backend; requests and any other or
 * failed response just close the screen. The backend's answer is stored through
 * OneKeyLoginActivity.savelogin. The screen finishes on every path, whatever that answer says.
 */
package com.brarivia.aidrawing.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brarivia.aidrawing.R;
import com.brarivia.aidrawing.utils.Getmtdate;
import com.brarivia.aidrawing.utils.SharedUtil;
import com.brarivia.aidrawing.utils.Toasterrormsg;
import com.brarivia.aidrawing.view.sonview.my.login.OneKeyLoginActivity;

/**
 * WeChat's callback screen: an authorization answer (SendAuth.Resp) is exchanged at the backend's
 * wxLogin for a login, stored like OneKeyLoginActivity's; a logged-in user (My page's "绑定微信")
 * sends the userToken too, so the backend binds WeChat to that account.
 */
public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    // placeholder: the app's real WeChat app id is not part of this project
    public static final String WX_APP_ID = "wx0000000000000000";
    /**
     * Created in onCreate; onNewIntent relies on it already being set.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() returning the newest intent before handleIntent dispatches it to onReq
        // or onResp.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are not acted on; the screen only closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // A cancelled or denied authorization carries a non-OK errCode and takes the else branch,
        // finishing without any request.
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", ((SendAuth.Resp) baseResp).code);
            jsonObject.put("joinType", getString(R.string.joinType));
            // After sign-out, SetcentreActivity has stored null here. So the same call serves both
            // a fresh login and binding to the current account.
            jsonObject.put("userToken", SharedUtil.getString("userID"));
            Getmtdate.getmktdate("/Publicapi/User/wxLogin", jsonObject.toString(), new Getmtdate.OndateListener() {
                @Override
                public void onNext(String s) {
                    // phonestr is null, so savelogin falls back to the server's Base64 phone. Its
                    // boolean result is ignored, so on a failure code it toasts msg and the screen
                    // still finishes.
                    OneKeyLoginActivity.savelogin(WXEntryActivity.this, s, null);
                    finish();
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // Also finishes on network errors, so a failed exchange never leaves this
                    // blank screen open.
                    Toasterrormsg.showmsg(WXEntryActivity.this, e);
                    finish();
                }
            });
        } else {
            finish();
        }
    }
}
