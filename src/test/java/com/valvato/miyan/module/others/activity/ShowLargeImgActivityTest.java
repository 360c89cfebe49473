/*
 * Starts the large-image screen through AppDriver with an image URL on the driver's server in the
 * "imageUrl" extra. It waits until Fresco holds the decoded bitmap in its memory cache. Then it
 * long-presses the photo view, taps the save entry of the dialog that opens, and waits for the
 * success toast that names the file written under StoragePaths.miyanDir. A new driver is made
 * before the test and stopped after it.
 */
package com.valvato.miyan.module.others.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.valvato.miyan.AppDriver;
import com.valvato.miyan.R;
import com.valvato.miyan.module.system.constant.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J33 the large image: shown from the "imageUrl" extra, long press saves it. */
@RunWith(RobolectricTestRunner.class)
public class ShowLargeImgActivityTest {
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(0);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // Fresco decodes the image for real
    public void showsTheImageAndLongPressSavesIt() throws InterruptedException {
        String url = driver.server.baseUrl() + "img/topic_big_1.png";
        Bundle extras = new Bundle();
        extras.putString("imageUrl", url);
        ShowLargeImgActivity screen = driver.start(ShowLargeImgActivity.class, new Intent().putExtras(extras));
        // Bounded wait: at most 300 rounds of a 10 ms sleep plus settle, about 3 seconds, ending
        // as soon as the bitmap is cached. The assertion below fails if time ran out.
        for (int i = 0; i < 300 && !Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(url)); i++) {
            Thread.sleep(10);
            AppDriver.settle();
        }
        assertTrue("the image came from the server", Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(url)));

        View photo = AppDriver.view(screen, "photo_drawee_view");
        assertTrue(photo.performLongClick());
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_save_image).performClick();
        // The test expects the saved file to take the last segment of the URL as its name.
        File saved = new File(StoragePaths.miyanDir + "topic_big_1.png");
        String done = screen.getString(R.string.save_image_success, saved.getPath());
        // Saving ends later than the click, so the same bounded wait polls for the expected toast
        // text.
        for (int i = 0; i < 300 && !done.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            AppDriver.settle();
        }
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        // A non-empty file shows that bytes were written, not only that the toast appeared.
        assertTrue(saved.length() > 0);
    }
}
