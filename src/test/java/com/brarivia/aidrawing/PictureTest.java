/*
 * Tests two picture pagers: the Picture tab on the main screen and WallpaperActivity, opened from
 * a home banner. Each test reads which drawable resource the current page shows and moves the
 * pager with a synthetic vertical drag. It checks the adapter sizes and the wrap-around at both
 * ends, and that the draw button starts MakeimageActivity. For members the download saves a file;
 * for non-members it opens a dialog that leads to MemberActivity. Members are marked by setting
 * "ismember" in SharedUtil before the download checks.
 */
package com.brarivia.aidrawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.brarivia.aidrawing.utils.SharedUtil;
import com.brarivia.aidrawing.view.main.activity.MainActivity;
import com.brarivia.aidrawing.view.sonview.home.MakeimageActivity;
import com.brarivia.aidrawing.view.sonview.home.WallpaperActivity;
import com.brarivia.aidrawing.view.sonview.my.MemberActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Jobs 7 and 19: the Picture tab and the wallpaper screen, their wrap-around and gates. */
public class PictureTest extends TabsTestBase {

    @Test
    public void pictureTabPagesDrawsAndDownloads() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.tab_picture).performClick();
        View hint = main.findViewById(R.id.tishi);
        // The hint shows on the first visit; once clicked it is GONE, and a fresh MainActivity
        // below must keep it GONE.
        assertTrue(hint.isShown());
        hint.performClick();
        assertEquals(View.GONE, hint.getVisibility());
        ViewPager pager = main.findViewById(R.id.viewPager);
        // 34 pages: pictures sit on items 1 to 32 and the extra page at each end is used for
        // wrapping.
        assertEquals(34, pager.getAdapter().getCount());
        assertEquals(R.drawable.icon_xg1, picture(pager, 1));
        // A drag upward (dy -1) moves to the next item, so item 1 becomes item 2.
        swipe(pager, -1);
        assertEquals(R.drawable.icon_xg2, picture(pager, 2));

        // Logged out, this first draw click reaches only the login gate; after login the same
        // click starts the making screen.
        page(pager, 0).findViewById(R.id.drawimage).performClick();
        loginAtGate(main, "请先登录后再使用", "13800000007");
        page(pager, 0).findViewById(R.id.drawimage).performClick();
        assertEquals("以字成画初级", next(main, MakeimageActivity.class).getStringExtra("text"));
        // Set before assertDownloads so the download saves instead of asking the user to join.
        SharedUtil.putBoolean("ismember", true);
        assertDownloads(main, pager);
        MainActivity again = main();
        assertEquals(View.GONE, again.findViewById(R.id.tishi).getVisibility());
    }

    @Test
    public void wallpaperPagesFromTheBannerDrawsAndDownloads() throws Exception {
        MainActivity main = main();
        ViewPager banner = banner(main, R.id.convenientBanner);
        // With banner item 3 current, the wallpaper pager below is expected to open on item 4.
        banner.setCurrentItem(3, false);
        page(banner, 0).performClick();
        loginAtGate(main, "请先登录后再使用", "13800000019");
        page(banner, 0).performClick();
        WallpaperActivity wallpaper = start(WallpaperActivity.class, next(main, WallpaperActivity.class));
        ViewPager pager = wallpaper.findViewById(R.id.viewPager);
        // 44 pages with a wrap page at each end, so pictures span items 1 to 42.
        assertEquals(44, pager.getAdapter().getCount());
        assertEquals(R.drawable.icon_vipbanne4, picture(pager, 4));
        swipe(pager, -1);
        assertEquals(R.drawable.icon_vipbanne5, picture(pager, 5));

        page(pager, 0).findViewById(R.id.drawimage).performClick();
        assertEquals("以字成画初级", next(wallpaper, MakeimageActivity.class).getStringExtra("text"));
        SharedUtil.putBoolean("ismember", true);
        assertDownloads(wallpaper, pager);
        wallpaper.findViewById(R.id.imgclose).performClick();
        assertTrue(wallpaper.isFinishing());
    }

    @Test
    public void bothPagersWrapAtBothEnds() {
        MainActivity main = main();
        main.findViewById(R.id.tab_picture).performClick();
        // A position extra of 0 opens the pager on item 1, its first picture.
        WallpaperActivity wallpaper = start(WallpaperActivity.class, new Intent().putExtra("position", 0));
        ViewPager[] pagers = {main.findViewById(R.id.viewPager), wallpaper.findViewById(R.id.viewPager)};
        int[] firsts = {R.drawable.icon_xg1, R.drawable.icon_vipbanne1};
        for (int i = 0; i < 2; i++) {
            ViewPager pager = pagers[i];
            // count - 2 is the last picture item: 34 - 2 = 32 for the Picture tab, because item
            // count - 1 is a wrap page.
            int last = pager.getAdapter().getCount() - 2;
            assertEquals(firsts[i], picture(pager, 1));
            // Dragging down from item 1 reaches wrap page 0, which must be replaced by the last
            // picture item.
            swipe(pager, 1);
            assertEquals(R.drawable.icon_xg32, picture(pager, last));
            // Dragging up from the last picture passes the trailing wrap page and must land back
            // on item 1.
            swipe(pager, -1);
            assertEquals(firsts[i], picture(pager, 1));
        }
    }

    @Test
    public void downloadAsksNonMembersToJoin() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.tab_picture).performClick();
        ViewPager pager = main.findViewById(R.id.viewPager);
        // The first download click, logged out, only reaches the login gate.
        page(pager, 0).findViewById(R.id.downimage).performClick();
        loginAtGate(main, "请先登录后再使用", "13800000070");
        WallpaperActivity wallpaper = start(WallpaperActivity.class, new Intent());
        for (Activity a : new Activity[]{main, wallpaper}) {
            ViewPager p = a.findViewById(R.id.viewPager);
            page(p, 0).findViewById(R.id.downimage).performClick();
            AlertDialog vip = (AlertDialog) ShadowDialog.getLatestDialog();
            // The dialog's positive button must start MemberActivity from the same activity.
            vip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            next(a, MemberActivity.class);
        }
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Three seconds on, no toast starting with "保存至" exists, so neither non-member download
        // saved a file.
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("保存至"));
    }

    private static void assertDownloads(Activity activity, ViewPager pager) throws Exception {
        page(pager, 0).findViewById(R.id.downimage).performClick();
        // A saved download shows a toast of "保存至" followed by the file path.
        waitFor("the download", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("保存至"));
        // substring(3) drops the three-character "保存至" prefix and leaves the path.
        File file = new File(ShadowToast.getTextOfLatestToast().toString().substring(3));
        assertTrue(file.length() > 0);
        // The first content insert recorded must target the external images table.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast sent must be a media scan of the same saved file.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(file), scan.getData());
    }

    /** The current page's picture, asserting the pager is at page. */
    private static int picture(ViewPager pager, int page) {
        assertEquals(page, pager.getCurrentItem());
        ImageView image = page(pager, 0).findViewById(R.id.image);
        // getCreatedFromResId gives the resource the drawable was loaded from, so pages are
        // compared by resource id.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** A swipe over half the pager, up (dy -1) or down (dy 1), then the frames that settle it. */
    private static void swipe(View pager, int dy) {
        // Every event shares down time t; event i is stamped i * 10 ms later.
        long t = SystemClock.uptimeMillis();
        float x = pager.getWidth() / 2f, y = pager.getHeight() / 2f;
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // y moves from the centre by dy * min(i, 10) * y / 10. At i = 10 it is one half-height
            // away: for height 800 it goes from 400 to 0 (dy -1). The UP at i = 11 stays at that
            // point.
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x, y + dy * Math.min(i, 10) * y / 10, 0));
        }
        // One hundred 10 ms looper steps, with computeScroll after each, give the pager a second
        // to settle onto a page.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            pager.computeScroll();
        }
    }
}
