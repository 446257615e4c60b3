/*
 * Shows the contact page with a back button that closes it, and fills the link field from the
 * stored invitation URL.
 */
package com.brarivia.aidrawing.view.sonview.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brarivia.aidrawing.R;
import com.brarivia.aidrawing.utils.SharedUtil;

/**
 * Contact page: the contact text and the invitation link (SharedUtil "InvitationUrl", from getkefuWx).
 */
public class ContactmeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactme);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without a stored URL, the view keeps the text given in the layout.
        if (SharedUtil.getString("InvitationUrl") != null) {
            TextView contacturl = findViewById(R.id.contacturl);
            contacturl.setText(SharedUtil.getString("InvitationUrl"));
        }
    }
}
