/*
 * Shows a fixed examples layout and wires its back button to close the screen; the page reads no
 * data and keeps no state.
 */
package com.brarivia.aidrawing.view.sonview.my;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.brarivia.aidrawing.R;

/**
 * Examples page: plain content.
 */
public class ExampleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example);
        // finish() returns to whichever screen started this one, with no result set.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
