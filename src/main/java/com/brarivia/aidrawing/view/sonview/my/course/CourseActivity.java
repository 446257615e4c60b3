/*
 * Hosts an eight-page ViewPager of course fragments behind a back button. The adapter builds each
 * page on demand and passes its zero-based position, as a string, to the matching fragment
 * factory. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches resumed.
 * FragmentPagerAdapter keeps created fragments in the fragment manager, so getItem runs once per
 * position.
 */
package com.brarivia.aidrawing.view.sonview.my.course;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brarivia.aidrawing.R;

/**
 * The course: eight pages, Course1Frangment ... Course8Frangment.
 */
public class CourseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                String str = String.valueOf(position);
                // Position 0 falls to default and gets Course1Frangment. Positions 1 to 7 map to
                // pages 2 to 8; for example, position 3 gives Course4Frangment with the argument
                // "3".
                switch (position) {
                    case 1:
                        return Course2Frangment.getInstance(str);
                    case 2:
                        return Course3Frangment.getInstance(str);
                    case 3:
                        return Course4Frangment.getInstance(str);
                    case 4:
                        return Course5Frangment.getInstance(str);
                    case 5:
                        return Course6Frangment.getInstance(str);
                    case 6:
                        return Course7Frangment.getInstance(str);
                    case 7:
                        return Course8Frangment.getInstance(str);
                    default:
                        return Course1Frangment.getInstance(str);
                }
            }

            @Override
            public int getCount() {
                // Must match the switch: any extra position would fall to the default and repeat
                // the first page.
                return 8;
            }
        });
    }
}
