/*
 * Checks the 我的 page: opening it from MainActivity and closing it, the feedback, contact and
 * store-rating rows, and the four activity web pages. It also covers the header's login or WeChat
 * binding. Profile tests cover cached values shown while the server is down, a loaded profile
 * filling the view and preferences, a destroyed page ignoring a late reply, an unknown user being
 * signed out, and log out clearing everything before offering a login again.
 */
package com.zaldetec.babyfood;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zaldetec.babyfood.util.SharedUtil;
import com.zaldetec.babyfood.view.main.activity.MainActivity;
import com.zaldetec.babyfood.view.main.activity.WebviewActivity;
import com.zaldetec.babyfood.view.sonview.my.ContactmeActivity;
import com.zaldetec.babyfood.view.sonview.my.FeedbackActivity;
import com.zaldetec.babyfood.view.sonview.my.MyActivity;
import com.zaldetec.babyfood.view.sonview.my.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

public class MyActivityTest extends AppTest {

    private static String opened(MyActivity a) {
        return next(a).getComponent().getClassName();
    }

    private static String text(MyActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theLauncherOpensThePageAndCloseFinishesIt() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.my);
        assertEquals(MyActivity.class.getName(), next(main).getComponent().getClassName());
        MyActivity a = start(MyActivity.class);
        click(a, R.id.imgclose);
        assertTrue(a.isFinishing());
    }

    @Test
    public void feedbackNeedsALogin() {
        MyActivity a = start(MyActivity.class);
        // Signed out, feedback opens LoginActivity with a toast, and after login the same row
        // opens FeedbackActivity.
        click(a, R.id.rl1);
        assertEquals(LoginActivity.class.getName(), opened(a));
        assertEquals("请登录后在进行操作", toast());
        login("1");
        click(a, R.id.rl1);
        assertEquals(FeedbackActivity.class.getName(), opened(a));
    }

    @Test
    public void contactUsOpensWithItsTitle() {
        MyActivity a = start(MyActivity.class);
        click(a, R.id.rl2);
        Intent intent = next(a);
        assertEquals(ContactmeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("联系我们", intent.getStringExtra("title"));
        assertEquals(1, intent.getIntExtra("type", 0));
    }

    @Test
    public void rateOpensTheStoreOrSaysThereIsNone() {
        MyActivity a = start(MyActivity.class);
        // By default Robolectric resolves any intent, so the store opens and the page toasts that
        // it is opening.
        click(a, R.id.rl3);
        assertEquals("market://details?id=com.zaldetec.babyfood", next(a).getDataString());
        assertEquals("正在打开应用市场", toast());
        // checkActivities(true) makes intents with no matching activity fail, which the page
        // reports with its no-store toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(a, R.id.rl3);
        assertEquals("您的手机上没有安装Android应用市场", toast());
    }

    @Test
    public void hotActivitiesOpenTheirPages() {
        MyActivity a = start(MyActivity.class);
        int[] ids = {R.id.hot1ly, R.id.hot2ly, R.id.hot3ly, R.id.hot4ly};
        String[] titles = {"刮卡抽奖", "翻牌抽礼", "幸运转盘", "扭蛋兑奖"};
        String[] slots = {"404846", "404870", "404845", "404871"};
        // Each row opens WebviewActivity with its own title and an address carrying its own slot
        // id.
        for (int i = 0; i < 4; i++) {
            click(a, ids[i]);
            Intent intent = next(a);
            assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(titles[i], intent.getStringExtra("title"));
            assertTrue(intent.getStringExtra("url").contains("adslotId=" + slots[i]));
        }
    }

    @Test
    public void theHeaderLogsInOrBindsWeChat() {
        MyActivity a = start(MyActivity.class);
        click(a, R.id.imagemyheard);
        assertEquals(LoginActivity.class.getName(), opened(a));
        login("2");
        a = start(MyActivity.class);
        // User 2 is signed in, so the header row offers WeChat binding, which here finds no
        // WeChat.
        click(a, R.id.userheard);
        assertEquals("用户未安装微信", toast());
    }

    @Test
    public void theCachedProfileShowsAtOnce() {
        SharedUtil.putString("username", "小米妈妈");
        SharedUtil.putString("phonenumber", "138****5678");
        // With the server down, only the cached username and phone can fill the page, and the
        // nickname gets its 昵称： prefix.
        server.stop();
        MyActivity a = start(MyActivity.class);
        assertEquals("昵称：小米妈妈", text(a, R.id.mynametext));
        assertEquals("138****5678", text(a, R.id.myphone));
    }

    @Test
    public void theProfileFillsTheLoggedInViewAndCache() {
        login("1");
        MyActivity a = start(MyActivity.class);
        assertEquals("昵称：小米妈妈", text(a, R.id.mynametext));
        assertEquals("138****5678", text(a, R.id.myphone));
        assertEquals(View.GONE, a.findViewById(R.id.nologin).getVisibility());
        assertTrue(a.findViewById(R.id.signoutid).isSelected());
        assertEquals("http://localhost:8089/invite?userid=1", SharedUtil.getString("InvitationUrl"));
        // Reads memberstate straight from the babyfood preferences file as an int, since
        // SharedUtil has no int getter.
        assertEquals(1, a.getSharedPreferences("babyfood", 0).getInt("memberstate", 0));
        login("2");
        a = start(MyActivity.class);
        // User 2's profile caches 绑定微信 as the username.
        assertEquals("绑定微信", SharedUtil.getString("username"));
    }

    @Test
    public void aClosedPageTakesNoLateProfile() {
        // A TestScheduler holds the io work until triggerActions, which runs it only after the
        // activity is destroyed, and the username cache must then stay empty.
        TestScheduler io = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(s -> io);
        login("1");
        Robolectric.buildActivity(MyActivity.class).setup().destroy();
        io.triggerActions();
        idle();
        assertNull(SharedUtil.getString("username"));
    }

    @Test
    public void anUnknownUserIsLoggedOut() {
        // The server knows no user 99, so the page removes the stored id and opens LoginActivity.
        login("99");
        MyActivity a = start(MyActivity.class);
        assertNull(SharedUtil.getString("userID"));
        assertEquals(LoginActivity.class.getName(), opened(a));
    }

    @Test
    public void logOutClearsTheSessionThenOffersALogin() {
        login("1");
        // Seeds qrurl as a sign-in would, so the test can see log out remove it along with the
        // invitation address.
        SharedUtil.putString("qrurl", "http://localhost:8089/img?id=qr1");
        MyActivity a = start(MyActivity.class);
        click(a, R.id.signoutid);
        assertNull(SharedUtil.getString("userID"));
        assertNull(SharedUtil.getString("username"));
        assertNull(SharedUtil.getString("InvitationUrl"));
        assertNull(SharedUtil.getString("qrurl"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.nologin).getVisibility());
        // After log out the same button reads 立即登录, and tapping it opens LoginActivity.
        assertEquals("立即登录", text(a, R.id.signoutid));
        click(a, R.id.signoutid);
        assertEquals(LoginActivity.class.getName(), opened(a));
    }
}
