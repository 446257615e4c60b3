/*
 * Hosts one drawing tool in a fragment container, chosen by keywords in the "text" extra:
 * text-to-image or image-to-image at a beginner or professional level, photo retouching, or photo
 * drawing. The "free" extra changes what the VIP button does. The membership flag decides whether
 * leaving goes straight out or first shows the VIP dialog, and close and back share that path. On
 * resume, a member sees a one-time usage prompt that can open the course screen. The activity also
 * registers itself with DestroyActivityUtil under a fixed key.
 */
package com.brarivia.aidrawing.view.sonview.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.brarivia.aidrawing.R;
import com.brarivia.aidrawing.utils.DestroyActivityUtil;
import com.brarivia.aidrawing.utils.SharedUtil;
import com.brarivia.aidrawing.utils.Showdiog;
import com.brarivia.aidrawing.view.sonview.make.DimensiondrawFrangment;
import com.brarivia.aidrawing.view.sonview.make.ImagehandleFrangment;
import com.brarivia.aidrawing.view.sonview.make.ImagetoimageFragment;
import com.brarivia.aidrawing.view.sonview.make.TexttoimageFragment;
import com.brarivia.aidrawing.view.sonview.my.MemberActivity;
import com.brarivia.aidrawing.view.sonview.my.course.CourseActivity;
import com.brarivia.aidrawing.view.sonview.my.login.OneKeyLoginActivity;

/**
 * AI海报
 */
public class MakeimageActivity extends AppCompatActivity  {
    /**
     * Read from the "free" extra in onCreate and false by default; when true, the VIP button just
     * closes the screen instead of leading to membership or login.
     */
    private boolean free;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aimakedrawnew);
        Window window = getWindow();
        // From Lollipop on, content is drawn under a transparent status bar; from Marshmallow the
        // light-status-bar flag is added so the bar's icons are drawn dark. Older versions fall
        // back to the translucent flag.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // This call replaces the flags set just above, so the fullscreen-layout flag is passed
            // again together with the light one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdiogback();
            }
        });

        ImageView openvipst=findViewById(R.id.openvipst);
        openvipst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(free){
                    finish();
                }else {
                    // A stored userID counts as logged in and opens the member screen; without
                    // one, the login screen opens with a toast asking the user to log in first.
                    if (SharedUtil.getString("userID") != null) {
                        Intent intent1 = new Intent(MakeimageActivity.this, MemberActivity.class);
                        startActivity(intent1);
                    } else {
                        Intent intent1 = new Intent(MakeimageActivity.this, OneKeyLoginActivity.class);
                        startActivity(intent1);
                        Toast.makeText(MakeimageActivity.this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        if (SharedUtil.getBoolean("ismember")) {
            openvipst.setVisibility(View.GONE);
        }
        openvipst.setVisibility(View.GONE);

        TextView title=findViewById(R.id.tv_sign_in);
        Intent intent=getIntent();
        String text=intent.getStringExtra("text");
        free=intent.getBooleanExtra("free",false);
        int type=intent.getIntExtra("type",1);
        Log.d("print",this.getClass().getSimpleName()+">>>>--免费-----AimakedrawnewActivity------>"+free);
        // The keyword checks are separate ifs, not else-ifs, so when the text holds several
        // keywords each match replaces the previous fragment and the last title stays. Text
        // containing 以图生图初级 and AI修图 ends on the retouching fragment titled AI修图. Text that
        // matches none adds no fragment and leaves the title as laid out.
        if (text!=null){
            if (text.contains("以字成画初级")){
                title.setText("以字成画初级");
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frameLayout,TexttoimageFragment.getInstance(text,false,false)).commit();
            }

            if (text.contains("以字成画专业")){
                title.setText("以字成画专业");
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frameLayout,TexttoimageFragment.getInstance(text,false,true)).commit();
            }

            if (text.contains("以图生图初级")){
                title.setText("以图生图");
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frameLayout,ImagetoimageFragment.getInstance(text,false,false)).commit();
            }
            if (text.contains("以图生图专业")){
                title.setText("以图生图");
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frameLayout,ImagetoimageFragment.getInstance(text,false,true)).commit();
            }

            if (text.contains("AI修图")){
                title.setText("AI修图");
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frameLayout,ImagehandleFrangment.getInstance(text,false)).commit();
            }
            if (text.contains("AI拍照")){
                title.setText("AI拍照");
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frameLayout,DimensiondrawFrangment.getInstance(text,false)).commit();
            }
        } else {
            // With no text extra, the beginner image-to-image tool is used, and null is passed on
            // as its text.
            title.setText("以图生图初级");
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frameLayout,ImagetoimageFragment.getInstance(text,false,false)).commit();
        }

        // The key is AimakedrawnewActivity, the same name used in the log line above, not this
        // class's name.
        DestroyActivityUtil.addDestoryActivityToMap(this, "AimakedrawnewActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set before the dialog is shown, so the prompt appears only on the first
        // resume where the user is a member, until that preference is cleared. Cancel opens
        // CourseActivity; confirm does nothing.
        if (SharedUtil.getBoolean("ismember") && !SharedUtil.getBoolean("firstshowuse")){
            SharedUtil.putBoolean("firstshowuse",true);
            Showdiog showdiog = new Showdiog();
            showdiog.showuse(this, new Showdiog.OnClickListeners() {
                @Override
                public void onCancel() {
                    Intent intent = new Intent(MakeimageActivity.this, CourseActivity.class);
                    startActivity(intent);
                }

                @Override
                public void determine() {

                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to showdiogback, and false is returned without calling super, so the
        // default back behaviour never finishes the screen directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showdiogback();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * For non-members this method only shows the VIP dialog and does not finish the screen itself;
     * members leave at once.
     */
    private void showdiogback() {
        if (!SharedUtil.getBoolean("ismember")) {
            Showdiog showdiog = new Showdiog();
            showdiog.showdiogvipback(this);
        }else {
            finish();
        }
    }

}
