/*
 * Drives tab switching, reacts to a cross-screen event and fetches server data into SharedUtil.
 * onCreate wires each tab label to selecttab, adds the fragments under the tags tab0 to tab3,
 * selects tab 0, registers with EventBus and requests the model list. selecttab and the event
 * handler find fragments only through those tags. The static getUserInfo loads profile and
 * membership fields into SharedUtil for any caller and reports success through OnClickListeners.
 */
package com.brarivia.aidrawing.view.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.brarivia.aidrawing.R;
import com.brarivia.aidrawing.entity.Codeentity;
import com.brarivia.aidrawing.entity.FirstEvent;
import com.brarivia.aidrawing.entity.UserInfoentity;
import com.brarivia.aidrawing.utils.Getmtdate;
import com.brarivia.aidrawing.utils.SharedUtil;
import com.brarivia.aidrawing.view.main.fragment.HomeFragment;
import com.brarivia.aidrawing.view.main.fragment.MakeFragment;
import com.brarivia.aidrawing.view.main.fragment.MyFragment;
import com.brarivia.aidrawing.view.main.fragment.PictureFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: four tabs at the bottom (首页/制作/画廊/我的), their fragments added together at
 * start and shown and hidden in one container.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Index i in tabids, tabs and the tag "tab"+i all refer to the same tab, and newfragment uses
     * the same numbering; the loops assume exactly four tabs.
     */
    private int[] tabids = new int[]{R.id.tab_home, R.id.tab_make, R.id.tab_picture, R.id.tab_my};
    private TextView[] tabs = new TextView[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int i = 0; i < 4; i++) {
            // Copied into a final local so each click listener keeps its own index instead of the
            // loop variable.
            final int index = i;
            tabs[i] = findViewById(tabids[i]);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selecttab(index);
                }
            });
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < 4; i++) {
            // Tags are how selecttab finds the fragments later, and adding every fragment now
            // means switching never has to create one.
            transaction.add(R.id.main_container, newfragment(i), "tab" + i);
        }
        // commitNow makes the fragments exist before selecttab(0) looks them up by tag; with a
        // plain commit, findFragmentByTag would still return null at that point.
        transaction.commitNow();
        selecttab(0);
        // Registered after the fragments exist, so an event can always find tab 2. onDestroy
        // unregisters to drop the bus's reference to this activity.
        EventBus.getDefault().register(this);
        getModelList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        // Only this message is handled here; any other FirstEvent is ignored.
        if (event.getMsg().equals("gotoPictureFragment")) {
            selecttab(2);
        }
    }

    /**
     * Shows the fragment at index and hides the other three in one transaction, giving the chosen
     * label the theme colour and the rest grey (0xFF999999). Example: index 2 shows tab2 and hides
     * tab0, tab1 and tab3.
     */
    private void selecttab(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < 4; i++) {
            Fragment fragment = fragmentManager.findFragmentByTag("tab" + i);
            if (i == index) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
            tabs[i].setTextColor(i == index ? getResources().getColor(R.color.themeColor) : 0xFF999999);
        }
        // Applied synchronously, so the visible fragment matches the label colours when this
        // returns.
        transaction.commitNow();
    }

    private Fragment newfragment(int index) {
        // Index 0, and any value outside 1 to 3, gives HomeFragment.
        switch (index) {
            case 1:
                return new MakeFragment();
            case 2:
                return new PictureFragment();
            case 3:
                return new MyFragment();
            default:
                return new HomeFragment();
        }
    }

    /**
     * The model list TexttoimageFragment reads back from SharedUtil "Modedentity".
     */
    private void getModelList() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("joinType", getString(R.string.joinType));
        Getmtdate.getmktdate("/Apis/Aihuihua/getModelList", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onNext(String s) {
                Codeentity codeentity = new Gson().fromJson(s, Codeentity.class);
                Log.d("print", getClass().getSimpleName() + ">>>>---模型列表---------->" + codeentity.getCode());
                // The raw JSON is stored unparsed and only on code 1, so a refused answer keeps
                // the list stored earlier.
                if (codeentity.getCode() == 1) {
                    SharedUtil.putString("Modedentity", s);
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Failures are only printed; nothing is stored or shown.
                System.out.println(e);
            }
        });
    }

    /**
     * The same request and SharedUtil writes as MyFragment.getUserInfo, without views. l.onOk()
     * is called after a successful answer (code 1).
     */
    public static void getUserInfo(String joinType, final OnClickListeners l) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("joinType", joinType);
        Getmtdate.getmktdate("/Newtool/Wtypro/obtainUserInfo", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onNext(String s) {
                UserInfoentity userInfoentity = new Gson().fromJson(s, UserInfoentity.class);
                Log.d("print", getClass().getSimpleName() + ">>>>---个人信息---------->" + userInfoentity.getCode());
                if (userInfoentity.getCode() == 1) {
                    // Each text field is written only when it is non-empty, so a blank answer
                    // keeps the earlier stored value instead of clearing it.
                    if (!TextUtils.isEmpty(userInfoentity.getInfo().getNickname())) {
                        SharedUtil.putString("username", userInfoentity.getInfo().getNickname());
                    }
                    if (!TextUtils.isEmpty(userInfoentity.getInfo().getHeadTmg())) {
                        SharedUtil.putString("headimgurl", userInfoentity.getInfo().getHeadTmg());
                    }
                    // Always written. It is true only when the testing text contains the character
                    // 1, e.g. "1" or "01"; empty or missing text gives false.
                    SharedUtil.putBoolean("test", !TextUtils.isEmpty(userInfoentity.getInfo().getTesting()) && userInfoentity.getInfo().getTesting().contains("1"));
                    if (!TextUtils.isEmpty(userInfoentity.getInfo().getAccount())) {
                        SharedUtil.putString("artifact", userInfoentity.getInfo().getAccount());
                    }
                    if (!TextUtils.isEmpty(userInfoentity.getInfo().getPhone())) {
                        // The phone number arrives Base64-encoded and is stored decoded.
                        SharedUtil.putString("phonenumber", new String(Base64.decode(userInfoentity.getInfo().getPhone().getBytes(), Base64.DEFAULT)));
                    }
                    if (!TextUtils.isEmpty(userInfoentity.getInfo().getId())) {
                        SharedUtil.putString("userIDS", userInfoentity.getInfo().getId());
                    }
                    // Stored unconditionally from the answer's vtype.
                    SharedUtil.putInt("memberstate", userInfoentity.getInfo().getVtype());
                    if (!TextUtils.isEmpty(userInfoentity.getInfo().getDueTime())) {
                        SharedUtil.putString("membershipduetime", userInfoentity.getInfo().getDueTime());
                        try {
                            // The due time must match yyyy-MM-dd HH:mm:ss, read in the device's
                            // time zone. "ismember" becomes true while that moment lies in the
                            // future; a due time one hour ahead gives a positive difference, so
                            // true. A parse failure leaves "ismember" as it was, although the raw
                            // text has already been stored.
                            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(userInfoentity.getInfo().getDueTime());
                            SharedUtil.putBoolean("ismember", date.getTime() - new Date().getTime() > 0);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // Called only after all the writes above, and only for code 1; other codes and
                    // errors never call it.
                    l.onOk();
                } else if (userInfoentity.getCode() == -2) {
                    // Code -2 clears the login token and the displayed profile fields; membership
                    // keys, "userIDS" and "artifact" keep their values.
                    SharedUtil.putString("userID", null);
                    SharedUtil.putString("headimgurl", null);
                    SharedUtil.putString("username", null);
                    SharedUtil.putString("phonenumber", null);
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
            }
        });
    }

    /**
     * Single callback for the success case of getUserInfo.
     */
    public interface OnClickListeners {
        void onOk();
    }
}
