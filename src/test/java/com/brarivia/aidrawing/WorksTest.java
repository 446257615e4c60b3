/*
 * Robolectric tests for three screens that show a finished picture. Each test builds an activity
 * from an Intent carrying title, titlems and imageurl extras and taps its buttons. It then checks
 * the result through the latest toast or dialog, the next started activity, which screens are
 * finishing, and the "downimage" and "ainumber" values kept by SharedUtil. assertSaved ties a save
 * to the file named in the toast, the last broadcast's data uri and the last MediaStore image
 * insert, and assertListedOnce checks that repeated saves do not repeat a url. Downloads from the
 * test server's base address finish later and are awaited with waitFor, while the works-list test
 * fills MyDataBase for two phone numbers and checks which works reach each grid and in what order.
 */
package com.brarivia.aidrawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivia.aidrawing.entity.Aidateentity;
import com.brarivia.aidrawing.utils.MyDataBase;
import com.brarivia.aidrawing.utils.SharedUtil;
import com.brarivia.aidrawing.view.sonview.home.AimakesuccessActivity;
import com.brarivia.aidrawing.view.sonview.home.HaibaodetailsActivity;
import com.brarivia.aidrawing.view.sonview.home.MakeimageActivity;
import com.brarivia.aidrawing.view.sonview.home.MyImageActivity;
import com.brarivia.aidrawing.view.sonview.my.ComplaintActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Jobs 16-18: the result screen, a saved work's screen and the user's works. */
public class WorksTest extends AppTestBase {
    private static final String SAMPLE = "https://cdn.example/image/zybecy1.jpg";

    @Test
    public void resultScreenSavesTheImageAndClosesTheMakingScreens() throws Exception {
        // Opened first so the checks at the end can show that drawimage leaves it open while
        // imgclose finishes it too.
        MakeimageActivity make = build(MakeimageActivity.class, new Intent().putExtra("text", "以字成画初级"));
        AimakesuccessActivity bundled = build(AimakesuccessActivity.class, work("湖边的小猫", SAMPLE));
        assertEquals("湖边的小猫", ((TextView) bundled.findViewById(R.id.titlems)).getText().toString());
        // Two taps on the same picture: the file is saved, yet assertListedOnce shows that
        // "downimage" holds the url only once.
        bundled.findViewById(R.id.downimage).performClick();
        bundled.findViewById(R.id.downimage).performClick();
        assertSaved(SAMPLE);
        assertListedOnce(SAMPLE);
        bundled.findViewById(R.id.complaint).performClick();
        assertEquals(ComplaintActivity.class.getName(), shadowOf(bundled).getNextStartedActivity().getComponent().getClassName());
        bundled.findViewById(R.id.drawimage).performClick();
        assertTrue(bundled.isFinishing());
        assertFalse(make.isFinishing());

        String poster = server.base + "/poster/mhns1.png";
        AimakesuccessActivity drawn = build(AimakesuccessActivity.class, work("梦幻女神", poster));
        // The poster is fetched from the test server, so the save finishes later; the toast count
        // taken before the tap lets waitFor notice the new toast.
        int toasts = ShadowToast.shownToastCount();
        drawn.findViewById(R.id.downimage).performClick();
        waitFor("the saved poster", () -> ShadowToast.shownToastCount() > toasts);
        assertSaved(poster);
        // The first save's url is still listed, so a later save adds to "downimage" rather than
        // replacing it.
        assertTrue(SharedUtil.getString("downimage").contains(SAMPLE));
        drawn.findViewById(R.id.imgclose).performClick();
        assertTrue(drawn.isFinishing());
        assertTrue(make.isFinishing());
    }

    @Test
    public void savedWorkDownloadsForMembersOrWithDrawsLeftAndDrawsTheSame() throws Exception {
        HaibaodetailsActivity h = build(HaibaodetailsActivity.class, work("湖边的小猫", SAMPLE).putExtra("text", "以字成画初级"));
        // With no "ainumber" stored, the tap only opens a dialog whose message starts with
        // "该功能为会员专享", and nothing is listed.
        h.findViewById(R.id.downimage).performClick();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().startsWith("该功能为会员专享"));
        assertNull(SharedUtil.getString("downimage"));
        // Two draws granted: the two taps below take the count from 2 to 0, while the url is still
        // listed only once.
        SharedUtil.putInt("ainumber", 2);
        h.findViewById(R.id.downimage).performClick();
        h.findViewById(R.id.downimage).performClick();
        assertSaved(SAMPLE);
        assertListedOnce(SAMPLE);
        assertEquals(0, SharedUtil.getInt("ainumber"));
        h.findViewById(R.id.drawimage).performClick();
        Intent next = shadowOf(h).getNextStartedActivity();
        assertEquals(MakeimageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("以字成画初级", next.getStringExtra("text"));
        assertTrue(h.isFinishing());
    }

    @Test
    public void aFailedDownloadClosesTheDialogAndSaysSo() throws Exception {
        SharedUtil.putInt("ainumber", 1);
        // A render path the server has no picture for, so each download below fails.
        String missing = server.base + "/render/none.png";
        for (Class<? extends Activity> screen : Arrays.asList(AimakesuccessActivity.class, HaibaodetailsActivity.class)) {
            Activity a = build(screen, work("没有的图", missing));
            a.findViewById(R.id.downimage).performClick();
            waitFor("the failure notice", () -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // Cleared so the next screen's wait cannot be satisfied by the toast the previous
            // screen showed.
            ShadowToast.reset();
        }
        // The single draw is still there after both failed downloads.
        assertEquals(1, SharedUtil.getInt("ainumber"));
    }

    @Test
    public void myWorksShowFourGridsOfTheNewestNine() throws Exception {
        // The stored phone number decides whose works are listed; the work added below for another
        // number must not show up.
        SharedUtil.putString("phonenumber", "13900001111");
        String[] types = {"text", "convert", "imgmax", "imgacg"};
        // Eleven, nine, two and one works, so the grids cover more than nine, exactly nine and
        // fewer than nine works.
        int[] counts = {11, 9, 2, 1};
        for (int t = 0; t < types.length; t++) {
            for (int i = 0; i < counts[t]; i++) {
                MyDataBase.adddate(new Aidateentity("13900001111", types[t] + i, "2026-01-01 00:00:00", "作品" + i, url(types[t], i), types[t]));
            }
        }
        MyDataBase.adddate(new Aidateentity("13800002222", "x", "2026-01-01 00:00:00", "别人的", url("imgacg", 9), "imgacg"));
        MyImageActivity a = build(MyImageActivity.class, new Intent());
        int[] grids = {R.id.textrl, R.id.iamgerl, R.id.maxrl, R.id.acgrl};
        String[] labels = {"以字成画初级", "以图生图初级", "AI修图", "AI拍照"};
        // Expected work index in cell 0: with eleven text works the grid starts at work 2, so
        // works 2 to 10 fill its nine cells, while the other types start at work 0.
        int[] first = {2, 0, 0, 0};
        for (int g = 0; g < grids.length; g++) {
            RecyclerView grid = a.findViewById(grids[g]);
            // Each grid has nine cells even when fewer works exist; the cells beyond the stored
            // works are empty.
            assertEquals(9, grid.getAdapter().getItemCount());
            cell(grid, 0).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(HaibaodetailsActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(labels[g], next.getStringExtra("text"));
            assertEquals(url(types[g], first[g]), next.getStringExtra("imageurl"));
            assertEquals("作品" + first[g], next.getStringExtra("titlems"));
        }
        // The last cell of the text grid holds work 10, the last one added.
        cell(a.findViewById(R.id.textrl), 8).performClick();
        assertEquals(url("text", 10), shadowOf(a).getNextStartedActivity().getStringExtra("imageurl"));
        // This number has one imgacg work, so cell 1 is empty: it starts nothing and shows a
        // toast, which also shows that the other number's imgacg work is not counted.
        cell(a.findViewById(R.id.acgrl), 1).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("快去绘制吧", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sets the component on the given Intent and runs the activity through Robolectric's setup(),
     * so it is created, started and resumed before the test touches its views.
     */
    private static <T extends Activity> T build(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * The extras the screens read: titlems is the shown text (checked on R.id.titlems), and
     * imageurl is the picture that gets saved or passed on.
     */
    private static Intent work(String text, String url) {
        return new Intent().putExtra("title", " ").putExtra("titlems", text).putExtra("imageurl", url);
    }

    /**
     * Predictable urls let the list test know which imageurl each cell should pass on.
     */
    private static String url(String type, int i) {
        return "https://cdn.example/" + type + i + ".png";
    }

    /**
     * Lets the main looper run for 50 ms so the grid lays out and binds its cells.
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, and this
     * helper would then fail with a NullPointerException.
     */
    private static android.view.View cell(RecyclerView grid, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertListedOnce(String url) {
        String list = SharedUtil.getString("downimage");
        // Equal first and last positions mean the url appears at most once, and assertSaved's
        // contains check rules out zero. On failure the whole list is shown as the message.
        assertEquals(list, list.indexOf(url), list.lastIndexOf(url));
    }

    /** the latest toast names a saved file, the gallery was told of it, "downimage" lists the url */
    private static void assertSaved(String url) {
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("保存至"));
        // Drops the three characters of "保存至", so the rest of the toast is the saved file's path.
        File file = new File(toast.substring(3));
        assertTrue(file.length() > 0);
        // The last broadcast must carry the saved file's file uri. Only the latest broadcast and
        // insert are checked, so saves made earlier in the same test do not interfere.
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(Uri.fromFile(file), broadcasts.get(broadcasts.size() - 1).getData());
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements();
        // The last MediaStore insert must go to the external images table under the saved file's
        // name.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(inserts.size() - 1).getUri());
        assertEquals(file.getName(), inserts.get(inserts.size() - 1).getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertTrue(SharedUtil.getString("downimage").contains(url));
    }
}
