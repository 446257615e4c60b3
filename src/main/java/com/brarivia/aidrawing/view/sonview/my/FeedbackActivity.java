/*
 * Presents a text box with back and submit buttons. Submit only checks that the trimmed text is
 * non-empty, then toasts and closes, sending the text nowhere. A subclass can swap the layout
 * through layout(), which onCreate reads once before any findViewById.
 */
package com.brarivia.aidrawing.view.sonview.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brarivia.aidrawing.R;

/**
 * Feedback: a text box and submit. There is no server path for feedback, so it stays local.
 * ComplaintActivity is the same form on its own layout.
 */
public class FeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
        // Declared final so the anonymous submit listener can capture it.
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
                // Trimming makes a box of only spaces count as empty. The field's hint doubles as
                // the warning toast, so the prompt text comes from the layout.
                if (TextUtils.isEmpty(content.getText().toString().trim())) {
                    Toast.makeText(FeedbackActivity.this, content.getHint(), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(FeedbackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * An overriding layout must contain the back and submit ids, or findViewById returns null and
     * onCreate throws when setting the listener.
     */
    protected int layout() {
        return R.layout.activity_feedback;
    }
}
