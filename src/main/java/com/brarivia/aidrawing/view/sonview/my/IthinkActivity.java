/*
 * Shows a fixed layout of text and wires its back button to finish(), returning to the previous
 * screen; nothing is read or stored.
 */
package com.brarivia.aidrawing.view.sonview.my;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.brarivia.aidrawing.R;

/**
 * Ideas and inspiration for descriptions: a page of plain text.
 */
public class IthinkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ithink);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
