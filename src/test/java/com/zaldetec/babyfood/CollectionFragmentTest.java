/*
 * Drives MainActivity's saved-recipe list against the test server. Stored user 1 has two saved
 * recipes, user 2 has none, and a stopped server gives a network failure. The tests check the
 * empty and error messages and icons, opening recipe details, the mark's confirm-then-remove and
 * immediate re-save, the login prompt for a signed-out tap, sharing the QR code to WeChat, and
 * scrolling to the top.
 */
package com.zaldetec.babyfood;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldetec.babyfood.view.main.activity.FooddetailsActivity;
import com.zaldetec.babyfood.view.main.activity.MainActivity;
import com.zaldetec.babyfood.view.sonview.my.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class CollectionFragmentTest extends AppTest {

    private static RecyclerView list(MainActivity a) {
        return a.findViewById(R.id.rlrecipes);
    }

    private static String message(MainActivity a) {
        return ((TextView) a.findViewById(R.id.tv_no_date)).getText().toString();
    }

    private static int shownIcon(MainActivity a) {
        // Compares the resource the ImageView's drawable was created from, since drawables
        // themselves cannot be compared by id.
        return shadowOf(((ImageView) a.findViewById(R.id.image_no_visitor)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsTheUsersSavedRecipesOrSaysWhyNot() {
        login("1");
        MainActivity a = start(MainActivity.class);
        assertEquals(2, list(a).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list(a).getVisibility());

        login("2");
        a = start(MainActivity.class);
        assertEquals("您还没有收藏辅食食谱哦", message(a));
        assertEquals(R.drawable.icon_novisitor, shownIcon(a));

        // Signed out, the page shows 请登录 instead of a list.
        login(null);
        assertEquals("请登录", message(start(MainActivity.class)));

        // A stopped server makes the request fail, and the page shows this with the
        // network-failure text and the refresh-failed icon.
        server.stop();
        a = start(MainActivity.class);
        assertEquals("网络故障，请检查网络", message(a));
        assertEquals(R.drawable.icon_refreshfailed, shownIcon(a));
    }

    @Test
    public void tappingARecipeOpensItsDetails() {
        login("1");
        MainActivity a = start(MainActivity.class);
        list(a).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = next(a);
        assertEquals(FooddetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The row passes the recipe id as text, which arrives as the rbid extra.
        assertEquals("1", intent.getStringExtra("rbid"));
    }

    @Test
    public void theMarkUncollectsAfterConfirmingAndCollectsAtOnce() {
        login("1");
        MainActivity a = start(MainActivity.class);
        View mark = list(a).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_iscollect);
        assertTrue(mark.isSelected());

        // The mark is selected, so this tap asks for unselected, which first needs the dialog's
        // confirm. Only after the confirm and an idle does the reply toast and the mark clear.
        mark.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("已取消收藏", toast());
        assertFalse(mark.isSelected());

        // Now that it is unselected, the tap asks to save and goes out without a dialog.
        mark.performClick();
        idle();
        assertEquals("收藏成功", toast());
        assertTrue(mark.isSelected());

        mark.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Removing again and restarting shows the server now holds one of the two recipes.
        assertEquals(1, list(start(MainActivity.class)).getAdapter().getItemCount());
    }

    @Test
    public void theMarkAsksALoggedOutUserToLogIn() {
        login("1");
        MainActivity a = start(MainActivity.class);
        // Signing out after the list has loaded makes the mark offer a login instead of changing
        // anything.
        login(null);
        list(a).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_iscollect).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void longPressOnTheQrCodeSharesItToWeChat() {
        MainActivity a = start(MainActivity.class);
        // With no WeChat installed, a long press only toasts. Once the package manager knows a
        // WeChat launcher, the press sends an image stream through the app's file provider to that
        // package.
        a.findViewById(R.id.qriamge).performLongClick();
        assertEquals("赶紧下载安装微信吧", toast());

        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(wechat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(wechat, filter);
        a.findViewById(R.id.qriamge).performLongClick();
        Intent share = next(a);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.tencent.mm", share.getPackage());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.zaldetec.babyfood.provider", stream.getScheme() + "://" + stream.getAuthority());
    }

    @Test
    public void tappingTheTitleScrollsTheListToTheTop() {
        MainActivity a = start(MainActivity.class);
        View scroll = a.findViewById(R.id.myscroll);
        // Moves the scroll away from the top so the title click has something to undo.
        scroll.setScrollY(300);
        click(a, R.id.title);
        assertEquals(0, scroll.getScrollY());
    }
}
