/*
 * Checks that, on the main screen's Make tab, each of four banner pagers and its matching button
 * start MakeimageActivity with the same extras. The first button click, made while logged out,
 * only reaches the login gate, and the test logs in there. For each mode the test then checks the
 * banner's resting item and dot indicators. It clicks the banner's current page and then the
 * button, and compares both intents. Finally it launches the banner's intent to read the making
 * screen's title.
 */
package com.brarivia.aidrawing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brarivia.aidrawing.view.main.activity.MainActivity;
import com.brarivia.aidrawing.view.sonview.home.MakeimageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Job 6: the Make tab's four banners and buttons open the making screen in their modes. */
public class MakeTabTest extends TabsTestBase {

    @Test
    public void bannersAndButtonsOpenMakeimageWithTheirModes() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.tab_make).performClick();
        main.findViewById(R.id.make1).performClick();
        // This click came before login, so only the gate opens; loginAtGate consumes the login
        // screen's start intent, leaving the queue empty for the next() calls below.
        loginAtGate(main, "请先登录后再使用", "13800000006");
        int[] banners = {R.id.convenientBanner1, R.id.convenientBanner2, R.id.convenientBanner3, R.id.convenientBanner4};
        int[] buttons = {R.id.make1, R.id.make2, R.id.make3, R.id.make4};
        String[] texts = {"以字成画初级", "以字成画专业", "以图生图初级", "AI拍照"};
        String[] titles = {"以字成画初级", "以字成画专业", "以图生图", "AI拍照"};
        // Runs seven seconds of queued main-looper work before the banners are read; each banner
        // is still expected on item 1 afterwards.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        for (int i = 0; i < 4; i++) {
            ViewPager pager = banner(main, banners[i]);
            assertEquals(1, pager.getCurrentItem());
            // The dot row is the second child of the pager's parent, so this depends on the banner
            // keeping that child order.
            ViewGroup dots = (ViewGroup) ((ViewGroup) pager.getParent()).getChildAt(1);
            assertEquals(3, dots.getChildCount());
            for (int d = 0; d < 3; d++) {
                ImageView dot = (ImageView) dots.getChildAt(d);
                // Only dot 1 uses page_now, matching the current item 1 asserted above; dots 0 and
                // 2 use page.
                assertEquals(d == 1 ? R.drawable.page_now : R.drawable.page, shadowOf(dot.getDrawable()).getCreatedFromResId());
            }
            page(pager, 0).performClick();
            Intent fromBanner = next(main, MakeimageActivity.class);
            main.findViewById(buttons[i]).performClick();
            Intent fromButton = next(main, MakeimageActivity.class);
            for (Intent intent : new Intent[]{fromBanner, fromButton}) {
                assertEquals(texts[i], intent.getStringExtra("text"));
                // Only the first two modes carry type "text"; for i = 2 and 3 the extra is absent
                // and reads as null.
                assertEquals(i < 2 ? "text" : null, intent.getStringExtra("type"));
            }
            MakeimageActivity make = start(MakeimageActivity.class, fromBanner);
            // For i = 2 the title "以图生图" is shorter than the text extra, so titles cannot be taken
            // from texts.
            assertEquals(titles[i], ((TextView) make.findViewById(R.id.tv_sign_in)).getText().toString());
        }
    }
}
