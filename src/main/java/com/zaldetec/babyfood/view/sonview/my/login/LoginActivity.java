/*
 * Shows one tappable row that asks WeChat for user-info authorization, and closes itself on resume
 * once a userID is stored. WeChat replies to WXEntryActivity, not here, so the two activities meet
 * only through the userID preference. logout is a static helper that clears the invitation and QR
 * addresses.
 */
package com.zaldetec.babyfood.view.sonview.my.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zaldetec.babyfood.R;
import com.zaldetec.babyfood.util.SharedUtil;
import com.zaldetec.babyfood.wxapi.WXEntryActivity;

// 登录: WeChat authorization; WXEntryActivity stores the userID that comes back.
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("登录");
        TextView wxlogin = new TextView(this, null, 0, R.style.Row);
        wxlogin.setText("微信登录");
        wxlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxLogin();
            }
        });
        setContentView(wxlogin);
    }

    @Override
    protected void onResume() {
        // onResume also runs on first display, so a user who is already signed in sees the page
        // close at once.
        super.onResume();
        // Back from a successful sign-in
        if (SharedUtil.getString("userID") != null) {
            finish();
        }
    }

    private void wxLogin() {
        // Registers the app id before each use. Without WeChat installed, nothing is sent and a
        // 用户未安装微信 toast explains why.
        IWXAPI api = WXAPIFactory.createWXAPI(this, WXEntryActivity.WX_APP_ID, true);
        api.registerApp(WXEntryActivity.WX_APP_ID);
        if (api.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "diandi_wx_login";
            api.sendReq(req);
        } else {
            Toast.makeText(this, "用户未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    // Removes what the sign-in stored that MyActivity's log out leaves.
    public static void logout() {
        SharedUtil.putString("InvitationUrl", null);
        SharedUtil.putString("qrurl", null);
    }
}
