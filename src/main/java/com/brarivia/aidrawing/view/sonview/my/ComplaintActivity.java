package com.brarivia.aidrawing.view.sonview.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brarivia.aidrawing.R;

/**
 * Complaint: a text box and submit. There is no server path for complaints, so it stays local.
 */
public class ComplaintActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);
        final EditText content = findViewById(R.id.content);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(content.getText().toString().trim())) {
                    Toast.makeText(ComplaintActivity.this, "请输入投诉内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(ComplaintActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
