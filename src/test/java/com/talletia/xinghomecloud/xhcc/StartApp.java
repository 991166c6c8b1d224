package com.talletia.xinghomecloud.xhcc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubs.server.LoopbackServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): mvn -q test -Dtest=StartApp [-Dstart.click=id1,id2]. Starts the
 * loopback server (the box stand-in is the Robolectric shadow named in robolectric.properties),
 * launches the launcher the manifest names, and on each screen prints its views (ids, texts) and
 * saves target/start-N.png; then clicks the given ids in turn, following the activities they start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private int shots;

    @Test
    public void start() throws Exception {
        LoopbackServer.start();
        Context app = RuntimeEnvironment.getApplication();
        Activity screen = follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        for (String id : System.getProperty("start.click", "").split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            View view = screen.findViewById(app.getResources().getIdentifier(id.trim(), "id", app.getPackageName()));
            System.out.println("click " + id + (view == null ? ": no such view" : ""));
            if (view != null) {
                view.performClick();
                Intent next = settle(screen);
                if (next != null) {
                    screen = follow(next);
                }
            }
        }
    }

    /** Starts the activity of the intent, shows it, and goes on with those it starts by itself. */
    private Activity follow(Intent intent) throws Exception {
        while (true) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(type, intent).setup().get();
            // lets the guide's texts fade in (within the 1 s the splash shows its logo)
            shadowOf(screen.getMainLooper()).idleFor(Duration.ofMillis(900));
            show(screen);
            Intent next = settle(screen);
            if (next == null) {
                return screen;
            }
            intent = next;
        }
    }

    /** Lets the screen's timers run; returns the activity it started, if any. */
    private static Intent settle(Activity screen) {
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next != null && next.getComponent() != null ? next : null;
    }

    private void show(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        System.out.println("== screen " + (++shots) + ": " + screen.getClass().getName());
        print(root, "  ");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", "start-" + shots + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id)
                    + (text.isEmpty() ? "" : " \"" + text + "\""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
