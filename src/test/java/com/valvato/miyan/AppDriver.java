package com.valvato.miyan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.valvato.miyan.module.myself.activity.MineLoginNormal;
import com.valvato.miyan.module.others.req.ApiService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for tests and the start: runs the backend stand-in, points the app's server setting at it,
 * starts activities the way the system would (following the intents the app itself sends), lets the app's
 * background requests finish and its timers run, and looks at screens.
 */
public class AppDriver {
    public final BackendServer server;
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    /** The app's background tasks handed over and not yet done (a pool's own counts miss one not yet running). */
    private static final AtomicInteger tasks = new AtomicInteger();
    /** The app's background tasks held back by holdTasks, or null while they run at once. */
    private static List<Runnable> held;

    public AppDriver(int port) {
        server = BackendServer.start(port);
        ApiService.baseUrl = server.baseUrl();
        held = null;
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(final Runnable task) {
                if (held != null) {
                    held.add(task);
                    return;
                }
                tasks.incrementAndGet();
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            task.run();
                        } finally {
                            tasks.decrementAndGet();
                        }
                    }
                });
            }
        });
    }

    public void stop() {
        closeAll();
        server.stop();
    }

    /** Closes every activity started, as the end of the app does; the server runs on. */
    public void closeAll() {
        for (ActivityController<? extends Activity> c : controllers) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        controllers.clear();
    }

    /** Starts an activity as the system would for this intent, and lets it settle. */
    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        settle();
        return c.get();
    }

    /** The activity that the app started most recently by itself, started as the system would; null if none. */
    public Activity followStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        Intent last = next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            last = next;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(last.getComponent().getClassName());
            closeFinished();
            return start(cls, last);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Pauses and resumes the activity, as leaving it for another screen and coming back does. */
    public void leaveAndReturn(Activity activity) {
        for (ActivityController<? extends Activity> c : controllers) {
            if (c.get() == activity) {
                c.pause().stop().restart().start().resume();
            }
        }
        settle();
    }

    /** The next activity the app started since the last look (not started here); it must be of that class. */
    public static Intent started(Class<? extends Activity> cls) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || !cls.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getName() + " started, was " + next);
        }
        return next;
    }

    /** Destroys the activities that finished, as the system would. */
    public void closeFinished() {
        for (ActivityController<? extends Activity> c : controllers) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        settle();
    }

    /**
     * Logs in through the app's login screen against the stand-in, as a person would, and returns the main
     * screen that the app opens then.
     */
    public Activity loginToMain(String phone, String password) {
        Activity login = start(MineLoginNormal.class, new Intent());
        ((TextView) view(login, "edit_phone")).setText(phone);
        ((TextView) view(login, "edit_pwd")).setText(password);
        view(login, "btn_login").performClick();
        settle();
        return followStarted();
    }

    /** From now on the app's background tasks wait, as on a busy phone, so that the user can act before they run. */
    public static void holdTasks() {
        held = new ArrayList<>();
    }

    /** Runs the held tasks here, in order (what fails in one fails the caller, as it would end the app), then settles. */
    public static void runHeldTasks() {
        List<Runnable> run = held;
        held = null;
        for (Runnable task : run) {
            task.run();
        }
        settle();
    }

    /** Runs the main looper until the app's background requests are done and nothing due is left. */
    public static void settle() {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (tasks.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Lets ms of app time pass, with every request and timer due in it run. */
    public static void advance(long ms) {
        settle();
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - t)));
            settle();
        }
    }

    /**
     * The end of a pull gesture on a PullToRefresh list (given by its inner ListView): the list calls the
     * listener that the screen set, as the library does when a pull is released.
     */
    @SuppressWarnings("unchecked")
    public static void pull(ListView list, boolean up) throws ReflectiveOperationException {
        PullToRefreshListView view = (PullToRefreshListView) list.getParent().getParent();
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> listener = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(view);
        if (up) {
            listener.onPullUpToRefresh(view);
        } else {
            listener.onPullDownToRefresh(view);
        }
        settle();
    }

    /** The texts of the activity's visible views, on the screen or scrolled or paged off it. */
    public static List<String> texts(Activity activity) {
        return texts(activity, false);
    }

    /** The texts of the activity's visible views; with onScreen, only those within the screen as last laid out. */
    public static List<String> texts(Activity activity, boolean onScreen) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out, onScreen);
        return out;
    }

    private static void collect(View v, List<String> out, boolean onScreen) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && (!onScreen || v.getGlobalVisibleRect(new Rect()))) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out, onScreen);
            }
        }
    }

    /** Draws the activity's screen at 720x1280 into a PNG file. */
    public static void screenshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The view of the activity with that id name (R.id.&lt;name&gt;). */
    public static View view(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return id == 0 ? null : activity.findViewById(id);
    }
}
