package com.brarivia.aidrawing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brarivia.aidrawing.view.main.activity.MainActivity;
import com.brarivia.aidrawing.view.sonview.my.course.CourseActivity;
import com.brarivia.aidrawing.view.sonview.my.course.Example1Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** Job 20: the course pages, Course1's rows and Course3's coloured parts and example links. */
public class CourseTest extends TabsTestBase {

    @Test
    public void coursePagesRowsAndLinks() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.homebutton8).performClick();
        loginAtGate(main, "请登录后在进行操作", "13800000020");
        main.findViewById(R.id.homebutton8).performClick();
        CourseActivity course = start(CourseActivity.class, next(main, CourseActivity.class));
        ViewPager pager = course.findViewById(R.id.viewpager);
        assertEquals(8, pager.getAdapter().getCount());
        View[] pages = new View[8];
        for (int i = 7; i >= 0; i--) {
            pager.setCurrentItem(i, false);
            ShadowLooper.idleMainLooper();
            for (Fragment f : course.getSupportFragmentManager().getFragments()) {
                if (f.isResumed()) {
                    assertEquals("Course" + (i + 1) + "Frangment", f.getClass().getSimpleName());
                    pages[i] = f.getView();
                }
            }
        }

        int[] rows = {R.id.ly1, R.id.ly2, R.id.ly3, R.id.ly4, R.id.ly5, R.id.ly6, R.id.ly7, R.id.ly8, R.id.ly9};
        int[] texts = {R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5, R.id.text6, R.id.text7, R.id.text8, R.id.text9};
        for (int i = 0; i < 9; i++) {
            View text = pages[0].findViewById(texts[i]);
            assertEquals(View.GONE, text.getVisibility());
            pages[0].findViewById(rows[i]).performClick();
            assertEquals(View.VISIBLE, text.getVisibility());
            pages[0].findViewById(rows[i]).performClick();
            assertEquals(View.GONE, text.getVisibility());
        }

        Spanned parts = (Spanned) ((TextView) pages[2].findViewById(R.id.text6)).getText();
        ForegroundColorSpan[] colours = parts.getSpans(0, parts.length(), ForegroundColorSpan.class);
        String[] coloured = new String[colours.length];
        for (int i = 0; i < colours.length; i++) {
            coloured[i] = parts.subSequence(parts.getSpanStart(colours[i]), parts.getSpanEnd(colours[i])).toString();
        }
        assertArrayEquals(new String[]{"[形容词+主语]", "[细节设定]", "[修饰词或艺术家]"}, coloured);
        for (int id : new int[]{R.id.text2, R.id.text3, R.id.text4}) {
            TextView text = pages[2].findViewById(id);
            Spanned spanned = (Spanned) text.getText();
            ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
            assertEquals(1, links.length);
            assertEquals("点击查看", spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());
            links[0].onClick(text);
            start(Example1Activity.class, next(course, Example1Activity.class));
        }
    }
}
