package com.belroza.cw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.belroza.cw.translate.translate.Translate;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import gl.DeviceGL;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import translate.TranslateServer;

/**
 * The Android host's part under Robolectric: builds AndroidLauncher, runs its frames on a GL thread
 * of its own while the main looper runs on the calling thread, starts the services and activities
 * the app asks for, delivers touches to the game's view and tells what the app did.
 */
final class Host implements AutoCloseable {
    static final int WIDTH = 480;
    static final int HEIGHT = 800;
    static final String SERVER = "stubs/remote-config.properties";
    private static final List<String> APP_TAGS = Arrays.asList("WWW", "ads", "Ads", "Ava");

    final AndroidLauncher launcher;
    final List<Activity> activities = new ArrayList<>();
    final List<String> started = new ArrayList<>();
    private final AndroidGraphics graphics;
    private final Thread glThread;
    private volatile boolean running = true;
    private volatile Throwable glError;
    private int startId;

    private Host() throws Exception {
        if (System.getProperty(Translate.URL_PROPERTY) == null) {
            System.setProperty(Translate.URL_PROPERTY, new TranslateServer().url());
        }
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        activities.add(launcher);
        graphics = (AndroidGraphics) launcher.getGraphics();
        run(10);
        glThread = new Thread(this::frames, "GLThread");
        glThread.start();
        if (!until(() -> graphics.getFrameId() > 0, 30000)) {
            throw new AssertionError("no frame ran");
        }
    }

    static Host start() throws Exception {
        return new Host();
    }

    /** Starts with the remote config server's values in that file; null: no server. */
    static Host start(String remoteConfigServer) throws Exception {
        if (remoteConfigServer == null) {
            System.clearProperty(FirebaseRemoteConfig.SERVER_PROPERTY);
        } else {
            System.setProperty(FirebaseRemoteConfig.SERVER_PROPERTY, remoteConfigServer);
        }
        return new Host();
    }

    private void frames() {
        try {
            GL10 gl = DeviceGL.create();
            graphics.onSurfaceCreated(gl, null);
            graphics.setGL20((GL20) gl);
            graphics.onSurfaceChanged(gl, WIDTH, HEIGHT);
            while (running) {
                graphics.onDrawFrame(gl);
                Thread.sleep(16);
            }
        } catch (InterruptedException e) {
            // the host stops
        } catch (Throwable t) {
            glError = t;
        }
    }

    /** The main looper runs for ms while frames go on; then the app's requests are carried out. */
    void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            startRequested();
            if (glError != null) {
                throw new AssertionError("the game failed on the GL thread", glError);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Runs until the condition holds; false when timeoutMs passed first. */
    boolean until(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            run(10);
        }
        return true;
    }

    private void startRequested() {
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        Intent service;
        while ((service = app.getNextStartedService()) != null) {
            started.add(service.getComponent().getShortClassName());
            Robolectric.buildService(LifeManager.class, service).create().startCommand(0, ++startId);
        }
        // A press held over several frames asks several times; one screen opens, as on a device
        // where the first start covers the game.
        Intent intent;
        boolean language = false;
        while ((intent = app.getNextStartedActivity()) != null) {
            started.add(intent.getComponent().getShortClassName());
            if (!language && LanguageActivity.class.getName().equals(intent.getComponent().getClassName())) {
                language = true;
                activities.add(Robolectric.buildActivity(LanguageActivity.class, intent).setup().get());
            }
        }
    }

    /** Runs r on the GL thread before the next frame's render, and waits for it. */
    void onGl(Runnable r) {
        CountDownLatch done = new CountDownLatch(1);
        launcher.postRunnable(() -> {
            r.run();
            done.countDown();
        });
        if (!until(() -> done.getCount() == 0, 5000)) {
            throw new AssertionError("no frame ran");
        }
    }

    void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        graphics.getView().dispatchTouchEvent(event);
        event.recycle();
        // One whole frame sees the touch; the app's requests wait until it is over.
        long frame = graphics.getFrameId();
        long end = System.currentTimeMillis() + 5000;
        while (graphics.getFrameId() < frame + 2 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** A tap at screen pixels x, y (y down), held for one whole frame. */
    void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    Screen screen() {
        return ((Main) launcher.getApplicationListener()).getScreen();
    }

    SharedPreferences prefs() {
        return launcher.getSharedPreferences(Config.preferencesCollectWords, Context.MODE_PRIVATE);
    }

    /** The ad dialog that AndroidLauncher built, shown or not. */
    AlertDialog dialog() {
        return field(launcher, "alert");
    }

    /** A private field of the app's own code, read as the host's report and the tests need it. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object owner, String name, Object value) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    Activity front() {
        for (int i = activities.size() - 1; i > 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return launcher;
    }

    String report() {
        StringBuilder out = new StringBuilder();
        Activity front = front();
        out.append("in front: ").append(front.getClass().getSimpleName())
                .append(front.isFinishing() ? " (finished)" : "").append('\n');
        out.append("game screen: ").append(screen() == null ? "none" : screen().getClass().getSimpleName()).append('\n');
        out.append("preferences CollectWords: ").append(prefs().getAll()).append('\n');
        AlertDialog dialog = dialog();
        if (dialog != null) {
            out.append("dialog: \"").append(shadowOf(dialog).getMessage()).append("\"")
                    .append(dialog.isShowing() ? " showing" : " hidden");
            if (dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
                out.append(", Watch ").append(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled() ? "enabled" : "disabled");
            }
            out.append('\n');
        }
        if (ShadowToast.getLatestToast() != null) {
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        out.append("started: ").append(started).append('\n');
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (APP_TAGS.contains(item.tag)) {
                out.append("log ").append(item.type == Log.ERROR ? "E/" : "I/").append(item.tag).append(": ").append(item.msg).append('\n');
            }
        }
        return out.toString();
    }

    /** The process ends: frames and the refill poller stop. */
    @Override
    public void close() throws InterruptedException {
        running = false;
        glThread.join(5000);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof LifeLogic) {
                thread.interrupt();
                thread.join(5000);
            }
        }
    }
}
