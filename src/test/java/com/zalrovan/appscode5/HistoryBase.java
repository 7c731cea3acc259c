/*
 * Seeds bids by posting them through the app's own Volley queue to the same endpoints the bid
 * screens use, and reads the history lists back as the user sees them. The post-based helpers
 * build form parameters and block until the answer arrives. rows and tap lay the list out at a
 * fixed size so every row has a view holder. answered tracks the requests an action queues until
 * all of them finish. The picker, reset and refusal helpers drive the date filter and check that a
 * list refused with 401 is asked for only once.
 */
package com.zalrovan.appscode5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.zalrovan.AppTestBase;
import com.zalrovan.R;
import com.zalrovan.appscode1.SavedData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import stub.backend.Backend;

/** Bids placed through the stand-in's bid endpoints as the bid screens send them; the history lists as shown. */
abstract class HistoryBase extends AppTestBase {

    /** A bid row's texts: game, digits, points, amount and, once declared, the win. */
    static final int[] BID = {R.id.tv_game, R.id.tv_digits, R.id.tv_points, R.id.tv_amount, R.id.tv_win};

    /**
     * Sends alternating key/value arguments as a form POST and idles until the answer arrives. A
     * repeated key keeps its last value, and an odd count fails at kv[i + 1].
     */
    static String post(String url, String... kv) {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        AtomicReference<String> out = new AtomicReference<>();
        RequestQueue queue = SavedData.getRequestQueue(RuntimeEnvironment.getApplication());
        // Success stores the body and failure stores "failed: ..." plus the error, so the wait
        // below ends in both cases.
        queue.add(new StringRequest(Request.Method.POST, url, out::set, e -> out.set("failed: " + e)) {
            @Override
            protected Map<String, String> getParams() {
                return p;
            }
        });
        // The wait runs on the main looper, so callers get the answer synchronously.
        idleUntil(() -> out.get() != null);
        return out.get();
    }

    /** Posts a bid (type=start, the seeded user) and checks the stand-in took it. */
    static void bid(String url, String... kv) {
        // Puts "type=start" and the seeded user's id ahead of the caller's pairs, so every bid is
        // sent as that account.
        String[] all = new String[kv.length + 4];
        System.arraycopy(new String[]{"type", "start", "u_id", account().get("id")}, 0, all, 0, 4);
        System.arraycopy(kv, 0, all, 4, kv.length);
        String answer = post(url, all);
        // The answer body is the assertion message, so a failed bid shows exactly what came back.
        assertTrue(answer, answer.contains("\"error\":\"false\""));
    }

    /** Main-market bids, bid_array "digits-points-session|...", as GameNormal sends them. */
    static void mainBids(String market, String sub, String bidArray) {
        Map<String, String> m = Backend.state().find("market", "name", market);
        bid("https://games.example/api/multibid_game.php", "g_id", m.get("id"), "from_time", m.get("from_time"),
                "to_time", m.get("to_time"), "game_name", market, "sub_game", sub, "bid_array", bidArray);
    }

    /** Starline bids on a slot, as GameStarline sends them. */
    static void starlineBids(Map<String, String> slot, String sub, String bidArray) {
        // The time is the first five characters of name1 with seconds appended; a name1 beginning
        // "09:15" gives "09:15:00".
        String time = slot.get("name1").substring(0, 5) + ":00";
        bid("https://starline.example/api/multibid_starlinegame.php", "g_id", slot.get("id"), "from_time", time,
                "to_time", "", "game_name", time, "sub_game", sub, "bid_array", bidArray, "market", slot.get("market"));
    }

    /**
     * Returns the seeded Starline row at index i.
     */
    static Map<String, String> slot(int i) {
        return Backend.state().list("starline").get(i);
    }

    /** Gali desawar bids on the seeded game i, as GameGaliDesawar sends them. */
    static void gdBids(int i, String sub, String bidArray) {
        Map<String, String> g = Backend.state().list("gd").get(i);
        bid("https://play.example/api/game_gd.php", "g_id", g.get("id"), "from_time", "00:00:00", "to_time",
                g.get("open_time"), "game_name", g.get("name"), "sub_game", sub, "bid_array", bidArray);
    }

    /** A bet on the running roulette round, as GameRoulette sends it; the round (id, from_time, to_time). */
    static JSONObject rouletteBid(String digit, String points) throws Exception {
        // Asks for the round running now, with the time cut to whole seconds, and uses the first
        // round in the answer.
        JSONObject r = new JSONArray(post("https://games.example/api/roulette_game.php", "time",
                LocalTime.now().withNano(0).toString())).getJSONObject(0);
        // The round's from_time is sent both as game_name and as from_time; the round's id
        // identifies the game.
        bid("https://backend.example/api/roulette_gaming.php", "g_id", r.getString("id"), "game_name", r.getString("from_time"),
                "from_time", r.getString("from_time"), "to_time", r.getString("to_time"), "sub_game", "", "digits", digit, "points", points);
        return r;
    }

    /** The admin declares a round's result. */
    static void declareRound(JSONObject round, String digit) throws Exception {
        // Writes the result directly into the backend's roulette_result list, dated today and
        // keyed by the round's id and from_time.
        Map<String, String> r = new HashMap<>();
        r.put("g_id", round.getString("id"));
        r.put("date", LocalDate.now().toString());
        r.put("from_time", round.getString("from_time"));
        r.put("declare", digit);
        Backend.state().add("roulette_result", r);
    }

    /** Runs the action (or nothing, right after launch), waits for the list it (re)loads, and gives its rows. */
    static List<String> rows(Activity a, Runnable action, int... ids) {
        // Reads the list and its refresh spinner from sl_data; every history screen used with this
        // helper has both.
        RecyclerView rv = a.findViewById(R.id.rv_list);
        SwipeRefreshLayout sl = a.findViewById(R.id.sl_data);
        // A null action only waits, which is the case right after a screen is launched.
        if (action != null) {
            answered(action);
        }
        // right after launch the first load has begun with the spinner on (or is about to, or is done)
        idleUntil(() -> rv.getAdapter() != null && !sl.isRefreshing());
        // A fixed 1080 by 20000 layout gives every row a bound view holder; without it,
        // findViewHolderForAdapterPosition would return null for rows that are not laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = rv.findViewHolderForAdapterPosition(i).itemView;
            StringBuilder sb = new StringBuilder();
            for (int id : ids) {
                TextView t = v.findViewById(id);
                // Hidden views are skipped, so the win column only appears once a result is
                // declared. Shown texts are joined with " | ", for example "Sunrise\nSingle
                // Digits-Open | 1 | 10 | 10 | 95".
                if (t.isShown()) {
                    sb.append(sb.length() == 0 ? "" : " | ").append(t.getText());
                }
            }
            out.add(sb.toString());
        }
        return out;
    }

    static List<String> rows(Activity a, int... ids) {
        return rows(a, null, ids);
    }

    /** Runs the action and idles until every request it put on the app's queue is answered. */
    static void answered(Runnable action) {
        // queued counts distinct requests seen, and open holds those not yet finished.
        AtomicInteger queued = new AtomicInteger();
        Set<Request<?>> open = ConcurrentHashMap.newKeySet();
        RequestQueue.RequestEventListener l = (r, event) -> {
            // The add check counts a request only once, even if it is reported as queued again.
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && open.add(r)) {
                queued.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                open.remove(r);
            }
        };
        RequestQueue queue = SavedData.getRequestQueue(RuntimeEnvironment.getApplication());
        queue.addRequestEventListener(l);
        action.run();
        // Requiring at least one queued request keeps the wait from ending before the action's
        // requests reach the queue.
        idleUntil(() -> queued.get() > 0 && open.isEmpty());
        // The listener is removed so that later actions' requests are not counted here.
        queue.removeRequestEventListener(l);
    }

    /** Picks today, then taps Reset and has today picked again before Reset's answer is in: the rows then. */
    static List<String> rowsOfTodayPickedWhileResetLoads(Activity a, int... ids) {
        // First settle the list on today's date, so the second call starts from a loaded list.
        rows(a, pick(a, LocalDate.now()), ids);
        return rows(a, () -> {
            pick(a, LocalDate.now()).run(); // the picker's OK is handled on the next idle: after Reset, before its answer
            a.findViewById(R.id.tv_reset).performClick();
        }, ids);
    }

    /** Opens the screen with its list refused (401): the list is asked once and the spinner stops. */
    static void refusedOnce(String path, Supplier<Activity> open) {
        // Refuses the path before the screen opens, so its very first list request is the refused
        // one.
        Backend.refuse(path);
        SwipeRefreshLayout sl = open.get().findViewById(R.id.sl_data);
        // Waiting for a hit and a stopped spinner catches both a spinner that stays on and a
        // request that is sent again.
        idleUntil(() -> Backend.hits(path) > 0 && !sl.isRefreshing());
        assertFalse(path, sl.isRefreshing());
        assertEquals(path, 1, Backend.hits(path));
    }

    /** Taps the date and sets that day in the picker (its OK runs on the next idle). */
    static Runnable pick(Activity a, LocalDate d) {
        // The steps are returned as a Runnable so rows and answered can run them while counting
        // the requests they cause.
        return () -> {
            a.findViewById(R.id.tv_date).performClick();
            DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePickerDialog months are zero-based, so LocalDate's month 3 becomes 2.
            dialog.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        };
    }

    /** The row at that position of the screen's list, tapped where its adapter listens. */
    static void tap(Activity a, int position) {
        RecyclerView rv = a.findViewById(R.id.rv_list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        // The click goes to tv_game because that is the view the adapter listens on; clicking the
        // row itself would not reach it.
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_game).performClick();
    }

    /** The day as the bid rows show it ("dd MMM yyyy"). */
    static String day(LocalDate d) {
        // Converts the LocalDate through java.sql.Date and formats it with the default locale,
        // matching what the rows display.
        return new java.text.SimpleDateFormat("dd MMM yyyy").format(java.sql.Date.valueOf(d));
    }
}
