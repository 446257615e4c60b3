package com.brarivia.aidrawing.view.sonview.my;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bigkoo.convenientbanner.holder.Holder;
import com.brarivia.aidrawing.R;
import com.brarivia.aidrawing.utils.SharedUtil;

/**
 * The membership page. Billing is an outside service that can't be had here: no payment is
 * possible, so 开通 only says so and nothing is granted. The membership shown is the server's
 * (SharedUtil "ismember" / "membershipduetime", written by getUserInfo).
 */
public class MemberActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView memberstate = findViewById(R.id.memberstate);
        if (SharedUtil.getBoolean("ismember")) {
            memberstate.setText("会员有效期至：" + SharedUtil.getString("membershipduetime"));
        } else {
            memberstate.setText("您还不是会员");
        }
        findViewById(R.id.openmember).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MemberActivity.this, "支付暂不可用", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Banner page showing a drawable resource id (MakeFragment's banners).
     */
    public static class LocalImageHolderView implements Holder<Integer> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Integer data) {
            imageView.setImageResource(data);
        }
    }
}
