package com.zalrovan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalrovan.appscode1.SavedData;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stub.backend.Backend;

/** Starts the backend stand-in once per test JVM and seeds it afresh for every test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @Before
    public void freshBackend() throws Exception {
        Backend.reset();
        SavedData.setMyappContext(RuntimeEnvironment.getApplication());
    }

    /** Runs the paused main looper until cond holds (at most 15 s), so Volley's answers arrive. */
    public static void idleUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15_000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
