package stub.backend;

import static stub.backend.Json.obj;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Starline, Gali Desawar and Roulette markets and their bids. Starline slots ("starline") and
 * Gali Desawar games ("gd") are seeded; roulette rounds follow from the "roulette" record: rounds
 * of `minutes` each, aligned on `start`. A round takes bets until a minute before it ends; from
 * then its result is declared, a digit computed from the round's date and time, and stored.
 */
class MarketApi {

    static void register(Map<String, Backend.Handler> routes) {
        routes.put("/api/starline_game_name.php", (req, st) -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> m : st.list("starline")) {
                if (m.get("market").equals(req.p("market"))) {
                    rows.add(market(m, "name1", m.get("name1").substring(0, 5), "open_pana", "open_digit"));
                }
            }
            return rows;
        });
        routes.put("/api/multibid_starlinegame.php", (req, st) -> bid(st, req, "starline", "name1", "open"));
        routes.put("/api/game_name_gd.php", (req, st) -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> m : st.list("gd")) {
                rows.add(market(m, "open_time", m.get("open_time"), "jodi"));
            }
            return rows;
        });
        routes.put("/api/game_gd.php?type=start", (req, st) -> bid(st, req, "gd", "open_time", ""));
        routes.put("/api/roulette_game.php", (req, st) -> {
            int len = len(st), first = first(st);
            String date = req.p("declared").isEmpty() ? State.today() : req.p("declared");
            int from = req.p("time").isEmpty() ? first
                    : first + Math.max(0, (LocalTime.parse(req.p("time")).toSecondOfDay() - first) / len * len);
            int count = req.p("time").isEmpty() ? 86400 : Integer.parseInt(st.single("roulette").getOrDefault("rows", "5"));
            List<Object> rows = new ArrayList<>();
            for (int i = 0; i < count && from + i * len < 86400; i++) {
                Map<String, Object> r = round(st, date, from + i * len, len);
                if (req.p("declared").isEmpty() || r.get("declare") != null) {
                    rows.add(r);
                }
            }
            return rows;
        });
        routes.put("/api/roulette_declare.php", (req, st) -> {
            Map<String, Object> r = round(st, req.p("curdate"), req.p("g_id"));
            return List.of(obj("id", r.get("id"), "declare", r.get("declare")));
        });
        routes.put("/api/roulette_gaming.php?type=start", (req, st) -> {
            Map<String, Object> r = round(st, State.today(), req.p("g_id"));
            if (r.get("declare") != null) {
                return obj("error", "true", "msg", "Bid Time Closed");
            }
            String refused = st.placeBids("roulette", req, List.of(obj2("digits", req.p("digits"), "points", req.p("points"))));
            return refused != null ? obj("error", "true", "msg", refused)
                    : obj("error", "false", "bid_error", "", "msg", "Bid placed successfully");
        });
        routes.put("/api/roulette_gaming.php?type=view", (req, st) -> {
            List<Object> rows = new ArrayList<>();
            double rate = Double.parseDouble(st.org().getOrDefault("roulette_per_point", "9"));
            for (Map<String, String> b : st.list("bid")) {
                if (b.get("kind").equals("roulette") && b.get("u_id").equals(req.p("u_id"))
                        && (req.p("date").isEmpty() || b.get("date").equals(req.p("date")))
                        && (req.p("g_id").isEmpty() || b.get("g_id").equals(req.p("g_id")))) {
                    Object declare = round(st, b.get("date"), b.get("g_id")).get("declare");
                    Map<String, Object> row = new LinkedHashMap<>(b);
                    row.put("digits_view", b.get("digits"));
                    row.put("declare", declare == null ? "0" : "1");
                    row.put("Winamt", b.get("digits").equals(declare)
                            ? State.money(Double.parseDouble(b.get("points")) * rate) : "0");
                    rows.add(row);
                }
            }
            return rows;
        });
    }

    /** A seeded game as its list answers it: the time field under its name, results "" when not given. */
    private static Map<String, Object> market(Map<String, String> m, String timeKey, String time, String... results) {
        Map<String, Object> row = new LinkedHashMap<>(m);
        row.put(timeKey, time);
        for (String k : results) {
            row.putIfAbsent(k, "");
        }
        row.putIfAbsent("force_close", "0");
        row.put("game_date", State.today());
        return row;
    }

    /**
     * Stores the bids of bid_array ("digits-points[-session]|..."), while the game's time (field
     * timeKey; a starline slot's to the minute, as its list gives it) is still ahead today and the
     * game is not closed.
     */
    private static Object bid(State st, Backend.Request req, String kind, String timeKey, String session) {
        Map<String, String> game = st.find(kind, "id", req.p("g_id"));
        if (game == null || "1".equals(game.get("force_close")) || !LocalTime.parse(
                kind.equals("starline") ? game.get(timeKey).substring(0, 5) : game.get(timeKey)).isAfter(LocalTime.now())) {
            return obj("error", "true", "msg", "Bid Time Closed");
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (String item : req.p("bid_array").split("\\|")) {
            String[] f = item.split("-", -1);
            if (f.length >= 2) {
                rows.add(obj2("digits", f[0], "points", f[1], "session", f.length > 2 ? f[2] : session));
            }
        }
        String refused = st.placeBids(kind, req, rows);
        return refused != null ? obj("error", "true", "msg", refused) : obj("error", "false", "msg", "Bid placed successfully");
    }

    /** Length of a round in seconds. */
    private static int len(State st) {
        return Integer.parseInt(st.single("roulette").get("minutes")) * 60;
    }

    /** Start of the day's first round, in seconds. */
    private static int first(State st) {
        return LocalTime.parse(st.single("roulette").get("start")).toSecondOfDay() % len(st);
    }

    private static Map<String, Object> round(State st, String date, String id) {
        return round(st, date, first(st) + (Integer.parseInt(id) - 1) * len(st), len(st));
    }

    /** The round from `from` (second of the day) on that date, its result declared once bets are closed. */
    private static Map<String, Object> round(State st, String date, int from, int len) {
        String id = String.valueOf(from / len + 1);
        String fromTime = LocalTime.ofSecondOfDay(from).format(State.TIME);
        Map<String, String> result = null;
        for (Map<String, String> r : st.list("roulette_result")) {
            if (r.get("g_id").equals(id) && r.get("date").equals(date)) {
                result = r;
            }
        }
        int closed = from + len - 60;
        if (result == null && (date.compareTo(State.today()) < 0
                || date.equals(State.today()) && LocalTime.now().toSecondOfDay() >= closed)) {
            result = st.add("roulette_result", obj2("g_id", id, "date", date, "from_time", fromTime,
                    "declare", String.valueOf(Math.floorMod((date + " " + fromTime).hashCode(), 10))));
        }
        return obj("id", id, "from_time", fromTime, "to_time", LocalTime.ofSecondOfDay((from + len) % 86400).format(State.TIME),
                "declare", result == null ? null : result.get("declare"), "close", "0");
    }

    private static Map<String, String> obj2(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }
}
