package com.valvato.miyan;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;
import com.valvato.miyan.module.others.util.SharedPrefsHelper;

import java.lang.reflect.Field;

/**
 * Robolectric runs this in place of MApplication (it picks Test&lt;name&gt; by itself). Each test is a fresh
 * start of the app: Fresco's SoLoader gets its test mode and Fresco decodes without native code (there is no
 * native library folder here), and the preferences singleton that a former test left in the shared sandbox is
 * dropped, as a new process would.
 */
public class TestMApplication extends MApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        try {
            Field instance = SharedPrefsHelper.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        ImagePipelineConfig.Builder config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
        config.experiment().setNativeCodeDisabled(true);
        Fresco.initialize(this, config.build());
    }
}
