package com.brarivia.aidrawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brarivia.aidrawing.view.main.activity.MainActivity;
import com.brarivia.aidrawing.view.main.fragment.PictureFragment;
import com.brarivia.aidrawing.view.sonview.home.MakeimageActivity;
import com.brarivia.aidrawing.view.sonview.home.MyImageActivity;
import com.brarivia.aidrawing.view.sonview.home.WallpaperActivity;
import com.brarivia.aidrawing.view.sonview.my.IthinkActivity;
import com.brarivia.aidrawing.view.sonview.my.MemberActivity;
import com.brarivia.aidrawing.view.sonview.my.course.CourseActivity;
import com.brarivia.aidrawing.view.sonview.my.login.OneKeyLoginActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Jobs 2-4: the Home tab's banner and buttons. */
public class HomeTest extends TabsTestBase {

    @Test
    public void bannerTurnsAndOpensWallpaperAtItsPositionAfterLogin() throws Exception {
        MainActivity main = main();
        ViewPager pager = banner(main, R.id.convenientBanner);
        assertEquals(10, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(9, false);
        page(pager, 0).performClick();
        loginAtGate(main, "请先登录后再使用", "13800000002");
        page(pager, 0).performClick();
        Intent intent = next(main, WallpaperActivity.class);
        assertEquals(9, intent.getIntExtra("position", -1));
        WallpaperActivity wallpaper = start(WallpaperActivity.class, intent);
        ViewPager pictures = wallpaper.findViewById(R.id.viewPager);
        assertEquals(10, pictures.getCurrentItem());
        ImageView image = page(pictures, 0).findViewById(R.id.image);
        assertEquals(R.drawable.icon_vipbanne10, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void buttonsOpenTheirScreensAndModes() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.homebutton1).performClick();
        loginAtGate(main, "请先登录后再使用", "13800000003");
        String[] modes = {"以字成画初级", "以图生图", "AI拍照", "AI修图"};
        int[] buttons = {R.id.homebutton1, R.id.homebutton2, R.id.homebutton3, R.id.homebutton4};
        for (int i = 0; i < 4; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent intent = next(main, MakeimageActivity.class);
            assertEquals(i == 0 ? "text" : null, intent.getStringExtra("type"));
            MakeimageActivity make = start(MakeimageActivity.class, intent);
            assertEquals(modes[i], ((TextView) make.findViewById(R.id.tv_sign_in)).getText().toString());
        }
        Class<?>[] screens = {MyImageActivity.class, IthinkActivity.class, CourseActivity.class, MemberActivity.class};
        buttons = new int[]{R.id.homebutton6, R.id.homebutton7, R.id.homebutton8, R.id.homebutton9};
        for (int i = 0; i < 4; i++) {
            main.findViewById(buttons[i]).performClick();
            start((Class<? extends Activity>) screens[i], next(main, screens[i]));
        }
    }

    @Test
    public void button5ShowsThePictureTab() {
        MainActivity main = main();
        main.findViewById(R.id.homebutton5).performClick();
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            assertEquals(f.getClass().getSimpleName(), f instanceof PictureFragment, f.getView().isShown());
        }
    }

    @Test
    public void noNetworkDialogWhenHomeResumes() {
        ActivityController<MainActivity> main = control(MainActivity.class, null);
        assertNull(ShadowDialog.getLatestDialog());
        ConnectivityManager cm = (ConnectivityManager) main.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        main.pause().resume();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("当前网络不可用，请检查网络设置后重试",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void loggedOutEntriesOfTheTabsAndWallpapersGoToLogin() {
        MainActivity main = main();
        WallpaperActivity wallpaper = start(WallpaperActivity.class, new Intent());
        List<View> entries = new ArrayList<>();
        entries.add(page(banner(main, R.id.convenientBanner), 0));
        for (int id : new int[]{R.id.homebutton1, R.id.homebutton2, R.id.homebutton3, R.id.homebutton4,
                R.id.homebutton6, R.id.homebutton7, R.id.homebutton8, R.id.homebutton9}) {
            entries.add(main.findViewById(id));
        }
        main.findViewById(R.id.tab_make).performClick();
        for (int id : new int[]{R.id.convenientBanner1, R.id.convenientBanner2, R.id.convenientBanner3, R.id.convenientBanner4}) {
            entries.add(page(banner(main, id), 0));
        }
        for (int id : new int[]{R.id.make1, R.id.make2, R.id.make3, R.id.make4}) {
            entries.add(main.findViewById(id));
        }
        main.findViewById(R.id.tab_picture).performClick();
        for (ViewPager pictures : new ViewPager[]{main.findViewById(R.id.viewPager), wallpaper.findViewById(R.id.viewPager)}) {
            entries.add(page(pictures, 0).findViewById(R.id.drawimage));
            entries.add(page(pictures, 0).findViewById(R.id.downimage));
        }
        for (View entry : entries) {
            ShadowToast.reset();
            entry.performClick();
            assertTrue(ShadowToast.getTextOfLatestToast().toString().matches("请先登录后再使用|请登录后在进行操作"));
            next((Activity) entry.getContext(), OneKeyLoginActivity.class);
        }
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(shadowOf(wallpaper).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
