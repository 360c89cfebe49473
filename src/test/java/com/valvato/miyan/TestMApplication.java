package com.valvato.miyan;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;
import com.valvato.miyan.module.others.util.ActivityStack;
import com.valvato.miyan.module.others.util.DialogUtils;
import com.valvato.miyan.module.others.util.SharedPrefsHelper;
import com.valvato.miyan.module.others.util.ToastUtils;

import java.lang.reflect.Field;

/**
 * Robolectric runs this in place of MApplication (it picks Test&lt;name&gt; by itself). Each test is a fresh
 * start of the app: Fresco's SoLoader gets its test mode and Fresco decodes without native code (there is no
 * native library folder here), and what a former test left in the app's static state in the shared sandbox
 * (preferences singleton, current dialog and toast, activity list) is dropped, as a new process would.
 */
public class TestMApplication extends MApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        drop(SharedPrefsHelper.class, "instance");
        drop(DialogUtils.class, "dialog");
        drop(ToastUtils.class, "toast");
        drop(ActivityStack.class, "activityList");
        super.onCreate();
        ImagePipelineConfig.Builder config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
        config.experiment().setNativeCodeDisabled(true);
        Fresco.initialize(this, config.build());
    }

    private static void drop(Class<?> cls, String staticField) {
        try {
            Field field = cls.getDeclaredField(staticField);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
