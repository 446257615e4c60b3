/*
 * Provides helpers shared by the tab tests. They build activities through the full setup and then
 * run the pending main-looper work. They read the next started intent and pass the login gate by
 * typing a phone number and clicking login. They also find a pager's page by its offset from the
 * current item. The next() helper consumes each started intent, so tests call it once per expected
 * launch.
 */
package com.brarivia.aidrawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.brarivia.aidrawing.utils.SharedUtil;
import com.brarivia.aidrawing.view.main.activity.MainActivity;
import com.brarivia.aidrawing.view.sonview.my.login.OneKeyLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


/** Main screen, login and pager helpers for the Home, Make, Picture and course tests. */
public abstract class TabsTestBase extends AppTestBase {
    protected <T extends Activity> ActivityController<T> control(Class<T> type, Intent intent) {
        // setup() drives the activity to resumed and visible; the idle then runs work posted
        // during those callbacks before any view is read.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper();
        return c;
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return control(type, intent).get();
    }

    protected MainActivity main() {
        return start(MainActivity.class, null);
    }

    /** The next activity started from, asserting its class. */
    protected static Intent next(Activity from, Class<?> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call returns
        // a later start or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, expected " + type.getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Asserts the login gate (its toast and the login screen), then logs in there. */
    protected void loginAtGate(Activity from, String toast, String phone) throws Exception {
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        OneKeyLoginActivity login = start(OneKeyLoginActivity.class, next(from, OneKeyLoginActivity.class));
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        login.findViewById(R.id.login).performClick();
        // Login counts as done once SharedUtil holds a "userID".
        waitFor("login", () -> SharedUtil.getString("userID") != null);
    }

    /** The pager inside a banner (ConvenientBanner's first child). */
    protected static ViewPager banner(Activity activity, int id) {
        // Assumes the banner's pager is its child at index 0.
        return (ViewPager) ((ViewGroup) activity.findViewById(id)).getChildAt(0);
    }

    /** The page offset pages away from the pager's current one. */
    protected static View page(ViewPager pager, int offset) {
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // Pages are laid out at item * width, and the current one sits at scrollX. For
            // example, width 480 and scrollX 960 put offset 1 at left 1440.
            if (child.getLeft() == pager.getScrollX() + offset * pager.getWidth()) {
                return child;
            }
        }
        // The message gives the item that was expected, current item plus offset.
        throw new AssertionError("no page at " + (pager.getCurrentItem() + offset));
    }
}
