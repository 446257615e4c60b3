/*
 * Shows the signed-in user's profile and membership state on a tab page, and sends each menu tap
 * either to its screen or, when no user ID is stored, to the login screen. initViews wires up the
 * views and fills them from values cached in SharedUtil. onResume then either resets the page to
 * its signed-out look or, once per view creation, calls getUserInfo. getUserInfo posts the stored
 * user token, writes the reply's fields back into SharedUtil and redraws the profile and
 * membership views, while getContactCode stores an invitation URL on the side. EventBus is
 * registered in onResume and unregistered in onPause, so refresh events arrive only while the page
 * is resumed.
 */
package com.brarivia.aidrawing.view.main.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brarivia.aidrawing.R;
import com.brarivia.aidrawing.entity.Contactentity;
import com.brarivia.aidrawing.entity.FirstEvent;
import com.brarivia.aidrawing.entity.UserInfoentity;
import com.brarivia.aidrawing.utils.Getmtdate;
import com.brarivia.aidrawing.utils.NetWorkUtils;
import com.brarivia.aidrawing.utils.OnMultiClickListener;
import com.brarivia.aidrawing.utils.ShareArticle;
import com.brarivia.aidrawing.utils.SharedUtil;
import com.brarivia.aidrawing.utils.Showbuffer;
import com.brarivia.aidrawing.utils.Versionname;
import com.brarivia.aidrawing.view.sonview.my.ContactmeActivity;
import com.brarivia.aidrawing.view.sonview.my.ExampleActivity;
import com.brarivia.aidrawing.view.sonview.my.FeedbackActivity;
import com.brarivia.aidrawing.view.sonview.my.MemberActivity;
import com.brarivia.aidrawing.view.sonview.my.SetcentreActivity;
import com.brarivia.aidrawing.view.sonview.my.course.CourseActivity;
import com.brarivia.aidrawing.view.sonview.my.login.OneKeyLoginActivity;
import com.brarivia.aidrawing.wxapi.WXEntryActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment whose views are all looked up once in initViews, and the handlers and network callbacks
 * below use these fields, so initViews must run before any of them.
 */
public class MyFragment extends Fragment {
    private View mView;
    private ImageView imagemyheard;
    private TextView mynametext;
    private TextView myphone,mynumber;
    /**
     * nologin is the signed-out panel, and the avatar handlers read its visibility, not
     * SharedUtil, to decide whether to open the login screen.
     */
    private LinearLayout nologin,myphonely;
    /**
     * Created anew on each wxLogin call, and only that method uses it.
     */
    private IWXAPI api;
    /**
     * Loading dialog opened after the login request is sent; it is closed only in onResume, when a
     * user ID has been stored.
     */
    private Showbuffer showbuffer;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView memberdatenumber;
    /**
     * Row holding the formatted due date, hidden whenever no unexpired due time is known.
     */
    private LinearLayout memberdatenumberly;
    private TextView openmemberbtn;
    private RelativeLayout openmemberbtnly;
    private TextView membertext;
    private TextView signoutid;
    private ImageView viptypeimage;
    /**
     * viptext and vipnot are set together on every membership update, one visible and the other
     * gone.
     */
    private LinearLayout viptext;
    private LinearLayout vipnot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_my,container,false);
        // Every lookup goes through mView, so initViews must run after the inflate above.
        initViews();
        return mView;
    }
    private void initViews() {
        memberdatenumberly = mView.findViewById(R.id.memberdatenumberly);
        memberdatenumber = mView.findViewById(R.id.memberdatenumber);
        viptext = mView.findViewById(R.id.viptext);
        vipnot = mView.findViewById(R.id.vipnot);
        membertext = mView.findViewById(R.id.membertext);
        viptypeimage = mView.findViewById(R.id.viptypeimage);
        openmemberbtn = mView.findViewById(R.id.openmemberbtn);
        openmemberbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null userID in SharedUtil is the sign-in test used by every gated handler
                // here; without it the login screen opens and a hint toast appears.
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(getActivity(), MemberActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        openmemberbtnly = mView.findViewById(R.id.openmemberbtnly);
        // Tapping the surrounding layout behaves exactly like tapping the button itself.
        openmemberbtnly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(getActivity(), MemberActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        imagemyheard = mView.findViewById(R.id.imagemyheard);
        // nologin is only assigned further down, but the handler reads it at tap time, after
        // initViews has finished.
        imagemyheard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the signed-out panel shows, a tap opens login; when signed in, a tap
                // starts wxLogin only if the cached name still carries the marker text, and
                // otherwise nothing happens.
                if (nologin.getVisibility() == View.VISIBLE) {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                } else {
                    if (SharedUtil.getString("username") != null&&SharedUtil.getString("username").contains("绑定微信")){
                        wxLogin();
                    }
                }
            }
        });
        mynumber = mView.findViewById(R.id.mynumber);
        // Fields start from the values cached by the last successful getUserInfo, so the page
        // shows data before any network reply; a missing key leaves the layout's default text.
        if (SharedUtil.getString("artifact") != null){
            mynumber.setText("账号："+SharedUtil.getString("artifact"));
        }
        mynametext = mView.findViewById(R.id.mynametext);
        if (SharedUtil.getString("username") != null){
            // A cached name with the marker text shows a prompt instead of the name, and tapping
            // the avatar then starts wxLogin.
            if (SharedUtil.getString("username").contains("绑定微信")){
                mynametext.setText("获取微信头像");
            } else {
                mynametext.setText(SharedUtil.getString("username"));
            }
        }
        myphone = mView.findViewById(R.id.myphone);
        if (SharedUtil.getString("phonenumber") != null){
            myphone.setText("账号"+SharedUtil.getString("phonenumber"));
        }
        nologin = mView.findViewById(R.id.nologin);
        myphonely = mView.findViewById(R.id.myphonely);
        // Same behavior as the avatar click above.
        mView.findViewById(R.id.userheard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nologin.getVisibility() == View.VISIBLE) {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                } else {
                    if (SharedUtil.getString("username") != null&&SharedUtil.getString("username").contains("绑定微信")){
                        wxLogin();
                    }
                }
            }
        });
        swipeRefreshLayout = mView.findViewById(R.id.srl);
        //设置刷新圆圈背景色
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        //设置进度条滑入滑出父布局时的开始和结束位置(是否缩放,开始高度,结束高度)
        swipeRefreshLayout.setProgressViewOffset(false, 50,150);
        //设置刷新圈圈颜色（可设置四个，也可以1个）
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.themeColor));
        //设置刷新监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When signed in, the spinner keeps turning until getUserInfo's onCompleted or
                // onError stops it; when not, it is stopped at once because no request is sent.
                if ( SharedUtil.getString("userID") != null) {
                    getUserInfo();
                }else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        // rl1, rl7, rl2, rl3 and rl5 follow the same pattern: open the target when a user ID is
        // stored, otherwise open login with a hint.
        mView.findViewById(R.id.rl1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(getActivity(), CourseActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mView.findViewById(R.id.rl7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(getActivity(), ExampleActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mView.findViewById(R.id.rl2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(getActivity(), FeedbackActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mView.findViewById(R.id.rl3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null) {
                    // Instead of a screen, this entry shows the share dialog on the current
                    // activity.
                    new ShareArticle().showDialog(getActivity());

                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mView.findViewById(R.id.rl4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null) {
                    // The contact entry is the only one that also checks connectivity; when
                    // offline, a toast shows and nothing opens.
                    if (NetWorkUtils.isNetworkAvailable(getActivity())){
                        startActivity(new Intent(getActivity(), ContactmeActivity.class));
                    } else {
                        Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mView.findViewById(R.id.rl5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(getActivity(), SetcentreActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mView.findViewById(R.id.rl6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The version entry makes no check and no request; it only shows a toast.
                Toast.makeText(getActivity(), "已经是最新版本", Toast.LENGTH_SHORT).show();
            }
        });
        signoutid = mView.findViewById(R.id.signoutid);
        signoutid.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The button is visible only when signed out, because onResume and a code-1 reply
                // hide it, so a tap only ever opens login; when signed in it does nothing.
                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                }
            }
        });
        TextView versionnametext = mView.findViewById(R.id.versionnametext);
        // The version label depends on the stored appStore value as well as the context.
        versionnametext.setText(Versionname.getviersion(SharedUtil.getString("appStore"),getActivity()));
        // Arms a one-shot flag: the next onResume sees it, clears it and calls getUserInfo, so a
        // new view fetches user info once rather than on every resume.
        SharedUtil.putBoolean("updateuserinfo",true);

    }
    /**
     * Starts an authorization request through the WX open SDK; the result is handled outside this
     * fragment, and onResume picks it up once a user ID has been stored.
     */
    public void wxLogin() {
        //步骤1:拿到微信AppID,实例化一个IWXAPI对象
        api = WXAPIFactory.createWXAPI(getActivity(), WXEntryActivity.WX_APP_ID, true);
        //步骤2:注册到微信
        api.registerApp(WXEntryActivity.WX_APP_ID);
        // Without the app installed, only a toast appears and no dialog is opened, so showbuffer
        // keeps its previous value.
        if (api == null || !api.isWXAppInstalled()) {
            //没有安装微信

            Toast.makeText(getActivity(), "用户未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        // 步骤3:微信认证
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
        // The dialog is closed only by a later onResume that finds a stored user ID.
        showbuffer = new Showbuffer().showdialog(getActivity());
    }
    @Override
    public void onResume() {
        super.onResume();
        // The signed-in branch closes any login dialog, refreshes once if the flag is armed, and
        // hides the sign-in button.
        if (SharedUtil.getString("userID") != null) {
            if (showbuffer != null) {
                showbuffer.closedialog();
            }
            if (SharedUtil.getBoolean("updateuserinfo")){
                SharedUtil.putBoolean("updateuserinfo",false);
                getUserInfo();
            }
            signoutid.setVisibility(View.GONE);
        }else {
            // The signed-out branch resets every profile and membership view to its default look,
            // so no data from an earlier session stays on screen.
            Glide.with(getActivity()).load(R.drawable.icon_headimg).into(imagemyheard);
            myphonely.setVisibility(View.GONE);
            nologin.setVisibility(View.VISIBLE);
            signoutid.setVisibility(View.VISIBLE);
            signoutid.setText("立即登录");
            memberdatenumberly.setVisibility(View.GONE);
            membertext.setText("解锁全部AI绘画，随意生成大片");
            openmemberbtn.setText("立即开通");
            openmemberbtn.setVisibility(View.VISIBLE);
            vipnot.setVisibility(View.VISIBLE);
            viptext.setVisibility(View.GONE);
        }
        // Paired with the unregister in onPause; EventBus rejects a second registration of the
        // same object, and this pairing keeps each resume to one registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        // The "MyFragment" message is matched but triggers nothing; only the other message
        // re-fetches user info. getMsg must not return null, or equals throws.
        if (event.getMsg().equals("MyFragment")){
        }
        if (event.getMsg().equals("shuaxinguser")){
            getUserInfo();
        }
    }
   public void getUserInfo() {
       // With no stored user ID, no request is sent; onRefresh checks this itself before calling.
       if (SharedUtil.getString("userID") == null) {
           return;
       }
       // The contact request runs independently, and its result only updates InvitationUrl, with
       // no effect on this method.
       getContactCode();
       Log.d("print", this.getClass().getSimpleName() + ">>>>---userID---------->");
       JSONObject jsonObject = new JSONObject();
       // The request body carries the stored user ID as userToken, plus the joinType string
       // resource.
       jsonObject.put("userToken", SharedUtil.getString("userID"));
       jsonObject.put("joinType", getString(R.string.joinType));
       Log.d("print", this.getClass().getSimpleName() + ">>>>------userID------->");
       Getmtdate.getmktdate("/Newtool/Wtypro/obtainUserInfo", jsonObject.toString(), new Getmtdate.OndateListener() {
           @Override
           public void onCompleted() {
               // Both onCompleted and onError stop the pull-to-refresh spinner, so it ends whether
               // the request succeeds or fails.
               swipeRefreshLayout.setRefreshing(false);
           }

           @Override
           public void onError(Throwable e) {
               System.out.println(e);
               swipeRefreshLayout.setRefreshing(false);
           }

           @Override
           public void onNext(String s) {
               Gson gson = new Gson();
               UserInfoentity userInfoentity = gson.fromJson(s, UserInfoentity.class);
               Log.d("printw", this.getClass().getSimpleName() + ">>>>---个人信息---我的页面--查询余额----->" + userInfoentity.toString());
               // The reply handling branches on code: 1 updates the cache and views, -2 signs out,
               // and any other code leaves everything as it was.
               if (userInfoentity.getCode() == 1) {
                   // Code 1 switches the header to its signed-in look before filling fields;
                   // signoutid gets its signed-in text but stays hidden.
                   myphonely.setVisibility(View.VISIBLE);
                   nologin.setVisibility(View.GONE);
                   signoutid.setText("退出登录");
                   signoutid.setVisibility(View.GONE);

                   // Each field is cached and shown only when non-empty, so an empty reply field
                   // keeps the previously cached value.
                   if (!TextUtils.isEmpty(userInfoentity.getInfo().getNickname())) {
                       SharedUtil.putString("username", userInfoentity.getInfo().getNickname());
                       // The nickname is cached but the label shows fixed text; once cached, the
                       // name no longer carries the marker text unless the nickname itself does,
                       // so avatar taps stop starting wxLogin.
                       mynametext.setText("AI绘画中心");
                   }
                   if (!TextUtils.isEmpty(userInfoentity.getInfo().getHeadTmg())) {
                       SharedUtil.putString("headimgurl", userInfoentity.getInfo().getHeadTmg());
                       // Avatar URLs containing "icon_groupsendheard" are cached but not loaded,
                       // so the current image stays. Nor is it loaded once the fragment has left
                       // its activity.
                       if (!userInfoentity.getInfo().getHeadTmg().contains("icon_groupsendheard") && getActivity() != null){
                           Glide.with(getActivity()).load(userInfoentity.getInfo().getHeadTmg()).into(imagemyheard);
                       }
                   }
                   // Any value containing the digit 1 sets test to true, for example "1" or "10";
                   // an empty value or "0" sets it to false.
                   if (!TextUtils.isEmpty(userInfoentity.getInfo().getTesting())) {
                       if (userInfoentity.getInfo().getTesting().contains("1")) {
                           SharedUtil.putBoolean("test",true);
                       } else {
                           SharedUtil.putBoolean("test",false);
                       }
                   } else {
                       SharedUtil.putBoolean("test",false);
                   }
                   if (!TextUtils.isEmpty(userInfoentity.getInfo().getAccount())) {
                       SharedUtil.putString("artifact", userInfoentity.getInfo().getAccount());
                       mynumber.setText("账号："+userInfoentity.getInfo().getAccount());
                   }
                   if (!TextUtils.isEmpty(userInfoentity.getInfo().getPhone())) {
                       // The phone arrives Base64 encoded; it is decoded and turned into a String
                       // with the platform default charset before it is cached and shown.
                       String s1 = new String(Base64.decode(userInfoentity.getInfo().getPhone().getBytes(), Base64.DEFAULT));
                       SharedUtil.putString("phonenumber", s1);
                       myphone.setText("账号："+s1);
                       Log.d("print", this.getClass().getSimpleName() + ">>>>-----电话-------->" + s1);
                   }
                   if (!TextUtils.isEmpty(userInfoentity.getInfo().getId())) {
                       SharedUtil.putString("userIDS", userInfoentity.getInfo().getId());
                   }
                   // vtype is stored without any check and read back below to choose the badge
                   // image.
                   SharedUtil.putInt("memberstate", userInfoentity.getInfo().getVtype());
                   // ismember is true only if the due time lies after the current time; a due time
                   // that fails to parse leaves ismember unchanged.
                   if (!TextUtils.isEmpty(userInfoentity.getInfo().getDueTime())) {
                       SharedUtil.putString("membershipduetime", userInfoentity.getInfo().getDueTime());
                       String str = SharedUtil.getString("membershipduetime");
                       SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                       try {
                           Date date = sdfs.parse(str);
                           // Difference in milliseconds, where a positive value means the due time
                           // has not yet passed.
                           long thetime = date.getTime() - new Date().getTime();
                           if (thetime > 0) {
                               SharedUtil.putBoolean("ismember",true);
                           } else {
                               SharedUtil.putBoolean("ismember",false);
                           }
                       } catch (ParseException e) {
                           e.printStackTrace();
                       }
                   }
                   // A second pass over the same due time drives the views: an unexpired time
                   // shows the renewal state, and an expired or absent one shows the purchase
                   // state.
                   if (!TextUtils.isEmpty(userInfoentity.getInfo().getDueTime())) {
                       SharedUtil.putString("membershipduetime", userInfoentity.getInfo().getDueTime());
                       String str = SharedUtil.getString("membershipduetime");
                       SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                       try {
                           Date date = sdfs.parse(str);
                           long thetime = date.getTime() - new Date().getTime();
                           if (thetime > 0) {
                               // Integer division truncates toward zero; for example, 36 hours
                               // left is 129,600,000 ms, which gives 1 day.
                               long x = thetime / 1000 / 60 / 60 / 24;
                               int datenumber = (int)x;
                               SimpleDateFormat getdatesdfs = new SimpleDateFormat("yyyy-MM-dd");
                               // Reparses the cached string to keep only its date part for
                               // display, dropping the time of day.
                               Long s2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(SharedUtil.getString("membershipduetime")).getTime();
                               String startdate = getdatesdfs.format(s2);
                               memberdatenumber.setText(startdate);
                               openmemberbtn.setVisibility(View.VISIBLE);
                               openmemberbtn.setText("续费会员");
                               memberdatenumberly.setVisibility(View.VISIBLE);
                               membertext.setText("全部功能无限制使用");
                               vipnot.setVisibility(View.GONE);
                               viptext.setVisibility(View.VISIBLE);
                               int memberstate = SharedUtil.getInt("memberstate");
                               // Codes 1 to 3 pick a badge image, and 0 switches back to the
                               // non-member panels; any other value keeps the member panels with
                               // whatever badge image was set before.
                               switch (memberstate) {
                                   case 1:
                                       viptypeimage.setImageResource(R.drawable.icon_yera);
                                       break;
                                   case 2:
                                       viptypeimage.setImageResource(R.drawable.icon_yjvip);
                                       break;
                                   case 3:
                                       viptypeimage.setImageResource(R.drawable.icon_mont);
                                       break;
                                   case 0:
                                       vipnot.setVisibility(View.VISIBLE);
                                       viptext.setVisibility(View.GONE);
                                       break;
                               }
                               // More than 712 whole days left hides both the due date row and the
                               // renew button, for example 800 days left; 712 or fewer keeps them
                               // shown.
                               if (datenumber > 712) {
                                   memberdatenumberly.setVisibility(View.GONE);
                                   openmemberbtn.setVisibility(View.GONE);
                               }
                           } else {
                               // An expired due time gives the same not-member look as onResume's
                               // signed-out branch, without touching the login views.
                               memberdatenumberly.setVisibility(View.GONE);
                               membertext.setText("解锁全部AI绘画，随意生成大片");
                               openmemberbtn.setText("立即开通");
                               openmemberbtn.setVisibility(View.VISIBLE);
                               vipnot.setVisibility(View.VISIBLE);
                               viptext.setVisibility(View.GONE);
                           }
                       } catch (ParseException e) {
                           e.printStackTrace();
                       }
                   } else {
                       // Same not-member look when the reply carries no due time at all.
                       memberdatenumberly.setVisibility(View.GONE);
                       membertext.setText("解锁全部AI绘画，随意生成大片");
                       openmemberbtn.setText("立即开通");
                       openmemberbtn.setVisibility(View.VISIBLE);
                       vipnot.setVisibility(View.VISIBLE);
                       viptext.setVisibility(View.GONE);
                   }
               } else if (userInfoentity.getCode() == -2) {
                   // Code -2 clears only these four keys and opens login while the fragment is
                   // attached. artifact, userIDS, memberstate, ismember and test keep their old
                   // values. Any code other than 1 or -2 changes nothing.
                   SharedUtil.putString("userID", null);
                   SharedUtil.putString("headimgurl", null);
                   SharedUtil.putString("username", null);
                   SharedUtil.putString("phonenumber", null);
                   if (getActivity() != null) {
                       startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                   }
               }

           }
       });
   }

    /**
     * Fetches sharing links and stores one as InvitationUrl, chosen by the appStore value; the
     * reply changes no views.
     */
    private void getContactCode() {
        JSONObject jsonObject = new JSONObject();
        // Only joinType is sent, with no user token, so this works regardless of sign-in.
        jsonObject.put("joinType", getString(R.string.joinType));
        Getmtdate.getmktdate("/Weituyun/Salewxcode/getkefuWx", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                Contactentity contactentity = gson.fromJson(s, Contactentity.class);
                Log.d("print", this.getClass().getSimpleName() + ">>>>---xx---------->" + contactentity);
                // Codes other than 1, and failed requests, leave the previous InvitationUrl in
                // place.
                if (contactentity.getCode() == 1) {
                    // Three store markers are tested in order against the appStore value. On a
                    // match, that store's own URL is used if non-empty and the generic one
                    // otherwise; no match uses the generic URL. contains is case-sensitive, so the
                    // marker must match exactly.
                    if (SharedUtil.getString("appStore").contains("华为")) {
                        if (!TextUtils.isEmpty(contactentity.getInfo().getFenxiang().getHwfenxiangUrl())) {
                            SharedUtil.putString("InvitationUrl", contactentity.getInfo().getFenxiang().getHwfenxiangUrl());
                        } else {
                            SharedUtil.putString("InvitationUrl", contactentity.getInfo().getFenxiang().getFenxiangUrl());
                        }
                    } else if (SharedUtil.getString("appStore").contains("vivo")) {
                        if (!TextUtils.isEmpty(contactentity.getInfo().getFenxiang().getVivofenxiangUrl())) {
                            SharedUtil.putString("InvitationUrl", contactentity.getInfo().getFenxiang().getVivofenxiangUrl());
                        } else {
                            SharedUtil.putString("InvitationUrl", contactentity.getInfo().getFenxiang().getFenxiangUrl());
                        }
                    }else if (SharedUtil.getString("appStore").contains("oppo")) {
                        if (!TextUtils.isEmpty(contactentity.getInfo().getFenxiang().getOppofenxiangUrl())) {
                            SharedUtil.putString("InvitationUrl", contactentity.getInfo().getFenxiang().getOppofenxiangUrl());
                        } else {
                            SharedUtil.putString("InvitationUrl", contactentity.getInfo().getFenxiang().getFenxiangUrl());
                        }
                    }else {
                        SharedUtil.putString("InvitationUrl", contactentity.getInfo().getFenxiang().getFenxiangUrl());
                    }
                }

            }
        });
    }

}
