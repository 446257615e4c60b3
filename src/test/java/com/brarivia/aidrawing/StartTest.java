/*
 * Starts WelcomeActivity and runs two seconds of main-looper time. It then checks that
 * MainActivity was started and that the welcome screen is finishing. MainActivity is built from
 * that intent, and each tab click must leave exactly one fragment visible, of the tab's class. The
 * shown() helper finds that fragment by scanning the fragment manager for the one that is not
 * hidden. The test ends by waiting for the "Modedentity" string to appear in SharedUtil.
 */
package com.brarivia.aidrawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.brarivia.aidrawing.utils.SharedUtil;
import com.brarivia.aidrawing.view.main.activity.MainActivity;
import com.brarivia.aidrawing.view.main.activity.WelcomeActivity;
import com.brarivia.aidrawing.view.main.fragment.HomeFragment;
import com.brarivia.aidrawing.view.main.fragment.MakeFragment;
import com.brarivia.aidrawing.view.main.fragment.MyFragment;
import com.brarivia.aidrawing.view.main.fragment.PictureFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;


/** Job 1: the launcher screen leads to the main screen, whose four tabs open their fragments. */
public class StartTest extends AppTestBase {

    @Test
    public void welcomeOpensMainAndEachTabShowsItsFragment() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        int[] tabs = {R.id.tab_home, R.id.tab_make, R.id.tab_picture, R.id.tab_my};
        Class<?>[] fragments = {HomeFragment.class, MakeFragment.class, PictureFragment.class, MyFragment.class};
        assertEquals(HomeFragment.class, shown(main).getClass());
        // Clicking from the last tab back to the first means the first click leaves Home and the
        // final click returns to it.
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(fragments[i], shown(main).getClass());
        }
        // the model list the text screen reads is fetched at start
        waitFor("the model list", () -> SharedUtil.getString("Modedentity") != null);
    }

    /**
     * Fails if no fragment or more than one fragment is unhidden, or if the visible one is not
     * resumed or its view is not shown.
     */
    private static Fragment shown(MainActivity main) {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                // The first unhidden fragment is stored; a second one fails here with the message
                // "one tab at a time".
                assertEquals("one tab at a time", null, shown);
                shown = f;
            }
        }
        assertNotNull(shown);
        assertTrue(shown.isResumed() && shown.getView().isShown());
        return shown;
    }
}
