/*
 * Shows a fixed example layout with a back button that finishes the screen. It reads no intent
 * extras, so every caller sees the same content.
 */
package com.brarivia.aidrawing.view.sonview.my.course;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.brarivia.aidrawing.R;

/**
 * The example page Course3Frangment's "点击查看" links open: plain content.
 */
public class Example1Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example1);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
