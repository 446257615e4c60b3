package com.brarivia.aidrawing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brarivia.aidrawing.utils.SharedUtil;
import com.brarivia.aidrawing.view.main.activity.MainActivity;
import com.brarivia.aidrawing.view.main.activity.WelcomeActivity;
import com.brarivia.aidrawing.view.sonview.my.login.OneKeyLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command (not a test: surefire leaves it out unless asked for by name).
 * Android's host here is Robolectric: it starts the backend stand-in, launches WelcomeActivity,
 * follows it to MainActivity, saves target/screen-main.png and prints the texts on screen. With
 * -Dlogin=<phone> it then logs in on OneKeyLoginActivity as a user would and shows the My tab
 * (target/screen-my.png).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show(welcome, "welcome");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        settle();
        show(main, "main");

        String phone = System.getProperty("login");
        if (phone != null) {
            main.findViewById(R.id.tab_my).performClick();
            controller.pause();
            Intent login = new Intent(main, OneKeyLoginActivity.class);
            OneKeyLoginActivity loginScreen = Robolectric.buildActivity(OneKeyLoginActivity.class, login).setup().get();
            ((EditText) loginScreen.findViewById(R.id.phone)).setText(phone);
            loginScreen.findViewById(R.id.login).performClick();
            waitFor("the login", () -> loginScreen.isFinishing());
            show(loginScreen, "login");
            controller.resume();
            waitFor("the user's panel", () -> SharedUtil.getString("artifact") != null);
            settle();
            show(main, "my");
        }
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = "target/screen-" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + "):" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
