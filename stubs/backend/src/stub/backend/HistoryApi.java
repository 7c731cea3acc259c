package stub.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Bid and result histories, computed from the stored bids and results. */
class HistoryApi {

    static void register(Map<String, Backend.Handler> routes) {
        routes.put("/api/game.php?type=view", (req, st) -> view(st, req, "main"));
        routes.put("/api/starline_game.php?type=view", (req, st) -> view(st, req, "starline"));
        routes.put("/api/game_gd.php?type=view", (req, st) -> view(st, req, "gd"));
    }

    /** The user's bids of that kind, newest first; date, g_id and market narrow them when sent. */
    private static List<Object> view(State st, Backend.Request req, String kind) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> b : st.list("bid")) {
            if (b.get("kind").equals(kind) && b.get("u_id").equals(req.p("u_id")) && when(req.p("date"), b.get("date"))
                    && when(req.p("g_id"), b.get("g_id")) && when(req.p("market"), b.get("market"))) {
                rows.add(0, row(st, b));
            }
        }
        return rows;
    }

    private static boolean when(String sent, String value) {
        return sent.isEmpty() || sent.equals(value);
    }

    /**
     * A bid with digits_view, declare (its game's open result, or its only one, is out), declare1
     * (the close result is out) and Winamt: points times the org's rate for its type when its
     * digits match the declared result, else 0. Results sit on the game's record (market,
     * starline: open_pana, open_digit, close_digit, close_pana; gd: jodi).
     */
    private static Map<String, Object> row(State st, Map<String, String> b) {
        String kind = b.get("kind");
        Map<String, String> g = new LinkedHashMap<>();
        Map<String, String> game = st.find(kind.equals("main") ? "market" : kind, "id", b.get("g_id"));
        if (game != null) {
            g.putAll(game);
        }
        String op = g.getOrDefault("open_pana", ""), od = g.getOrDefault("open_digit", "");
        String cd = g.getOrDefault("close_digit", ""), cp = g.getOrDefault("close_pana", ""), jodi = g.getOrDefault("jodi", "");
        boolean open = b.get("session").equals("open");
        String rate, result;
        switch (b.get("sub_game")) {
            case "Single Digits": rate = "sd"; result = open ? od : cd; break;
            case "Digit": rate = "m1d"; result = od; break;
            case "Jodi Digits": rate = "jd"; result = od + cd; break;
            case "Red Bracket": rate = "rb"; result = od + cd; break;
            case "Half Sangam": rate = "hs"; result = open ? od + "-" + cp : op + "-" + cd; break;
            case "Full Sangam": rate = "fs"; result = op + "-" + cp; break;
            case "Left Digit": rate = "gd_ld"; result = jodi.isEmpty() ? "" : jodi.substring(0, 1); break;
            case "Right Digit": rate = "gd_rd"; result = jodi.isEmpty() ? "" : jodi.substring(1); break;
            case "Jodi Digit": rate = "gd_jd"; result = jodi; break;
            default: // Single, Double, Triple Pana
                rate = (kind.equals("starline") ? "m1" : "") + b.get("sub_game").substring(0, 1).toLowerCase() + "p";
                result = open ? op : cp;
        }
        String digits = b.get("digits") + (b.get("digits2").isEmpty() ? "" : "-" + b.get("digits2"));
        Map<String, Object> row = new LinkedHashMap<>(b);
        row.put("digits_view", digits);
        row.put("declare", (kind.equals("gd") ? jodi : od).isEmpty() ? "0" : "1");
        row.put("declare1", cd.isEmpty() ? "0" : "1");
        row.put("Winamt", !digits.equals(result) ? "0" : State.money(Double.parseDouble(b.get("points"))
                * Double.parseDouble(st.org().getOrDefault(rate + "_per_point", "0"))));
        return row;
    }
}
