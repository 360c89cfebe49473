package com.valvato.miyan;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * The start (README): runs the backend stand-in on the port of the app's server setting, then the app in
 * Robolectric from its manifest - the Application, then the launcher activity - and follows every activity
 * that the app starts by itself. Each screen is written to target/start/NN-Name.png and its texts are printed.
 * When the app waits for a person, the next of the steps given in -Dstart.steps acts for them
 * (";"-separated: click:&lt;view id&gt;, type:&lt;view id&gt;=&lt;text&gt;, back, restart = start the app again, against the same running server).
 * Not a test: surefire runs it only when named (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private int shots;

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver(Integer.parseInt(System.getProperty("start.port", "8089")));
        try {
            String[] steps = System.getProperty("start.steps", "").split(";");
            int step = 0;
            Activity current = launch(driver);
            while (true) {
                Activity next = null;
                for (int waited = 0; next == null && waited < 6000; waited += 500) {
                    AppDriver.advance(500);
                    next = driver.followStarted();
                }
                if (next != null) {
                    current = next;
                    show(current);
                    continue;
                }
                if (step >= steps.length) {
                    break;
                }
                String s = steps[step++].trim();
                System.out.println("== step: " + s);
                if (s.startsWith("click:")) {
                    AppDriver.view(current, s.substring(6)).performClick();
                } else if (s.startsWith("type:")) {
                    String[] kv = s.substring(5).split("=", 2);
                    ((TextView) AppDriver.view(current, kv[0])).setText(kv[1]);
                } else if (s.equals("back")) {
                    current.onBackPressed();
                } else if (s.equals("restart")) {
                    driver.closeAll();
                    current = launch(driver);
                    continue;
                }
                AppDriver.settle();
                show(current);
            }
        } finally {
            driver.stop();
        }
    }

    private Activity launch(AppDriver driver) throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity activity = driver.start(cls, launcher);
        show(activity);
        return activity;
    }

    private void show(Activity activity) throws Exception {
        Thread.sleep(500); // Fresco decodes images on its own threads
        AppDriver.settle();
        String name = String.format("%02d-%s", ++shots, activity.getClass().getSimpleName());
        File png = new File("target/start/" + name + ".png");
        AppDriver.screenshot(activity, png); // this first draw starts Drawee's 300 ms fade-in (app time);
        AppDriver.advance(300);
        AppDriver.screenshot(activity, png); // here the images are in
        List<String> texts = AppDriver.texts(activity, true);
        System.out.println("== screen " + name + " (" + png.getPath() + "): " + texts);
    }
}
