/*
 * Covers WeChat sign-in without WeChat itself. The login row toasts when WeChat is missing, and
 * answer feeds a SendAuth reply straight to WXEntryActivity. The server turns code abc into user 3
 * and binds code xyz to signed-in user 2. An open MyActivity must show the new nickname through
 * the posted event.
 */
package com.zaldetec.babyfood;

import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zaldetec.babyfood.util.SharedUtil;
import com.zaldetec.babyfood.view.sonview.my.MyActivity;
import com.zaldetec.babyfood.view.sonview.my.login.LoginActivity;
import com.zaldetec.babyfood.wxapi.WXEntryActivity;

import org.junit.Test;

public class LoginTest extends AppTest {

    // Hands WXEntryActivity WeChat's answer to an authorization request.
    private static WXEntryActivity answer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        WXEntryActivity entry = start(WXEntryActivity.class);
        entry.onResp(resp);
        idle();
        // Every answer, whatever its outcome, must leave the entry activity finishing.
        assertTrue(entry.isFinishing());
        return entry;
    }

    private static String name(MyActivity a) {
        return ((TextView) a.findViewById(R.id.mynametext)).getText().toString();
    }

    @Test
    public void loginAsksWeChatToAuthorize() {
        // The page's content is the one row, so its first child is the login button, and with no
        // WeChat installed a tap only toasts.
        LoginActivity login = start(LoginActivity.class);
        ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertEquals("用户未安装微信", toast());
    }

    @Test
    public void weChatsAnswerLogsInAndRefreshesThePage() {
        MyActivity my = start(MyActivity.class);
        // A cancelled authorization stores nothing.
        answer(BaseResp.ErrCode.ERR_USER_CANCEL, "abc");
        assertNull(SharedUtil.getString("userID"));

        answer(BaseResp.ErrCode.ERR_OK, "abc");
        assertEquals("3", SharedUtil.getString("userID"));
        assertEquals("http://localhost:8089/img?id=qr3", SharedUtil.getString("qrurl"));
        assertEquals("昵称：微信用户abc", name(my));

        // Signed out again, the same code gives user 3 once more.
        login(null);
        answer(BaseResp.ErrCode.ERR_OK, "abc");
        assertEquals("3", SharedUtil.getString("userID"));
    }

    @Test
    public void weChatsAnswerBindsTheLoggedInUser() {
        login("2");
        MyActivity my = start(MyActivity.class);
        assertEquals("绑定微信", name(my));
        answer(BaseResp.ErrCode.ERR_OK, "xyz");
        assertEquals("2", SharedUtil.getString("userID"));
        assertEquals("昵称：微信用户xyz", name(my));
    }
}
