package com.brarivia.aidrawing.view.sonview.my.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.brarivia.aidrawing.R;
import com.brarivia.aidrawing.utils.Getmtdate;
import com.brarivia.aidrawing.utils.OnMultiClickListener;
import com.brarivia.aidrawing.utils.SharedUtil;
import com.brarivia.aidrawing.utils.Toasterrormsg;

/**
 * Stand-in for the carrier's one-key login (a sign-in service that can't be had here): the user
 * types the phone number, which is sent to the backend's phoneLogin.
 */
public class OneKeyLoginActivity extends AppCompatActivity {
    private EditText phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_key_login);
        phone = findViewById(R.id.phone);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.login).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                final String phonestr = phone.getText().toString().trim();
                if (TextUtils.isEmpty(phonestr)) {
                    Toast.makeText(OneKeyLoginActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phone", phonestr);
                jsonObject.put("joinType", getString(R.string.joinType));
                Getmtdate.getmktdate("/Publicapi/User/phoneLogin", jsonObject.toString(), new Getmtdate.OndateListener() {
                    @Override
                    public void onNext(String s) {
                        if (savelogin(OneKeyLoginActivity.this, s, phonestr)) {
                            finish();
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toasterrormsg.showmsg(OneKeyLoginActivity.this, e);
                    }
                });
            }
        });
    }

    /**
     * Stores a login answer of phoneLogin or wxLogin. On code 1: userID (the server's userToken),
     * phonenumber (the typed number, or info.phone Base64-decoded when none was typed), username,
     * toast 登录成功; otherwise toasts the server's msg.
     */
    public static boolean savelogin(Context context, String s, String phonestr) {
        JSONObject jsonObject = JSONObject.parseObject(s);
        Log.d("print", OneKeyLoginActivity.class.getSimpleName() + ">>>>---登录---------->" + jsonObject.getIntValue("code"));
        if (jsonObject.getIntValue("code") != 1) {
            Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
            return false;
        }
        JSONObject info = jsonObject.getJSONObject("info");
        if (phonestr == null && !TextUtils.isEmpty(info.getString("phone"))) {
            phonestr = new String(Base64.decode(info.getString("phone").getBytes(), Base64.DEFAULT));
        }
        SharedUtil.putString("userID", info.getString("userToken"));
        SharedUtil.putString("phonenumber", phonestr);
        SharedUtil.putString("username", info.getString("nickname"));
        // MyFragment reloads the profile on its next resume when this flag is set.
        SharedUtil.putBoolean("updateuserinfo", true);
        Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
        return true;
    }
}
