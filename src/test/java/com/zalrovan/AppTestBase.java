/*
 * Gives every test class Robolectric, a freshly seeded Backend, and helpers to launch screens,
 * follow the intents they send and run the paused main looper until Volley's answers land.
 * Requests left over from an earlier test are cancelled and waited for before the new seed, so
 * they cannot touch the new data or its hit counts. Session and orgDetails helpers write
 * preferences the way the app's own screens do, so a test can start past login.
 */
package com.zalrovan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.android.volley.NetworkDispatcher;
import com.android.volley.RequestQueue;
import com.zalrovan.appscode1.SavedData;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stub.backend.Backend;

/** Starts the backend stand-in once per test JVM and seeds it afresh for every test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * JUnit runs this before the first test of each subclass.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @Before
    public void freshBackend() throws Exception {
        // Must run before reset, or a late request from the last test could land on the new seed.
        settleRequests();
        Backend.reset();
        // Points the app's shared holder at this test's Application, which Robolectric creates
        // anew for each test.
        SavedData.setMyappContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Requests currently in a network dispatch; atomic because dispatcher threads change it while
     * the test thread reads it.
     */
    private static final AtomicInteger sending = new AtomicInteger();
    /**
     * The queue the counting listener is on; a new queue gets its own listener once, so no event
     * is counted twice.
     */
    private static RequestQueue watched;

    /**
     * Drops what an earlier test left on the app's request queue and waits for the requests already
     * on the wire, so that their hits on the stand-in are not counted for this test.
     */
    private static void settleRequests() throws InterruptedException {
        RequestQueue queue = SavedData.getRequestQueue(RuntimeEnvironment.getApplication());
        if (queue != watched) {
            watched = queue;
            queue.addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_STARTED) {
                    sending.incrementAndGet();
                } else if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED) {
                    sending.decrementAndGet();
                }
            });
        }
        // Cancelling every request stops waiting ones and their deliveries; ones already on the
        // wire still finish, hence the wait below.
        queue.cancelAll(request -> true);
        // Gives up after 5 s rather than hang, even if requests are still out.
        long end = System.currentTimeMillis() + 5_000;
        while (sending.get() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
    }

    /** The seeded account (mobile 5550123456, password secret12, opening deposit 5000). */
    public static final String MOBILE = "5550123456";

    public static Map<String, String> account() {
        return Backend.state().find("account", "mobile", MOBILE);
    }

    /** Writes the session of the seeded account exactly as Login writes it after type=login. */
    public static void loggedIn() {
        // Writes only these five keys; keys such as uBank appear only after the app reads
        // user_details.
        Map<String, String> acc = account();
        RuntimeEnvironment.getApplication().getSharedPreferences("teraSession", Context.MODE_PRIVATE).edit()
                .putString("uId", acc.get("id"))
                .putString("uFullName", acc.get("fullname"))
                .putString("uUserName", acc.get("username"))
                .putString("uMobile", acc.get("mobile"))
                .putString("uEmail", acc.get("email"))
                .commit();
    }

    /** Writes orgDetails from the stand-in's organisation.php record exactly as Dashboard writes it. */
    public static void orgDetails() {
        Map<String, String> org = Backend.state().org();
        SharedPreferences.Editor e = RuntimeEnvironment.getApplication()
                .getSharedPreferences("orgDetails", Context.MODE_PRIVATE).edit();
        // Each row is the preference key, the organisation field and the default; e.g. point_price
        // is read from point_per_price and becomes "1" when missing.
        String[][] keys = {{"mtkgame", "mtkgame", "0"}, {"strgame", "strgame", "0"}, {"gdgame", "gdgame", "0"},
                {"rougame", "rougame", "0"}, {"app_action", "app_action", "0"}, {"point_price", "point_per_price", "1"},
                {"point_minimum", "min_bid_point", "10"}, {"min_deposit", "min_deposit", "500"},
                {"min_withdrawal", "min_withdrawal", "1000"}, {"wotime", "wotime", ""}, {"wctime", "wctime", ""},
                {"upi", "upi", ""}, {"gpay", "gpay", ""}, {"phonepe", "phonepe", ""}, {"paytm", "paytm", ""},
                {"whatsapp", "whatsapp", ""}};
        for (String[] k : keys) {
            String v = org.get(k[1]);
            // Missing, empty or "null" in any case all fall back to the default: a min_deposit of
            // "NULL" stores "500".
            e.putString(k[0], v == null || v.isEmpty() || v.equalsIgnoreCase("null") ? k[2] : v);
        }
        e.commit();
    }

    /** Firebase as Android starts it: through the manifest's init provider (Robolectric runs none by itself). */
    public static void firebase() {
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class,
                "com.zalrovan.firebaseinitprovider");
    }

    /** Creates, starts and resumes the activity, as the system does for an Intent. */
    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The screen that the activity started last (the Intent it sent), launched as the system would. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        // Consumes the intent, so each started screen can be followed once; implicit intents such
        // as choosers have no component and fail here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            throw new AssertionError("no screen was started from " + from.getClass().getSimpleName());
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return launch(cls, intent);
    }

    /**
     * How often the path was asked, counted half a second after its first request: 1 when the app
     * gives up a request that Backend.refuse answered with 401, many when it sends it again.
     */
    public static int askedAfterRefusal(String path) {
        // The extra half second also runs the looper, so error callbacks and any resends they post
        // get the chance to happen.
        idleUntil(() -> Backend.hits(path) > 0);
        long end = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > end);
        return Backend.hits(path);
    }

    /** Volley's network dispatcher threads alive now: every request queue started adds its own. */
    public static long networkDispatchers() {
        // Looks at every live thread in the JVM, so queues from earlier tests count too.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Runs the paused main looper until cond holds (at most 15 s), so Volley's answers arrive. */
    public static void idleUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15_000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            // idle runs the tasks due now, which is where Volley delivers answers; the sleep gives
            // the network threads time between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and stops waiting without failing.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // Runs once more whether cond held or time ran out; a timeout is not reported here, so the
        // caller's next assertion is what fails.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
