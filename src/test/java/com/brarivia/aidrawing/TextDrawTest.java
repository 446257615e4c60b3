/*
 * Drives MakeimageActivity and its text-to-image fragment against StubServer. It checks the mode
 * chosen by the "text" extra, the close dialog, and the model list read from cached JSON. It also
 * checks the request fields and the saved database row of a member's job, the free tab's presets
 * and poster results, a job resumed after leaving, how polling ends, and the refused and
 * still-running job codes. The StubServer.JOB_TIME and QUERY_TIME system properties tune the
 * server's timing. The login() helper makes a fresh user per call, and the other helpers wait on
 * the wall clock or for the next started activity.
 */
package com.brarivia.aidrawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brarivia.aidrawing.entity.Aidateentity;
import com.brarivia.aidrawing.utils.Getmtdate;
import com.brarivia.aidrawing.utils.MyDataBase;
import com.brarivia.aidrawing.utils.SharedUtil;
import com.brarivia.aidrawing.view.main.activity.MainActivity;
import com.brarivia.aidrawing.view.sonview.home.AimakesuccessActivity;
import com.brarivia.aidrawing.view.sonview.home.MakeimageActivity;
import com.brarivia.aidrawing.view.sonview.make.TexttoimageFragment;
import com.brarivia.aidrawing.view.sonview.my.course.CourseActivity;
import com.brarivia.aidrawing.view.sonview.my.login.OneKeyLoginActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** Jobs 10-12: the making screen and text to image, normal and free tab, against the stand-in. */
public class TextDrawTest extends AppTestBase {
    /**
     * Incremented by each login() call so every phone number is new; the first is 13640040001.
     */
    private static int users;

    @After
    public void clearJobTime() {
        // Only JOB_TIME is cleared after each test; the tests set it to slow the job.
        System.clearProperty(StubServer.JOB_TIME);
    }

    @Test
    public void makeScreenPicksItsFragmentAndGuardsLeaving() throws Exception {
        MakeimageActivity a = open("以字成画专业");
        assertEquals("以字成画专业", ((TextView) a.findViewById(R.id.tv_sign_in)).getText().toString());
        assertTrue(((RadioButton) screen(a).findViewById(R.id.gb2)).isChecked());
        // Closing asks through a dialog first; the activity finishes only after the negative
        // button.
        a.findViewById(R.id.imgclose).performClick();
        assertFalse(a.isFinishing());
        button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());

        SharedUtil.putBoolean("ismember", true);
        MakeimageActivity m = open("以字成画初级");
        assertEquals("以字成画初级", ((TextView) m.findViewById(R.id.tv_sign_in)).getText().toString());
        // With "ismember" set, the dialog shown on opening starts CourseActivity from its negative
        // button.
        button(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(CourseActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(m.isFinishing());

        // cached models with no small ones: the big one is listed and the small row stays hidden
        SharedUtil.putString("Modedentity", "{\"code\":1,\"info\":{\"bigModelData\":[{\"icon\":\"x\",\"customerName\":\"国风\",\"apiName\":\"guofeng\"}]}}");
        View v = screen(open("以字成画初级"));
        // The big-model list still counts 10 items with only one cached model.
        assertEquals(10, ((RecyclerView) v.findViewById(R.id.rlhhmode)).getAdapter().getItemCount());
        assertFalse(v.findViewById(R.id.rlhhmodesmallly).isShown());
    }

    @Test
    public void memberDrawsFromTextAndTheWorkIsSaved() throws Exception {
        String phone = login(true);
        // Building MainActivity fetches the model list that the text fragment reads from
        // "Modedentity".
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the model list", () -> SharedUtil.getString("Modedentity") != null);
        MakeimageActivity a = open("以字成画初级");
        View v = screen(a);
        // With an empty prompt the click only shows a toast.
        v.findViewById(R.id.make).performClick();
        assertEquals("请输入您的描述", ShadowToast.getTextOfLatestToast());
        v.findViewById(R.id.gb2).performClick();
        // The choices made on this and the next four lines produce the style, size, model and lora
        // fields asserted below.
        cell(v, R.id.rl, 9).performClick();
        cell(v, R.id.rlysj, 2).performClick();
        v.findViewById(R.id.text2).performClick();
        cell(v, R.id.rlhhmode, 6).performClick();
        cell(v, R.id.rlhhmodesmall, 1).performClick();
        ((EditText) v.findViewById(R.id.feeaback)).setText("湖边的小猫");
        v.findViewById(R.id.make).performClick();

        Intent result = result(a);
        assertEquals("像素", result.getStringExtra("title"));
        assertEquals("湖边的小猫", result.getStringExtra("titlems"));
        // jobRequest() is the job request body StubServer recorded for this user.
        JsonObject sent = server.findUserByPhone(phone).jobRequest();
        assertEquals("text", sent.get("apiType").getAsString());
        assertEquals("湖边的小猫", sent.get("text").getAsString());
        assertEquals(", pixel art,by Mucha", sent.get("selfStyle").getAsString());
        assertEquals("768/1024", sent.get("w").getAsString() + "/" + sent.get("h").getAsString());
        assertEquals("guofeng", sent.get("model").getAsString());
        assertEquals("mecha_lora 0.7 mecha, robot", sent.get("lora_model").getAsString() + " "
                + sent.get("strength_model").getAsString() + " " + sent.get("lora_trigger_words").getAsString());
        // One row under this phone and type "text", holding the prompt and the same URL as the
        // result screen.
        List<Aidateentity> rows = MyDataBase.getInstance().getdbcachelist(phone, "text");
        assertEquals(1, rows.size());
        assertEquals("湖边的小猫", rows.get(0).getText());
        assertEquals(result.getStringExtra("imageurl"), rows.get(0).getUrl());
        // "aihuihuaid" holds the pending job (set once a job starts) and is removed when it
        // finishes.
        assertNull(SharedUtil.getString("aihuihuaid"));

        // a finished job ends the polling: the other two polls of queryTime open nothing more
        idle(3000);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(1, MyDataBase.getInstance().getdbcachelist(phone, "text").size());
    }

    @Test
    public void freeTabTakesPresetPromptsAndGivesAPoster() throws Exception {
        MakeimageActivity a = open("以字成画初级");
        View v = screen(a);
        v.findViewById(R.id.textbt2).performClick();
        EditText prompt = v.findViewById(R.id.feeaback);
        prompt.setText("猫");
        // Typing on the free tab is refused: the field stays empty and a dialog explains why.
        assertEquals("", prompt.getText().toString());
        assertTrue(message().startsWith("免费模式只能使用推荐描述"));
        v.findViewById(R.id.nextrandom).performClick();
        // Presets 0 to 2 from getrandom are the values the random button may fill in.
        List<String> presets = Arrays.asList(TexttoimageFragment.getrandom(0), TexttoimageFragment.getrandom(1), TexttoimageFragment.getrandom(2));
        assertTrue(presets.contains(prompt.getText().toString()));
        v.findViewById(R.id.mftext2).performClick();
        assertEquals("机甲战士、精致画作、酷炫霸气", prompt.getText().toString());
        v.findViewById(R.id.make).performClick();
        String url = result(a).getStringExtra("imageurl");
        // A free preset gives a poster URL under server.base, one of jjzs1 to jjzs3.
        assertTrue(url, url.matches(server.base + "/poster/jjzs[123]\\.png"));
        assertTrue(a.isFinishing());

        // a preset cut to two characters names no poster: the dialog closes with the busy message
        ActivityController<MakeimageActivity> c = Robolectric.buildActivity(MakeimageActivity.class, make("以字成画初级")).setup();
        View w = screen(c.get());
        w.findViewById(R.id.textbt2).performClick();
        w.findViewById(R.id.mftext2).performClick();
        EditText cut = w.findViewById(R.id.feeaback);
        // Deleting from index 2 to the end keeps the first two characters of the preset.
        cut.getText().delete(2, cut.length());
        w.findViewById(R.id.make).performClick();
        waitFor("the busy message", () -> "当前AI繁忙，请重新绘制".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // leaving during the poster's 3 s wait opens nothing later
        w.findViewById(R.id.mftext2).performClick();
        w.findViewById(R.id.make).performClick();
        idle(500);
        // The screen is destroyed 500 ms into the poster's wait; three seconds later it must have
        // started nothing.
        c.pause().stop().destroy();
        idle(3000);
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void jobLeftWhileDrawingResumesOnTheNextOpen() throws Exception {
        String phone = login(true);
        // With JOB_TIME set, the job is still unfinished when the screen is left and when it is
        // reopened early.
        System.setProperty(StubServer.JOB_TIME, "3");
        ActivityController<MakeimageActivity> left = Robolectric.buildActivity(MakeimageActivity.class, make("以字成画初级")).setup();
        ((EditText) screen(left.get()).findViewById(R.id.feeaback)).setText("雪山日出");
        screen(left.get()).findViewById(R.id.make).performClick();
        // The started job's key is saved before leaving, so a later open can resume it.
        waitFor("the job", () -> SharedUtil.getString("aihuihuaid") != null);
        left.pause().stop().destroy();

        // still drawing: the one poll on opening ends with the busy message and the job stays saved
        ActivityController<MakeimageActivity> early = Robolectric.buildActivity(MakeimageActivity.class, make("以字成画初级")).setup();
        waitFor("the busy message", () -> "当前AI繁忙，请重新绘制".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(SharedUtil.getString("aihuihuaid") != null);
        early.pause().stop().destroy();
        idle(3000);

        MakeimageActivity again = open("以字成画初级");
        // The next open reports the unfinished task, then delivers its result and clears the key.
        assertEquals("您上次有未完成的任务", ShadowToast.getTextOfLatestToast());
        String url = result(again).getStringExtra("imageurl");
        assertEquals(url, MyDataBase.getInstance().getdbcachelist(phone, "text").get(0).getUrl());
        assertNull(SharedUtil.getString("aihuihuaid"));
    }

    @Test
    public void pollingEndsOnExceptionOrWithTheBusyMessageOfTheLastPoll() throws Exception {
        String phone = login(true);
        MakeimageActivity a = open("以字成画初级");
        View v = screen(a);
        ((EditText) v.findViewById(R.id.feeaback)).setText("星空");
        // The abnormal flag makes the server answer with the code 105 account message.
        server.findUserByPhone(phone).abnormal = true;
        v.findViewById(R.id.make).performClick();
        String exception = "您当前的账号使用异常（code=105），请稍后重试或联系客服邮箱处理";
        waitFor("exception message", () -> exception.equals(ShadowToast.getTextOfLatestToast()));
        idle(3000);
        // Three seconds later the toast is unchanged, so no later poll replaced the exception
        // message.
        assertEquals(exception, ShadowToast.getTextOfLatestToast());

        server.findUserByPhone(phone).abnormal = false;
        // QUERY_TIME "1,1" with JOB_TIME "3" lets the polls run out before the job is done, so the
        // last poll gives the busy message no sooner than 2000 ms after the click.
        System.setProperty(StubServer.QUERY_TIME, "1,1");
        System.setProperty(StubServer.JOB_TIME, "3");
        long start = System.currentTimeMillis();
        v.findViewById(R.id.make).performClick();
        waitFor("the busy message", () -> "当前AI繁忙，请重新绘制".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(System.currentTimeMillis() - start >= 2000);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void refusedAndRunningJobCodes() throws Exception {
        // Without a server dueTime the request is refused with the -2 message, even though
        // "ismember" is set locally.
        String phone = login(false);
        SharedUtil.putBoolean("ismember", true);
        MakeimageActivity a = open("以字成画初级");
        View v = screen(a);
        ((EditText) v.findViewById(R.id.feeaback)).setText("星空");
        v.findViewById(R.id.make).performClick();
        waitFor("-2 message", () -> "您还不是会员，开通会员后即可使用AI绘画".equals(ShadowToast.getTextOfLatestToast()));

        // -1: a job of this user still runs; the request is sent again after delayTime
        StubServer.User user = server.findUserByPhone(phone);
        user.dueTime = "2099-01-01 00:00:00";
        System.setProperty(StubServer.JOB_TIME, "2");
        // Sends an earlier job for the same token directly, so the screen's next request finds a
        // job still running; the listener ignores every callback.
        Getmtdate.getmktdate("/Apis/Aihuihua/addHuihua3", "{\"apiType\":\"text\",\"text\":\"先前\",\"userToken\":\""
                + user.token + "\"}", new Getmtdate.OndateListener() {
            public void onNext(String s) {
            }

            public void onCompleted() {
            }

            public void onError(Throwable e) {
            }
        });
        waitFor("the earlier job", () -> user.jobRequest() != null);
        // Cleared before the click so the retried job itself finishes without delay.
        System.clearProperty(StubServer.JOB_TIME);
        long start = System.currentTimeMillis();
        v.findViewById(R.id.make).performClick();
        assertEquals("星空", result(a).getStringExtra("titlems"));
        // The retry waits at least 2000 ms, and the last recorded request carries the new prompt.
        assertTrue(System.currentTimeMillis() - start >= 2000);
        assertEquals("星空", user.jobRequest().get("text").getAsString());
    }

    private String login(boolean member) throws Exception {
        // %04d pads the counter: users = 12 gives "13640040012".
        String phone = String.format("1364004%04d", ++users);
        OneKeyLoginActivity login = Robolectric.buildActivity(OneKeyLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        login.findViewById(R.id.login).performClick();
        waitFor("login", () -> SharedUtil.getString("userID") != null);
        if (member) {
            server.findUserByPhone(phone).dueTime = "2099-01-01 00:00:00";
            SharedUtil.putBoolean("ismember", true);
        }
        return phone;
    }

    private static Intent make(String text) {
        // An explicit intent on the application context, carrying only the "text" extra that picks
        // the mode.
        return new Intent(RuntimeEnvironment.getApplication(), MakeimageActivity.class).putExtra("text", text);
    }

    private static MakeimageActivity open(String text) {
        return Robolectric.buildActivity(MakeimageActivity.class, make(text)).setup().get();
    }

    private static View screen(MakeimageActivity a) {
        // The fragment placed in frameLayout holds the views the tests click.
        return a.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView();
    }

    private static View cell(View root, int list, int position) {
        // Runs 50 ms of looper time so the list lays out its rows; a position with no bound holder
        // would return null here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return ((RecyclerView) root.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void idle(long millis) throws Exception {
        // Uses wall-clock time rather than looper time; the condition turns true once millis have
        // gone by.
        long end = System.currentTimeMillis() + millis;
        waitFor("time to pass", () -> System.currentTimeMillis() > end);
    }

    private static Intent result(MakeimageActivity a) throws Exception {
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent, since getNextStartedActivity removes each
        // intent it returns.
        waitFor("the result screen", () -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(AimakesuccessActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Runs the work posted by the button click before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message() {
        // The dialog's message text is read from android.R.id.message.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
