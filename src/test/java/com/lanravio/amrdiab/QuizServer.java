package com.lanravio.amrdiab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import com.squareup.picasso.Picasso;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the quiz stand-in (stubs/quiz-server) for a test class and points the JVM's HTTP proxy at
 * it, so the app's own base URLs reach it; with the steps that tests take through the app.
 */
public class QuizServer extends ExternalResource {
    Process process;
    int port;

    @Override
    protected void before() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        process = new ProcessBuilder("python3", "stubs/quiz-server/server.py", "" + port)
                .redirectErrorStream(true).start();
        // The stand-in prints one line once it listens.
        new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
    }

    @Override
    protected void after() {
        process.destroy();
    }

    /**
     * Runs the main looper's tasks one at a time, waiting for the network while it has none, until
     * done holds. One at a time, as Sound_activity's timer reposts itself with no delay.
     */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
        }
    }

    /**
     * The view in activity's window whose text is text.
     */
    public static View withText(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (((TextView) view).getText().toString().equals(text)) {
                return view;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    /**
     * Opens the home screen, presses its button labelled label and opens the screen it starts.
     */
    public static <T extends Activity> T openFromHome(Class<T> screen, String label) {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        withText(home, label).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Opens the home screen until its score panel shows total. The score was posted on another
     * connection than the panel's request, so the first request may come before it lands.
     */
    public static void assertHomeTotal(String total) throws InterruptedException {
        for (int tries = 1; ; tries++) {
            final MainActivity home = Robolectric.setupActivity(MainActivity.class);
            runUntil(() -> home.score_user.getText().length() > 0);
            if (tries == 20 || home.score_user.getText().toString().equals(total)) {
                assertEquals(total, home.score_user.getText().toString());
                return;
            }
            Thread.sleep(100);
        }
    }

    /**
     * Drops Picasso's one instance. Robolectric drops its threads' pending messages between
     * tests, so an image load left unfinished by an earlier test never ends, and a later load of
     * that image would wait on it; a test that loads images starts with a new instance.
     */
    public static void newPicasso() throws ReflectiveOperationException {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }
}
