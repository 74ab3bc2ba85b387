/*
 * Receives WeChat's authorization reply and trades its code with the server for an app user id and
 * a QR address. It stores both and posts a MyFragment event so open pages refresh. The activity
 * has no view and finishes on every path: at once for other or failed replies, or when the request
 * completes or errors.
 */
package com.zaldetec.babyfood.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zaldetec.babyfood.api.ApiRetrofit;
import com.zaldetec.babyfood.entity.FirstEvent;
import com.zaldetec.babyfood.util.SharedUtil;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

// WeChat hands its answers to this activity, by its naming convention.
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a SendAuth reply with ERR_OK goes on, so a user cancel or any other kind of reply
        // stores nothing.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            finish();
            return;
        }
        // With a stored userID the WeChat identity is bound to that user.
        String userID = SharedUtil.getString("userID");
        // Sends the string no when nobody is signed in. LoginTest shows a fresh sign-in getting id
        // 3, while a signed-in user 2 keeps id 2 after binding.
        ApiRetrofit.getInstance().getApiService().wxLogin(((SendAuth.Resp) resp).code, userID == null ? "no" : userID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        finish();
                    }

                    @Override
                    public void onNext(JsonObject result) {
                        // Any code other than 1 leaves the stored id and QR address unchanged.
                        if (result.get("code").getAsInt() == 1) {
                            SharedUtil.putString("userID", result.get("userID").getAsString());
                            SharedUtil.putString("qrurl", result.get("qrurl").getAsString());
                            EventBus.getDefault().post(new FirstEvent("MyFragment"));
                        }
                    }
                });
    }
}
