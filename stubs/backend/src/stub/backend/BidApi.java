package stub.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Main-market bids: number lists and the bid endpoints of the main markets. */
class BidApi {

    static void register(Map<String, Backend.Handler> routes) {
        routes.put("/api/number_master.php", (req, st) -> {
            List<Object> rows = new ArrayList<>();
            for (String n : numbers(req.p("type").isEmpty() ? req.p("sub_game") : req.p("type"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("number", n);
                rows.add(row);
            }
            return rows;
        });
        // bid_array: "digits-points-session|" per bid (session "" for jodi and red brackets)
        routes.put("/api/multibid_game.php?type=start", (req, st) -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (String bid : req.p("bid_array").split("\\|")) {
                String[] f = bid.split("-", -1);
                if (f.length == 3) {
                    rows.add(row("digits", f[0], "points", f[1], "session", f[2]));
                }
            }
            return answer(st.placeBids("main", req, rows), rows.size());
        });
        // one sangam bid: digits and digits2
        routes.put("/api/game.php?type=start", (req, st) -> answer(st.placeBids("main", req,
                List.of(row("digits", req.p("digits"), "digits2", req.p("digits2"), "points", req.p("points"),
                        "session", req.p("session")))), 1));
    }

    private static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> answer(String refusal, int bids) {
        return refusal == null ? Json.obj("error", "false", "bid_error", "", "msg", bids + " bid(s) placed successfully")
                : Json.obj("error", "true", "bid_error", refusal, "msg", refusal);
    }

    /**
     * The numbers of a list: digits; two-digit jodis; red brackets (a digit with itself or with
     * the digit 5 away); panas, three digits in rising order with 0 counted as 10, single (all
     * different), double (two the same) or triple; "sangam" is every pana.
     */
    static List<String> numbers(String list) {
        List<String> out = new ArrayList<>();
        switch (list) {
            case "Single Digits":
            case "Left Digit":
            case "Right Digit":
                for (int d = 0; d < 10; d++) out.add(String.valueOf(d));
                break;
            case "Jodi Digits":
            case "Jodi":
                for (int d = 0; d < 100; d++) out.add(String.format("%02d", d));
                break;
            case "Red Bracket":
                for (int d = 0; d < 10; d++) out.add(d + "" + d);
                for (int d = 0; d < 10; d++) out.add(d + "" + (d + 5) % 10);
                break;
            default:
                for (int a = 1; a <= 10; a++) {
                    for (int b = a; b <= 10; b++) {
                        for (int c = b; c <= 10; c++) {
                            int same = (a == b ? 1 : 0) + (b == c ? 1 : 0);
                            String kind = same == 0 ? "Single Pana" : same == 1 ? "Double Pana" : "Triple Pana";
                            if (list.equals(kind) || list.equals("sangam")) {
                                out.add("" + a % 10 + b % 10 + c % 10);
                            }
                        }
                    }
                }
        }
        return out;
    }
}
