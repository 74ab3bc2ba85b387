/*
 * Shows the user's account page: cached profile values from SharedUtil fill the views in onCreate,
 * and getUserInfo then replaces them with server data and writes the fresh values back to
 * SharedUtil. Login state is held in two places that the handlers read. A non-null "userID" means
 * logged in, and a visible nologin view means the logged-out layout is showing. onResume registers
 * with EventBus and onPause unregisters it, so a "MyFragment" event triggers a refresh only while
 * the page is in the foreground. Pending requests are collected in userInfo and cancelled in
 * onDestroy.
 */
package com.zaldetec.babyfood.view.sonview.my;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.zaldetec.babyfood.R;
import com.zaldetec.babyfood.api.ApiRetrofit;
import com.zaldetec.babyfood.entity.FirstEvent;
import com.zaldetec.babyfood.entity.UserInfoentity;
import com.zaldetec.babyfood.util.OnMultiClickListener;
import com.zaldetec.babyfood.util.SharedUtil;
import com.zaldetec.babyfood.util.Showbuffer;
import com.zaldetec.babyfood.view.main.activity.WebviewActivity;
import com.zaldetec.babyfood.view.sonview.my.login.LoginActivity;
import com.zaldetec.babyfood.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

//我的
public class MyActivity extends AppCompatActivity {

    private ImageView imagemyheard;
    private IWXAPI api;
    private Showbuffer showbuffer;
    private TextView mynametext;
    private TextView nologin;
    private LinearLayout myphonely;
    private TextView myphone;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView signoutid;
    /**
     * Every getUserInfo request is added here so that onDestroy can cancel all of them with one
     * unsubscribe; under RxJava 1, anything added after that is unsubscribed at once.
     */
    private final CompositeSubscription userInfo = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏黑色字体
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {// 关闭当前页面
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.rl1).setOnClickListener(new View.OnClickListener() {// 意见反馈
            @Override
            public void onClick(View v) {
              // A null "userID" is the logged-out state; logout and the -2 server reply both store
              // null there.
              if (SharedUtil.getString("userID")!=null){
                  startActivity(new Intent(MyActivity.this, FeedbackActivity.class));
              }else {
                  startActivity(new Intent(MyActivity.this, LoginActivity.class));
                  Toast.makeText(MyActivity.this,"请登录后在进行操作",Toast.LENGTH_SHORT).show();
              }
            }
        });
        findViewById(R.id.rl2).setOnClickListener(new View.OnClickListener() {// 联系我们
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyActivity.this, ContactmeActivity.class);
                intent.putExtra("title", "联系我们");
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        findViewById(R.id.rl3).setOnClickListener(new View.OnClickListener() {// 应用商店
            @Override
            public void onClick(View v) {
                try {
                    // If no app can handle the market URI, startActivity throws and the catch
                    // shows the fallback toast instead of the success toast.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    Toast.makeText(MyActivity.this, "正在打开应用市场", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(MyActivity.this, "您的手机上没有安装Android应用市场", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
        //热门活动
        findViewById(R.id.hot1ly).setOnClickListener(new View.OnClickListener() {// 刮卡抽奖
            @Override
            public void onClick(View v) {
                // The four activity tiles differ only in title and in the appKey/adslotId query
                // values; WebviewActivity receives each URL unchanged under the "url" extra.
                Intent intent = new Intent(MyActivity.this,   WebviewActivity.class);
                intent.putExtra("title", "刮卡抽奖");
                intent.putExtra("url", "https://engine.jkhjghj.com/index/activity?appKey=YOUR_APP_KEY_1&adslotId=404846&uk_a1=__IMEI__&uk_a2=__IMEI2__&uk_a3=__MUID__&uk_b1=__IDFA__&uk_b2=__IDFA2__&uk_c1=__OAID__");
                startActivity(intent);
            }
        });
        findViewById(R.id.hot2ly).setOnClickListener(new View.OnClickListener() {// 翻牌抽礼
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyActivity.this,   WebviewActivity.class);
                intent.putExtra("title", "翻牌抽礼");
                intent.putExtra("url", "https://engine.jkhjghj.com/index/activity?appKey=YOUR_APP_KEY_1&adslotId=404870&uk_a1=__IMEI__&uk_a2=__IMEI2__&uk_a3=__MUID__&uk_b1=__IDFA__&uk_b2=__IDFA2__&uk_c1=__OAID__");
                startActivity(intent);
            }
        });
        findViewById(R.id.hot3ly).setOnClickListener(new View.OnClickListener() {// 幸运转盘
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyActivity.this,   WebviewActivity.class);
                intent.putExtra("title", "幸运转盘");
                intent.putExtra("url", "https://engine.jkhjghj.com/index/activity?appKey=YOUR_APP_KEY_2&adslotId=404845&uk_a1=__IMEI__&uk_a2=__IMEI2__&uk_a3=__MUID__&uk_b1=__IDFA__&uk_b2=__IDFA2__&uk_c1=__OAID__");
                startActivity(intent);
            }
        });
        findViewById(R.id.hot4ly).setOnClickListener(new View.OnClickListener() {// 扭蛋兑奖
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyActivity.this,   WebviewActivity.class);
                intent.putExtra("title", "扭蛋兑奖");
                intent.putExtra("url", "https://engine.jkhjghj.com/index/activity?appKey=YOUR_APP_KEY_2&adslotId=404871&uk_a1=__IMEI__&uk_a2=__IMEI2__&uk_a3=__MUID__&uk_b1=__IDFA__&uk_b2=__IDFA2__&uk_c1=__OAID__");
                startActivity(intent);
            }
        });
        // 用户头像
        imagemyheard = findViewById(R.id.imagemyheard);
        imagemyheard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nologin is assigned later in onCreate, but this runs only on a click, after
                // onCreate has finished. A visible nologin means logged out, so the login screen
                // opens. Otherwise WeChat auth starts only when the stored username contains the
                // bind marker that getUserInfo writes for generic nicknames.
                if (nologin.getVisibility()==View.VISIBLE){
                    startActivity(new Intent(MyActivity.this, LoginActivity.class));
                }else {
                    if (!TextUtils.isEmpty(SharedUtil.getString("username"))&&  SharedUtil.getString("username").contains("绑定微信")){
                        wxLogin();
                    }
                }
            }
        });
        // The cached avatar is shown at once; getUserInfo may replace it after the server replies.
        if (SharedUtil.getString("headimgurl")!=null){
            Glide.with(this).load(SharedUtil.getString("headimgurl")).into(imagemyheard);
        }
        // 用户名称
        mynametext=findViewById(R.id.mynametext);
        // The same marker check as getUserInfo applies, so the name shows as either the bind
        // prompt or "昵称：" plus the cached nickname.
        if (SharedUtil.getString("username")!=null){
            if (SharedUtil.getString("username").contains("绑定微信")){
                mynametext.setText("绑定微信");
            }else {
                mynametext.setText("昵称："+SharedUtil.getString("username"));
            }
        }
        // 用户手机号码
        myphone =  findViewById(R.id.myphone);
        if (SharedUtil.getString("phonenumber")!=null){
            myphone.setText(SharedUtil.getString("phonenumber"));
        }
        //未登录
        nologin=findViewById(R.id.nologin);
        myphonely=findViewById(R.id.myphonely);
        // The whole header area repeats the avatar's click logic: open login when logged out, or
        // start WeChat binding when the name is the marker.
        findViewById(R.id.userheard).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (nologin.getVisibility()==View.VISIBLE){
                    startActivity(new Intent(MyActivity.this, LoginActivity.class));
                }else {
                    if (!TextUtils.isEmpty(SharedUtil.getString("username"))&&  SharedUtil.getString("username").contains("绑定微信")){
                        wxLogin();
                    }
                }
            }
        });
        swipeRefreshLayout=findViewById(R.id.srl);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);//SwipeRefreshLayout的背景颜色
        // With scale false, the spinner is pulled from 50 to 150 pixels from the top.
        swipeRefreshLayout.setProgressViewOffset(false, 50, 150);//SwipeRefreshLayout的样式
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorapptheme));//设置进度条的颜色
        // A pull calls getUserInfo, and both onCompleted and onError stop the spinner there.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 处理刷新事件

                getUserInfo();
            }
        });
        // 退出登录按钮
        signoutid=findViewById(R.id.signoutid);
        signoutid.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Logout clears each cached profile key and resets the views to the same
                // logged-out state that onResume shows when "userID" is null.
                if (SharedUtil.getString("userID")!=null){
                    SharedUtil.putString("userID",null);
                    SharedUtil.putString("headimgurl",null);
                    SharedUtil.putString("username",null);
                    SharedUtil.putString("phonenumber",null);
                    SharedUtil.putBoolean("Discount",false);
                    SharedUtil.putString("membershipduetime",null);
                    SharedUtil.putString("memberstate",null);
                    Glide.with(MyActivity.this).load(R.drawable.icon_memberheard).into(imagemyheard);
                    myphonely.setVisibility(View.GONE);
                    nologin.setVisibility(View.VISIBLE);
                    signoutid.setText("立即登录");
                    signoutid.setSelected(false);
                    LoginActivity.logout();
                }else {
                    startActivity(new Intent(MyActivity.this, LoginActivity.class));
                }

            }
        });
    }

    /**
     * A new IWXAPI is created and registered with the app id on each call. The auth request goes
     * out only if WeChat is installed, and a progress dialog is then kept in showbuffer. onResume
     * closes it once "userID" has been set, after the user comes back.
     */
    public void wxLogin() {
        api = WXAPIFactory.createWXAPI(this, WXEntryActivity.WX_APP_ID, true);
        api.registerApp(WXEntryActivity.WX_APP_ID);
        if (api != null && api.isWXAppInstalled()) {
            SendAuth.Req req=new SendAuth.Req();//发送登录
            // The snsapi_userinfo scope requests the user's profile rather than only an openid;
            // the state string is sent with the request and comes back with the response.
            req.scope = "snsapi_userinfo";
            req.state = "diandi_wx_login";
            api.sendReq(req);
            showbuffer = new Showbuffer().showdialog(this);
        }else {
            Toast.makeText(this,"用户未安装微信",Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        //已登录则刷新用户信息
        if (SharedUtil.getString("userID")!=null){
            // showbuffer is non-null only after wxLogin has shown its dialog, and this branch
            // closes it.
            if (showbuffer!=null){
                showbuffer.closedialog();
            }
            getUserInfo();
        }else{
            // The logged-out branch mirrors the logout button: default avatar, phone row hidden,
            // nologin shown, and the button relabelled as login with selected state off.
            Glide.with(this).load(R.drawable.icon_memberheard).into(imagemyheard);
            myphonely.setVisibility(View.GONE);
            nologin.setVisibility(View.VISIBLE);
            signoutid.setText("立即登录");
            signoutid.setSelected(false);

        }
        // Registering here and unregistering in onPause keeps the calls paired; registering the
        // same subscriber twice makes EventBus throw.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        userInfo.unsubscribe();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)//订阅事件 添加Subscribe注解，参数指定在哪个线程调用
    public void onEventMainThread(FirstEvent event) {

        // Only the "MyFragment" message triggers a refresh, and any other FirstEvent is ignored.
        if(event.getMsg().equals("MyFragment")){
            getUserInfo();
        }

    }

    public void getUserInfo(){
        // The request sends the stored userID and the joinType string resource. It runs on the io
        // scheduler and delivers results on the main thread, so the callbacks can touch views
        // directly.
        userInfo.add(ApiRetrofit.getInstance().getApiService().getUserInfo(SharedUtil.getString("userID"),this.getString(R.string.joinType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfoentity>() {
            @Override
            public void onCompleted() {
                swipeRefreshLayout.setRefreshing(false);
            }
            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                swipeRefreshLayout.setRefreshing(false);
            }
            @Override
            public void onNext(UserInfoentity entity) {
                System.out.println(entity.toString());
                Log.d("printw",getClass().getSimpleName()+">>>>---个人信息---我的页面--查询余额----->"+entity.toString());
                // Code 1 switches to the logged-in layout and refreshes the cached fields. Code -2
                // drops the session, and every other code leaves the views unchanged apart from
                // the spinner.
                if (entity.getCode()==1){
                    //已登录视图
                    myphonely.setVisibility(View.VISIBLE);
                    nologin.setVisibility(View.GONE);
                    signoutid.setText("退出登录");
                    signoutid.setSelected(true);
                    // 用户昵称
                    if (!TextUtils.isEmpty(entity.getInfo().getNickname())){
                        // A nickname containing "普通用户" is stored as the marker "绑定微信", which makes
                        // the header and avatar clicks call wxLogin.
                        if (!entity.getInfo().getNickname().contains("普通用户")){
                            SharedUtil.putString("username",entity.getInfo().getNickname());
                            mynametext.setText("昵称："+entity.getInfo().getNickname());
                        }else{
                            SharedUtil.putString("username","绑定微信");
                            mynametext.setText("绑定微信");
                        }

                    }
                    //用户头像
                    if (!TextUtils.isEmpty(entity.getInfo().getHeadTmg())){
                        // The avatar URL is cached even when it equals "x", but it is loaded into
                        // the view only when it differs from "x".
                        SharedUtil.putString("headimgurl",entity.getInfo().getHeadTmg());
                        if (!entity.getInfo().getHeadTmg().equals("x")){
                            Glide.with(MyActivity.this).load(entity.getInfo().getHeadTmg()).into(imagemyheard);
                        }
                    }
                    //分享邀请链接
                    if (!TextUtils.isEmpty(entity.getInfo().getInvitationUrl())){
                        SharedUtil.putString("InvitationUrl",entity.getInfo().getInvitationUrl());
                    }
                    //用户手机号
                    if (!TextUtils.isEmpty(entity.getInfo().getPhone())){
                        // The phone arrives Base64-encoded and is decoded with the platform
                        // default charset. The first three and the characters from index 7 onward
                        // are kept around a fixed "****", so "12345678901" becomes "123****8901".
                        String str=new String(Base64.decode(entity.getInfo().getPhone().getBytes(),Base64.DEFAULT));
                        SharedUtil.putString("phonenumber",str.substring(0,3)+"****"+str.substring(7));
                        myphone.setText(SharedUtil.getString("phonenumber"));
                    }
                    // The member type is stored as an int under "memberstate", while logout writes
                    // null to that key through putString.
                    SharedUtil.putInt("memberstate",entity.getInfo().getVtype());
                }else if(entity.getCode()==-2){
                    // Only the four session keys are cleared here, and the views are not reset.
                    // When LoginActivity returns, onResume sees a null "userID" and shows the
                    // logged-out layout.
                    SharedUtil.putString("userID",null);
                    SharedUtil.putString("headimgurl",null);
                    SharedUtil.putString("username",null);
                    SharedUtil.putString("phonenumber",null);
                    startActivity(new Intent(MyActivity.this, LoginActivity.class));
                }

            }
        }));
    }

}
