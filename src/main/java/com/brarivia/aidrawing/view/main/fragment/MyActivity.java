/*
 * Shows the signed-in user's profile and membership panel and routes each menu row to its screen,
 * sending the user to the one-key login screen whenever no "userID" is stored. onCreate binds the
 * views, fills them from cached SharedUtil values and wires the click handlers. onResume picks one
 * of two paths: with a stored userID it calls getUserInfo, otherwise it resets the panel to the
 * logged-out state. getUserInfo fetches the profile with RxJava, writes the fields back into
 * SharedUtil and refreshes the views, so cached values and server values share the same keys. An
 * EventBus FirstEvent whose message is "MyFragment", or a pull-to-refresh gesture, repeats the
 * fetch.
 */
package com.brarivia.aidrawing.view.main.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brarivia.aidrawing.R;
import com.brarivia.aidrawing.api.ApiRetrofit;
import com.brarivia.aidrawing.entity.FirstEvent;
import com.brarivia.aidrawing.entity.UserInfoentity;
import com.brarivia.aidrawing.utils.NetWorkUtils;
import com.brarivia.aidrawing.utils.OnMultiClickListener;
import com.brarivia.aidrawing.utils.ShareArticle;
import com.brarivia.aidrawing.utils.SharedUtil;
import com.brarivia.aidrawing.utils.Showbuffer;
import com.brarivia.aidrawing.view.main.activity.WelcomeActivity;
import com.brarivia.aidrawing.view.sonview.my.ContactmeActivity;
import com.brarivia.aidrawing.view.sonview.my.FeedbackActivity;
import com.brarivia.aidrawing.view.sonview.my.MemberActivity;
import com.brarivia.aidrawing.view.sonview.my.SetcentreActivity;
import com.brarivia.aidrawing.view.sonview.my.login.OneKeyLoginActivity;
import com.brarivia.aidrawing.wxapi.WXEntryActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The screen's state lives in two places: its views, with nologin's visibility serving as the
 * in-memory login flag, and SharedUtil keys such as userID, username, artifact, phonenumber,
 * headimgurl, ismember and memberstate, which other screens can also write.
 */
public class MyActivity extends AppCompatActivity {
    private TextView mynametext;
    /**
     * Created fresh on each wxLogin call; no other method here reads it.
     */
    private IWXAPI api;
    private ImageView imagemyheard;
    private LinearLayout nologin;
    private TextView mynumber;
    private TextView myphone;
    private LinearLayout myphonely;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout memberdatenumberly;
    private TextView memberdatenumber;
    private TextView openmemberbtn;
    private RelativeLayout openmemberbtnly;
    private TextView membertext;
    private TextView signoutid;
    /**
     * Wait dialog opened by wxLogin; onResume closes it once a userID is stored, which is how the
     * dialog ends after authorization returns to this screen.
     */
    private Showbuffer showbuffer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my);
        //设置透明状态栏
        Window window = getWindow();
        // On API 21 and above the flags make the layout draw behind a transparent status bar;
        // older versions only get the translucent-status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        memberdatenumberly = findViewById(R.id.memberdatenumberly);
        memberdatenumber = findViewById(R.id.memberdatenumber);
        membertext = findViewById(R.id.membertext);
        openmemberbtn = findViewById(R.id.openmemberbtn);
        // The button and its surrounding layout share the same rule: a stored userID opens the
        // membership screen, while a missing one opens login and shows a hint toast.
        openmemberbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(MyActivity.this, MemberActivity.class));
                } else {
                    startActivity(new Intent(MyActivity.this, OneKeyLoginActivity.class));
                    Toast.makeText(MyActivity.this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        openmemberbtnly = findViewById(R.id.openmemberbtnly);
        openmemberbtnly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(MyActivity.this, MemberActivity.class));
                } else {
                    startActivity(new Intent(MyActivity.this, OneKeyLoginActivity.class));
                    Toast.makeText(MyActivity.this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        imagemyheard = findViewById(R.id.imagemyheard);
        // nologin is only assigned further down in onCreate, but clicks can only arrive after
        // onCreate has returned, so the field is set by then. A visible nologin means logged out
        // and opens login; otherwise the bind flow starts only when the stored username contains
        // the marker text checked here.
        imagemyheard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nologin.getVisibility() == View.VISIBLE) {
                    startActivity(new Intent(MyActivity.this, OneKeyLoginActivity.class));
                } else {
                    if (SharedUtil.getString("username") != null) {
                        if (SharedUtil.getString("username").contains("绑定微信")) {
                            wxLogin();
                        }
                    }
                }
            }
        });
        mynumber = findViewById(R.id.mynumber);
        // These cached values are shown at once so the panel is filled before the network refresh
        // in onResume finishes; a missing key leaves the text as defined in the layout.
        if (SharedUtil.getString("artifact") != null) {
            mynumber.setText("账号：" + SharedUtil.getString("artifact"));
        }
        mynametext = findViewById(R.id.mynametext);
        if (SharedUtil.getString("username") != null) {
            // A username that contains the marker text is replaced on screen by a prompt, so
            // tapping the avatar or header runs wxLogin instead of showing the name.
            if (SharedUtil.getString("username").contains("绑定微信")) {
                mynametext.setText("获取微信头像");
            } else {
                mynametext.setText(SharedUtil.getString("username"));
            }
        }
        myphone = findViewById(R.id.myphone);
        if (SharedUtil.getString("phonenumber") != null) {
            myphone.setText("账号" + SharedUtil.getString("phonenumber"));
        }
        nologin = findViewById(R.id.nologin);
        myphonely = findViewById(R.id.myphonely);
        // Same routing as the avatar image, so the whole header area reacts to taps.
        findViewById(R.id.userheard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nologin.getVisibility() == View.VISIBLE) {
                    //没有登录
                    //立即登录
                    startActivity(new Intent(MyActivity.this, OneKeyLoginActivity.class));
                } else {
                    if (SharedUtil.getString("username") != null) {
                        if (SharedUtil.getString("username").contains("绑定微信")) {
                            //去绑定微信
                            wxLogin();
                        }
                    }
                }
            }
        });
        swipeRefreshLayout = findViewById(R.id.srl);
        //下拉刷新设置
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        //设置 进度条滑动距离 是否缩放 起始位置 结束位置
        swipeRefreshLayout.setProgressViewOffset(false, 50, 150);
        //设置进度条颜色
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.themeColor));
        //刷新触发的监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //填写刷新用户信息
                getUserInfo();
            }
        });
        findViewById(R.id.rl2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(MyActivity.this, FeedbackActivity.class));
                } else {
                    startActivity(new Intent(MyActivity.this, OneKeyLoginActivity.class));
                    Toast.makeText(MyActivity.this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.rl3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID") != null) {
                    //分享的Bottom弹出窗
                    ShareArticle Showshare = new ShareArticle();
                    Showshare.showDialog(MyActivity.this);
                } else {
                    startActivity(new Intent(MyActivity.this, OneKeyLoginActivity.class));
                    Toast.makeText(MyActivity.this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }


            }
        });
        // Unlike the other rows, this one also requires a network connection and only shows a
        // toast when there is none.
        findViewById(R.id.rl4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID") != null) {
                    if (NetWorkUtils.isNetworkAvailable(MyActivity.this)) {
                        startActivity(new Intent(MyActivity.this, ContactmeActivity.class));
                    } else {
                        Toast.makeText(MyActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    startActivity(new Intent(MyActivity.this, OneKeyLoginActivity.class));
                    Toast.makeText(MyActivity.this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.rl5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(MyActivity.this, SetcentreActivity.class));
                } else {
                    startActivity(new Intent(MyActivity.this, OneKeyLoginActivity.class));
                    Toast.makeText(MyActivity.this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.rl6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(MyActivity.this, "已经是最新版本", Toast.LENGTH_SHORT).show();
            }
        });
        signoutid = findViewById(R.id.signoutid);
        // Only acts while logged out; once a userID is stored, onResume and onNext hide this view.
        signoutid.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(MyActivity.this, OneKeyLoginActivity.class));
                }
            }
        });

        // The label is a store prefix followed by the package versionName, e.g. store "oppo" and
        // version "2.1" give "o2.1". A store name not listed leaves the label unchanged. The
        // stored "appStore" value must not be null, because a Java switch on a null String throws
        // NullPointerException.
        String versionnamestr = "";
        TextView versionnametext = findViewById(R.id.versionnametext);
        switch (SharedUtil.getString("appStore")) {
            case "vivo":
                versionnamestr = "v";

                versionnametext.setText(versionnamestr + WelcomeActivity.getPackageInfo(this).versionName);
                break;
            case "华为":
                versionnamestr = "h";
                versionnametext.setText(versionnamestr + WelcomeActivity.getPackageInfo(this).versionName);
                break;
            case "百度":
                versionnamestr = "b";
                versionnametext.setText(versionnamestr + WelcomeActivity.getPackageInfo(this).versionName);
                break;
            case "应用宝":
                versionnamestr = "y";
                versionnametext.setText(versionnamestr + WelcomeActivity.getPackageInfo(this).versionName);
                break;
            case "三星":
                versionnamestr = "s";
                versionnametext.setText(versionnamestr + WelcomeActivity.getPackageInfo(this).versionName);
                break;
            case "小米":
                versionnamestr = "x";
                versionnametext.setText(versionnamestr + WelcomeActivity.getPackageInfo(this).versionName);
                break;
            case "OSS":
                versionnamestr = "oss";
                versionnametext.setText(versionnamestr + WelcomeActivity.getPackageInfo(this).versionName);
                break;
            case "魅族":
                versionnamestr = "m";
                versionnametext.setText(versionnamestr + WelcomeActivity.getPackageInfo(this).versionName);
                break;
            case "oppo":
                versionnamestr = "o";
                versionnametext.setText(versionnamestr + WelcomeActivity.getPackageInfo(this).versionName);
                break;
            case "豌豆荚":
                versionnamestr = "w";
                versionnametext.setText(versionnamestr + WelcomeActivity.getPackageInfo(this).versionName);
                break;
            case "MKT-BAIDU":
                versionnamestr = "M";
                versionnametext.setText(versionnamestr + WelcomeActivity.getPackageInfo(this).versionName);
                break;
        }
    }

    /**
     * 微信登录
     */
    public void wxLogin() {
        // The app is registered before the install check, and the request only goes out when the
        // client is installed.
        api = WXAPIFactory.createWXAPI(this, WXEntryActivity.WX_APP_ID, true);
        api.registerApp(WXEntryActivity.WX_APP_ID);
        if (api != null && api.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks for profile access; the state string is sent back in the reply,
            // where the receiving activity can match it.
            req.scope = "snsapi_userinfo";
            req.state = "diandi_wx_login";
            api.sendReq(req);
            // The dialog stays open until onResume sees a stored userID, so it remains up if
            // authorization never stores one.
            showbuffer = new Showbuffer().showdialog(this);
        } else {
            Toast.makeText(this, "用户未安装微信", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // A stored userID means logged in: the wait dialog from wxLogin is closed and the profile
        // is fetched again, and getUserInfo later sets the rest of the view state on success.
        if (SharedUtil.getString("userID") != null) {
            if (showbuffer != null) {
                showbuffer.closedialog();
            }
            getUserInfo();
            signoutid.setVisibility(View.GONE);

        } else {
            // Logged-out reset: default avatar, phone row and expiry row hidden, and the sign-out
            // view turned into a login prompt.
            Glide.with(this).load(R.drawable.icon_headimg).into(imagemyheard);
            myphonely.setVisibility(View.GONE);
            nologin.setVisibility(View.VISIBLE);
            signoutid.setVisibility(View.VISIBLE);
            signoutid.setText("立即登录");
            memberdatenumberly.setVisibility(View.GONE);
            membertext.setText("解锁全部AI绘画，随意生成大片");
            openmemberbtn.setText("立即开通");
        }
        // Registration here is paired with unregistration in onPause, so events are only delivered
        // while the screen is in the foreground. EventBus throws if the same subscriber is
        // registered twice, so the two calls must stay balanced.
        EventBus.getDefault().register(this);

    }


    @Override
    public void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);

    }

    /**
     * 更新数据接口
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        // Other messages are ignored, so screens that post FirstEvent reach this screen only by
        // sending "MyFragment".
        if (event.getMsg().equals("MyFragment")) {
            getUserInfo();
        }
    }


    /**
     * 个人信息
     */
    public void getUserInfo() {
        Log.d("print", getClass().getSimpleName() + ">>>>---userID---------->" + SharedUtil.getString("userID"));
        // The request runs on the IO scheduler and its callbacks on the main thread, so the view
        // updates in onNext happen on the UI thread. The join type comes from a string resource,
        // so it is fixed per build.
        ApiRetrofit.getInstance().getApiService().getUserInfo(SharedUtil.getString("userID"), getString(R.string.joinType)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UserInfoentity>() {
            @Override
            public void onCompleted() {
                // onCompleted or onError always runs after the stream ends, so the refresh spinner
                // is stopped on both success and failure.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onNext(UserInfoentity budejiealiypayentity) {
                System.out.println(budejiealiypayentity.toString());
                Log.d("printw", getClass().getSimpleName() + ">>>>---个人信息---我的页面--查询余额----->" + budejiealiypayentity.toString());
                // Code 1 is a successful profile; code -2 logs the user out; any other code
                // changes nothing apart from stopping the spinner.
                if (budejiealiypayentity.getCode() == 1) {
                    myphonely.setVisibility(View.VISIBLE);
                    nologin.setVisibility(View.GONE);
                    signoutid.setText("退出登录");
                    signoutid.setVisibility(View.GONE);
                    //昵称
                    if (!TextUtils.isEmpty(budejiealiypayentity.getInfo().getNickname())) {
                        SharedUtil.putString("username", budejiealiypayentity.getInfo().getNickname());
                        mynametext.setText(budejiealiypayentity.getInfo().getNickname());
                    }
                    //头像
                    if (!TextUtils.isEmpty(budejiealiypayentity.getInfo().getHeadTmg())) {
                        SharedUtil.putString("headimgurl", budejiealiypayentity.getInfo().getHeadTmg());
                        // Avatar URLs containing this marker are stored but not loaded, so the
                        // image view keeps whatever it already shows.
                        if (!budejiealiypayentity.getInfo().getHeadTmg().contains("icon_groupsendheard")) {
                            Glide.with(MyActivity.this).load(budejiealiypayentity.getInfo().getHeadTmg()).into(imagemyheard);
                        }
                    }
                    //是否测试账号
                    if (!TextUtils.isEmpty(budejiealiypayentity.getInfo().getTesting())) {
                        // A substring match: "1" and "10" both mark a test account, "0" or an
                        // empty value do not.
                        if (budejiealiypayentity.getInfo().getTesting().contains("1")) {
                            SharedUtil.putBoolean("test", true); //测试账号
                        } else {
                            SharedUtil.putBoolean("test", false); //非测试账号
                        }
                    } else {
                        SharedUtil.putBoolean("test", false); //非测试账号
                    }
                    //账号
                    if (!TextUtils.isEmpty(budejiealiypayentity.getInfo().getAccount())) {
                        SharedUtil.putString("artifact", budejiealiypayentity.getInfo().getAccount());
                        mynumber.setText("账号：" + budejiealiypayentity.getInfo().getAccount());
                    }
                    //电话
                    if (!TextUtils.isEmpty(budejiealiypayentity.getInfo().getPhone())) {
                        //Base64解码
                        String phone = new String(Base64.decode(budejiealiypayentity.getInfo().getPhone().getBytes(), Base64.DEFAULT));
                        SharedUtil.putString("phonenumber", phone);
                        myphone.setText("账号：" + phone);
                        Log.d("print", getClass().getSimpleName() + ">>>>-----电话-------->" + phone);
                    }
                    //获取用户ID
                    if (!TextUtils.isEmpty(budejiealiypayentity.getInfo().getId())) {
                        SharedUtil.putString("userIDS", budejiealiypayentity.getInfo().getId());
                    }
                    //会员状态信息
                    SharedUtil.putInt("memberstate", budejiealiypayentity.getInfo().getVtype()); //会员状态
                    // Sets the ismember flag: the due time is parsed in the device's default time
                    // zone and compared with now, e.g. a due time one hour ahead gives a positive
                    // difference and true. A due time that fails to parse throws ParseException,
                    // is caught and logged, and the flag keeps its last value.
                    if (!TextUtils.isEmpty(budejiealiypayentity.getInfo().getDueTime())) {
                        SharedUtil.putString("membershipduetime", budejiealiypayentity.getInfo().getDueTime()); //会员到期时间
                        try {
                            //日期格式化类
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date;
                            //将字符串传换为时间
                            date = sdf.parse(SharedUtil.getString("membershipduetime"));
                            //得到这个时间的时间戳
                            long s = date.getTime();
                            long currentTimeMillis = new Date().getTime();
                            long wl = s - currentTimeMillis;
                            if (wl > 0) {
                                SharedUtil.putBoolean("ismember", true); //会员
                            } else {
                                SharedUtil.putBoolean("ismember", false); //过期
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    //会员状态信息
                    if (!TextUtils.isEmpty(budejiealiypayentity.getInfo().getDueTime())) {
                        SharedUtil.putString("membershipduetime", budejiealiypayentity.getInfo().getDueTime()); //会员到期时间
                        try {
                            //日期格式化类
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date;
                            //将字符串传换为时间
                            date = sdf.parse(SharedUtil.getString("membershipduetime"));
                            //得到这个时间的时间戳
                            long s = date.getTime();
                            long currentTimeMillis = new Date().getTime();
                            long wl = s - currentTimeMillis;
                            if (wl > 0) {

                                // Whole days left, rounded down: 86,400,000 ms left gives 1, and
                                // 800 days left passes the check below, so the permanent-member
                                // greeting is shown.
                                int longdatetime = (int) (wl / 1000 / 60 / 60 / 24);
                                //将时间的时间戳转换为时间
                                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                                // The due date is shown without its time part, e.g. "2030-05-01
                                // 12:00:00" shows as "2030-05-01".
                                String m_date = sdf1.format(Long.valueOf(s));
                                memberdatenumber.setText(m_date);
                                openmemberbtn.setText("续费会员");
                                memberdatenumberly.setVisibility(View.VISIBLE);
                                if (longdatetime > 712) {
                                    membertext.setText("尊敬的永久版会员，您好~");
                                } else {
                                    membertext.setText("全部AI绘画素材无限用");
                                }
                            } else {
                                memberdatenumberly.setVisibility(View.GONE);
                                membertext.setText("解锁全部AI绘画，随意生成大片");
                                openmemberbtn.setText("立即开通");
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        memberdatenumberly.setVisibility(View.GONE);
                        membertext.setText("解锁全部AI绘画，随意生成大片");
                        openmemberbtn.setText("立即开通");
                    }
                } else if (budejiealiypayentity.getCode() == -2) {
                    // Code -2 clears the stored login keys so that onResume on any later visit
                    // shows the logged-out state, then opens the login screen.
                    SharedUtil.putString("userID", null);
                    SharedUtil.putString("headimgurl", null);
                    SharedUtil.putString("username", null);
                    SharedUtil.putString("phonenumber", null);
                    startActivity(new Intent(MyActivity.this, OneKeyLoginActivity.class));
                }
            }
        });
    }
}
