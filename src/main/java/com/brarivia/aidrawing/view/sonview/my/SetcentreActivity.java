/*
 * Settings screen whose sign-out button clears the stored login, profile and membership keys in
 * SharedUtil and then closes. Screens that read those keys afterwards find no user.
 */
package com.brarivia.aidrawing.view.sonview.my;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.brarivia.aidrawing.R;
import com.brarivia.aidrawing.utils.SharedUtil;

/**
 * Settings: the only place to log out.
 */
public class SetcentreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setcentre);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.signout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Covers every key the login and profile loads write, so no account data or
                // membership carries over to the next user.
                SharedUtil.putString("userID", null);
                SharedUtil.putString("phonenumber", null);
                SharedUtil.putString("username", null);
                SharedUtil.putString("headimgurl", null);
                SharedUtil.putString("userIDS", null);
                SharedUtil.putString("artifact", null);
                // The membership flags are reset to false and 0 rather than null because they are
                // read as a boolean and an int.
                SharedUtil.putBoolean("ismember", false);
                SharedUtil.putString("membershipduetime", null);
                SharedUtil.putInt("memberstate", 0);
                finish();
            }
        });
    }
}
