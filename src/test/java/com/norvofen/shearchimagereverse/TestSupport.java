/*
 * Static setup runs once per JVM: it makes a temporary directory for stored objects and routes
 * every https URL to WebStandIn, which answers from WEB_PAGES. launch starts S3StandInServer if
 * needed, builds MainActivity through its full start sequence and drains the main looper.
 * waitUntil, idle and pressBack drive the looper afterwards, and describe prints a view tree.
 * Tests fill WEB_PAGES before the code under test opens a URL.
 */
package com.norvofen.shearchimagereverse;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvofen.shearchimagereverse.view.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import s3standin.S3StandInServer;

/**
 * What the tests share: the S3 stand-in server at the s3.endpoint setting, a web stand-in for https
 * pages (the reverse-search check's Google pages), and launching the app as the platform does.
 */
public final class TestSupport {
    /**
     * A fresh temporary directory per JVM, handed to the server as its storage root.
     */
    public static final File STORAGE;
    private static S3StandInServer server;
    /** Path of an https page → {status, body}. Paths without an answer fail as if offline. */
    public static final Map<String, Object[]> WEB_PAGES = new HashMap<>();

    static {
        try {
            STORAGE = Files.createTempDirectory("s3storage").toFile();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        try {
            // Only https goes to WebStandIn; returning null leaves other protocols with the JVM's
            // built-in handlers.
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new WebStandIn() : null);
        } catch (Error alreadySet) {
            // one factory per JVM
        }
    }

    private TestSupport() {
    }

    public static synchronized void startServer() {
        // Synchronized and idempotent: later calls reuse the running server until stopServer.
        if (server != null) return;
        String endpoint = System.getProperty("s3.endpoint");
        server = new S3StandInServer(Integer.parseInt(endpoint.substring(endpoint.lastIndexOf(':') + 1)),
                STORAGE, new File("stubs/s3data"));
        server.start();
    }

    public static synchronized void stopServer() {
        server.stop();
        server = null;
    }

    /** Starts the app's launcher activity with the storage server running. */
    public static ActivityController<MainActivity> launch() {
        startServer();
        // setup drives create, start, post-create, resume and visible, as the platform does for a
        // launch.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Drains the main looper, so work posted during startup has run before the test looks.
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; background work goes on meanwhile. */
    public static void waitUntil(Callable<Boolean> condition) {
        // Ten seconds of real time in all; each round sleeps 10 ms so that background threads can
        // progress, then advances the main looper by 50 ms of its clock.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            }
        } catch (Exception e) {
            // Only exceptions from the condition or the sleep are wrapped here; the timeout's
            // AssertionError is an Error and passes through unchanged.
            throw new AssertionError(e);
        }
    }

    /** The device's Back key. */
    public static void pressBack(Activity activity) {
        // Down then up, as a real press does; the idle afterwards runs what the press posted to
        // the main looper.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /**
     * Robolectric's Activity shadow makes Back finish the activity; the platform's Back pops the fragment
     * back stack first. Registered for all tests in robolectric.properties.
     */
    @Implements(Activity.class)
    public static class PlatformBack extends ShadowActivity {
        @RealObject
        private Activity real;

        @Implementation
        protected void onBackPressed() {
            // @Direct calls Activity's own onBackPressed past every shadow; calling it plainly
            // would land back in this method.
            reflector(Platform.class, real).onBackPressed();
        }

        @ForType(Activity.class)
        interface Platform {
            @Direct
            void onBackPressed();
        }
    }

    /** The view tree under a view, one line per view: class, id, visibility and text. */
    public static String describe(View view, String indent) {
        // One line per view, indented two spaces per level, e.g. a hidden TextView with id title
        // gives: TextView #title (gone) "Hi".
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            line.append(" #").append(RuntimeEnvironment.getApplication().getResources().getResourceEntryName(view.getId()));
        }
        // VISIBLE adds nothing; any other state is GONE or INVISIBLE.
        if (view.getVisibility() != View.VISIBLE) line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        if (view instanceof TextView) line.append(" \"").append(((TextView) view).getText()).append('"');
        line.append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                line.append(describe(((ViewGroup) view).getChildAt(i), indent + "  "));
            }
        }
        return line.toString();
    }

    /**
     * Every https connection becomes an HttpURLConnection answered from WEB_PAGES by path alone,
     * so host and query are ignored.
     */
    private static class WebStandIn extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) {
            return new HttpURLConnection(url) {
                private Object[] page() throws IOException {
                    // Looked up again on every call, so the next call sees a page added or changed
                    // mid-test.
                    Object[] page = WEB_PAGES.get(url.getPath());
                    if (page == null) throw new IOException("offline: " + url);
                    return page;
                }

                @Override
                public void connect() throws IOException {
                    page();
                }

                @Override
                public int getResponseCode() throws IOException {
                    // Entries must be {Integer status, String body}; other types fail the casts.
                    return (Integer) page()[0];
                }

                @Override
                public InputStream getInputStream() throws IOException {
                    // The body bytes use the JVM's default charset.
                    return new ByteArrayInputStream(((String) page()[1]).getBytes());
                }

                @Override
                public void disconnect() {
                }

                @Override
                public boolean usingProxy() {
                    return false;
                }
            };
        }
    }
}
