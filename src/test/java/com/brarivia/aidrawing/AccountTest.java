/*
 * Robolectric tests that drive the account screens against a stub backend, the server field
 * inherited from the base class, and check what lands in SharedUtil and on screen. Helpers log in
 * through the real phone-login screen, read the next started activity and view text, and build due
 * dates relative to now. Others fire a pull-to-refresh by calling the private listener directly,
 * or cut the network. Tests pause the MainActivity controller while another screen runs and resume
 * it afterwards, so the main screen reacts to the stored login. waitFor is used wherever a backend
 * answer arrives later.
 */
package com.brarivia.aidrawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brarivia.aidrawing.entity.FirstEvent;
import com.brarivia.aidrawing.utils.SharedUtil;
import com.brarivia.aidrawing.view.main.activity.MainActivity;
import com.brarivia.aidrawing.view.main.fragment.MyActivity;
import com.brarivia.aidrawing.view.sonview.my.ComplaintActivity;
import com.brarivia.aidrawing.view.sonview.my.ContactmeActivity;
import com.brarivia.aidrawing.view.sonview.my.ExampleActivity;
import com.brarivia.aidrawing.view.sonview.my.FeedbackActivity;
import com.brarivia.aidrawing.view.sonview.my.MemberActivity;
import com.brarivia.aidrawing.view.sonview.my.SetcentreActivity;
import com.brarivia.aidrawing.view.sonview.my.course.CourseActivity;
import com.brarivia.aidrawing.view.sonview.my.login.OneKeyLoginActivity;
import com.brarivia.aidrawing.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubserver.StubServer;

/** Jobs 5, 8, 9 and 21: login and logout, the My page (tab and screen), the Home trial and complaint. */
public class AccountTest extends AppTestBase {

    /**
     * A null intent gives a bare login screen. The helper returns only once the screen finishes,
     * which happens only after savelogin succeeds, so callers can read SharedUtil right away.
     */
    private static void login(Intent intent, String phone) throws Exception {
        OneKeyLoginActivity a = Robolectric.buildActivity(OneKeyLoginActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.phone)).setText(phone);
        a.findViewById(R.id.login).performClick();
        waitFor("the login", a::isFinishing);
    }

    /**
     * Takes the next intent from the shadow's queue, so each call sees the following start; it
     * throws if nothing was started.
     */
    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Reads the view's text as a String; the view is assumed to be a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Formats now plus n days in the yyyy-MM-dd HH:mm:ss form used for due times. For example,
     * days(-1) is one day ago, an expired date, and days(30) is a month ahead.
     */
    private static String days(double n) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + (long) (n * 86400000L)));
    }

    /**
     * Returns once the screen has switched the refresh indicator off, meaning its answer was
     * handled.
     */
    private static void pullToRefresh(Activity a) throws Exception {
        SwipeRefreshLayout srl = startRefresh(a);
        waitFor("the refresh", () -> !srl.isRefreshing());
    }

    /**
     * SwipeRefreshLayout has no public way to fire its listener, so the private mListener field is
     * read by reflection. setRefreshing(true) first matches what a real pull does, so the screen's
     * completion can clear it.
     */
    private static SwipeRefreshLayout startRefresh(Activity a) throws Exception {
        SwipeRefreshLayout srl = a.findViewById(R.id.srl);
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(srl)).onRefresh();
        return srl;
    }

    /**
     * With no active network info, the app's connectivity checks report no network.
     */
    private static void noNetwork() {
        Context c = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Asserts the newest dialog is still showing before reading its message, so a dismissed dialog
     * fails the test.
     */
    private static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Checks that an empty number only toasts, logs in from the Home button, expects membership on
     * the next tap, then signs out through settings and checks that everything was cleared.
     */
    @Test
    public void loginStoresTheUserAndLogoutClearsIt() throws Exception {
        OneKeyLoginActivity empty = Robolectric.buildActivity(OneKeyLoginActivity.class).setup().get();
        empty.findViewById(R.id.login).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());

        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        main.findViewById(R.id.homebutton9).performClick();
        assertEquals(OneKeyLoginActivity.class.getName(), next(main));
        // Main is paused while the login screen runs and resumed after, as when the login screen
        // covers it.
        c.pause();
        login(null, "13900000021");
        c.resume();
        StubServer.User u = server.findUserByPhone("13900000021");
        assertEquals(u.token, SharedUtil.getString("userID"));
        assertEquals("13900000021", SharedUtil.getString("phonenumber"));
        assertEquals(u.nickname, SharedUtil.getString("username"));
        main.findViewById(R.id.homebutton9).performClick();
        // Once logged in, the same Home button opens the membership screen instead of login.
        assertEquals(MemberActivity.class.getName(), next(main));

        main.findViewById(R.id.tab_my).performClick();
        // artifact is written once the My panel has loaded; waiting for it means sign-out must
        // clear a value the panel really wrote.
        waitFor("the panel", () -> SharedUtil.getString("artifact") != null);
        main.findViewById(R.id.rl5).performClick();
        c.pause();
        SetcentreActivity set = Robolectric.buildActivity(SetcentreActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        set.findViewById(R.id.signout).performClick();
        assertTrue(set.isFinishing());
        c.resume();
        // ismember and memberstate are not strings, so they are left out of this null check.
        for (String k : new String[]{"userID", "phonenumber", "username", "headimgurl", "userIDS", "artifact", "membershipduetime"}) {
            assertNull(k, SharedUtil.getString(k));
        }
        // After sign-out, resuming must show the not-logged-in view again, and protected rows must
        // send the user to login.
        assertTrue(main.findViewById(R.id.nologin).isShown());
        main.findViewById(R.id.rl5).performClick();
        assertEquals("请登录后在进行操作", ShadowToast.getTextOfLatestToast());
        assertEquals(OneKeyLoginActivity.class.getName(), next(main));
    }

    /**
     * Covers the logged-out My tab, login from its button, the panel fields and every row's target
     * screen. It then checks sharing, the update check, WeChat binding and the offline case.
     */
    @Test
    public void myTabShowsTheServersPanelAfterLogin() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        main.findViewById(R.id.tab_my).performClick();
        assertTrue(main.findViewById(R.id.nologin).isShown());
        // This is the label with no appStore stored;
        // channelPicksTheVersionLabelAndTheInvitationUrl covers the other channels.
        assertEquals("h1.0", text(main, R.id.versionnametext));
        main.findViewById(R.id.rl1).performClick();
        assertEquals("请登录后在进行操作", ShadowToast.getTextOfLatestToast());
        assertEquals(OneKeyLoginActivity.class.getName(), next(main));
        assertEquals("立即登录", text(main, R.id.signoutid));
        main.findViewById(R.id.signoutid).performClick();
        c.pause();
        login(shadowOf(main).getNextStartedActivity(), "13900000008");
        c.resume();
        waitFor("the panel", () -> main.findViewById(R.id.myphonely).isShown() && SharedUtil.getString("InvitationUrl") != null);
        StubServer.User u = server.findUserByPhone("13900000008");
        assertFalse(main.findViewById(R.id.nologin).isShown() || main.findViewById(R.id.signoutid).isShown());
        assertEquals("账号：" + u.account, text(main, R.id.mynumber));
        assertEquals("账号：13900000008", text(main, R.id.myphone));
        assertEquals("立即开通", text(main, R.id.openmemberbtn));
        assertTrue(main.findViewById(R.id.vipnot).isShown());
        // With no appStore stored, the invitation link carries store=hw.
        assertEquals(server.base + "/share/aidrawing?store=hw", SharedUtil.getString("InvitationUrl"));

        // rows and screens are parallel arrays: rl1 opens the course, rl7 examples, rl2 feedback,
        // rl4 contact and rl5 settings.
        int[] rows = {R.id.rl1, R.id.rl7, R.id.rl2, R.id.rl4, R.id.rl5};
        Class<?>[] screens = {CourseActivity.class, ExampleActivity.class, FeedbackActivity.class, ContactmeActivity.class, SetcentreActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), next(main));
        }
        main.findViewById(R.id.rl3).performClick();
        // rl3 starts a chooser, so the actual share intent sits inside EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(SharedUtil.getString("InvitationUrl")));
        main.findViewById(R.id.rl6).performClick();
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.imagemyheard).performClick();
        // No WeChat app exists under Robolectric, so the avatar tap only toasts; the authorization
        // answer is then fed to WXEntryActivity directly.
        assertEquals("用户未安装微信", ShadowToast.getTextOfLatestToast());
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp answer = new SendAuth.Resp();
        // A new SendAuth.Resp defaults to an OK errCode, so it goes to wxLogin together with the
        // stored userToken.
        answer.code = "wx-13900000008";
        wx.onResp(answer);
        waitFor("the binding", wx::isFinishing);
        assertEquals(u.token, SharedUtil.getString("userID"));
        assertEquals("13900000008", SharedUtil.getString("phonenumber"));
        // Binding keeps the token and phone but replaces the stored name with the server's WeChat
        // nickname.
        assertEquals("微信用户" + u.id, SharedUtil.getString("username"));
        // Offline, rl4 only toasts and starts no screen.
        noNetwork();
        main.findViewById(R.id.rl4).performClick();
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Steps vtype from 3 down to 0 with 30 days left, then tests the display cutoff between 712
     * and 713 days, an expired date and an unknown token.
     */
    @Test
    public void myTabMembershipRulesAndExpiredLogin() throws Exception {
        login(null, "13900000010");
        StubServer.User u = server.findUserByPhone("13900000010");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_my).performClick();
        waitFor("the first panel", () -> SharedUtil.getString("artifact") != null);
        // badges[vtype] is the drawable expected for that vtype; index 0 is filler because vtype 0
        // shows vipnot and no badge.
        int[] badges = {0, R.drawable.icon_yera, R.drawable.icon_yjvip, R.drawable.icon_mont};
        for (int vtype = 3; vtype >= 0; vtype--) {
            u.vtype = vtype;
            u.dueTime = days(30);
            pullToRefresh(main);
            assertTrue(SharedUtil.getBoolean("ismember"));
            // Only the yyyy-MM-dd part of the due time is displayed.
            assertEquals(u.dueTime.substring(0, 10), text(main, R.id.memberdatenumber));
            assertEquals("续费会员", text(main, R.id.openmemberbtn));
            assertEquals(vtype == 0, main.findViewById(R.id.vipnot).isShown());
            assertEquals(vtype != 0, main.findViewById(R.id.viptext).isShown());
            if (vtype > 0) {
                assertEquals(badges[vtype], shadowOf(((ImageView) main.findViewById(R.id.viptypeimage)).getDrawable()).getCreatedFromResId());
            }
        }
        // At 712.1 days ahead, the due date row and button stay visible; at 713.1 days, both are
        // hidden.
        for (int d = 712; d <= 713; d++) {
            u.dueTime = days(d + 0.1);
            pullToRefresh(main);
            assertEquals(d == 712, main.findViewById(R.id.memberdatenumberly).isShown());
            assertEquals(d == 712, main.findViewById(R.id.openmemberbtn).isShown());
        }
        // A due time one day in the past turns ismember false and returns the button to 立即开通.
        u.dueTime = days(-1);
        pullToRefresh(main);
        assertFalse(SharedUtil.getBoolean("ismember"));
        assertFalse(main.findViewById(R.id.memberdatenumberly).isShown());
        assertEquals("立即开通", text(main, R.id.openmemberbtn));
        assertTrue(main.findViewById(R.id.vipnot).isShown());

        // An unknown token acts as an expired login: the refresh must clear userID and open the
        // login screen.
        SharedUtil.putString("userID", "expired");
        pullToRefresh(main);
        assertNull(SharedUtil.getString("userID"));
        assertEquals(OneKeyLoginActivity.class.getName(), next(main));
    }

    /**
     * Starts a refresh, then destroys the activity before the answer arrives; the answer must
     * still update memberstate and ismember.
     */
    @Test
    public void anAnswerAfterTheScreenIsLeftIsStillStored() throws Exception {
        login(null, "13900000012");
        StubServer.User u = server.findUserByPhone("13900000012");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.tab_my).performClick();
        waitFor("the first panel", () -> SharedUtil.getString("artifact") != null);
        u.vtype = 2;
        u.dueTime = days(30);
        startRefresh(c.get());
        c.pause().stop().destroy();
        waitFor("the stored membership", () -> SharedUtil.getInt("memberstate") == 2 && SharedUtil.getBoolean("ismember"));
    }

    /**
     * Each appStore value sets the version label's prefix and the store query in the invitation
     * link; 小米 gets no query.
     */
    @Test
    public void channelPicksTheVersionLabelAndTheInvitationUrl() throws Exception {
        login(null, "13900000011");
        String[][] cases = {{"vivo", "v1.0", "?store=vivo"}, {"oppo", "o1.0", "?store=oppo"}, {"小米", "x1.0", ""}};
        for (String[] c : cases) {
            SharedUtil.putString("appStore", c[0]);
            // Cleared so the wait below passes only once this run's link has been stored.
            SharedUtil.putString("InvitationUrl", null);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(c[1], text(main, R.id.versionnametext));
            // MyActivity must show the same label as the My tab.
            assertEquals(c[1], text(Robolectric.buildActivity(MyActivity.class).setup().get(), R.id.versionnametext));
            waitFor("the link", () -> SharedUtil.getString("InvitationUrl") != null);
            assertEquals(server.base + "/share/aidrawing" + c[2], SharedUtil.getString("InvitationUrl"));
        }
    }

    /**
     * A due time 800 days out makes the panel greet a lifetime member while still showing the
     * date.
     */
    @Test
    public void myActivityShowsThePanelThroughApiRetrofit() throws Exception {
        login(null, "13900000009");
        StubServer.User u = server.findUserByPhone("13900000009");
        u.dueTime = days(800);
        // Right after create, the name view holds its placeholder; only after start and resume
        // does the server's nickname replace it.
        ActivityController<MyActivity> c = Robolectric.buildActivity(MyActivity.class).create();
        MyActivity my = c.get();
        assertEquals("获取微信头像", text(my, R.id.mynametext));
        c.start().resume();
        waitFor("the panel", () -> text(my, R.id.mynametext).equals(u.nickname));
        assertEquals("账号：13900000009", text(my, R.id.myphone));
        assertEquals("账号：" + u.account, text(my, R.id.mynumber));
        assertEquals("尊敬的永久版会员，您好~", text(my, R.id.membertext));
        assertEquals(u.dueTime.substring(0, 10), text(my, R.id.memberdatenumber));
        my.findViewById(R.id.imgclose).performClick();
        assertTrue(my.isFinishing());
    }

    /**
     * Public and static so EventBus can reach the subscriber method; it records each FirstEvent
     * message.
     */
    public static class Events {
        final List<String> msgs = new ArrayList<>();

        @Subscribe
        public void on(FirstEvent e) {
            msgs.add(e.getMsg());
        }
    }

    /**
     * Complaint opens its own screen. The used-up free trial posts shuaxinguser and shows a dialog
     * without granting membership. Losing the network shows a dialog on resume.
     */
    @Test
    public void homeComplaintTrialAndNoNetwork() throws Exception {
        login(null, "13900000005");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        main.findViewById(R.id.complaint).performClick();
        assertEquals(ComplaintActivity.class.getName(), next(main));

        Events probe = new Events();
        EventBus.getDefault().register(probe);
        main.findViewById(R.id.freeuse).performClick();
        waitFor("the trial answer", () -> probe.msgs.contains("shuaxinguser"));
        // Unregistered right away so the probe does not linger on the shared default bus.
        EventBus.getDefault().unregister(probe);
        assertEquals("免费体验名额已领完，开通会员即可使用全部功能", dialogMessage());
        assertFalse(SharedUtil.getBoolean("ismember"));

        noNetwork();
        // Pausing and resuming runs the network check again, which now fails.
        c.pause().resume();
        assertEquals("当前网络不可用，请检查网络设置后重试", dialogMessage());
    }
}
