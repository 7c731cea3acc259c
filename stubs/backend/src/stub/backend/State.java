package stub.backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Everything the stand-in knows: records by kind (org, version, account, ledger, market, bid,
 * notification, ...), each a map of text fields. Seeded from seed.txt, where a line is
 * `kind field=value|field=value`; a value `now+M` / `now-M` becomes the time M minutes from now
 * (HH:mm:ss, kept within today). `org` and `version` are single records.
 */
public class State {
    public static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    public static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern REL = Pattern.compile("now([+-]\\d+)");

    private final Map<String, List<Map<String, String>>> lists = new HashMap<>();
    private int nextId = 1;

    State(List<String> seed) {
        LocalTime now = LocalTime.now();
        for (String line : seed) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            int sp = line.indexOf(' ');
            String kind = line.substring(0, sp);
            Map<String, String> rec = new LinkedHashMap<>();
            for (String field : line.substring(sp + 1).split("\\|")) {
                int eq = field.indexOf('=');
                rec.put(field.substring(0, eq).trim(), relative(field.substring(eq + 1).trim(), now));
            }
            if (kind.equals("org") || kind.equals("version")) {
                single(kind).putAll(rec);
            } else if (kind.equals("account")) {
                String deposit = rec.remove("deposit");
                Map<String, String> acc = addAccount(rec);
                if (deposit != null) {
                    ledger(acc.get("id"), "cr", Double.parseDouble(deposit), "Added to", "Wallet", "Opening deposit", "success", "no");
                }
            } else {
                add(kind, rec);
            }
        }
    }

    private static String relative(String value, LocalTime now) {
        Matcher m = REL.matcher(value);
        if (!m.matches()) {
            return value;
        }
        long minutes = Long.parseLong(m.group(1));
        long secs = Math.max(1, Math.min(86399, now.toSecondOfDay() + minutes * 60));
        return LocalTime.ofSecondOfDay(secs).format(TIME);
    }

    public List<Map<String, String>> list(String kind) {
        return lists.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    public Map<String, String> single(String kind) {
        List<Map<String, String>> l = list(kind);
        if (l.isEmpty()) {
            l.add(new LinkedHashMap<>());
        }
        return l.get(0);
    }

    public Map<String, String> org() {
        return single("org");
    }

    /** Stores a record of that kind, giving it the next id unless it has one. */
    public Map<String, String> add(String kind, Map<String, String> rec) {
        if (!rec.containsKey("id")) {
            rec.put("id", String.valueOf(nextId++));
        }
        list(kind).add(rec);
        return rec;
    }

    public Map<String, String> find(String kind, String field, String value) {
        for (Map<String, String> r : list(kind)) {
            if (value.equals(r.get(field))) {
                return r;
            }
        }
        return null;
    }

    public Map<String, String> account(String id) {
        return find("account", "id", id);
    }

    public Map<String, String> addAccount(Map<String, String> fields) {
        Map<String, String> acc = new LinkedHashMap<>();
        for (String k : new String[]{"fullname", "uidai", "username", "mobile", "email", "cref_code", "photo",
                "dob", "facebook", "address", "paytm", "phonepe", "googlepay", "bank_details", "mpin"}) {
            acc.put(k, "");
        }
        acc.put("notify_me", "1");
        acc.put("suspend", "0");
        acc.put("betting", "1");
        acc.putAll(fields);
        return add("account", acc);
    }

    /** The wallet: credits that succeeded, less every debit that is not refused. */
    public double balance(String uid) {
        double sum = 0;
        for (Map<String, String> r : list("ledger")) {
            if (!uid.equals(r.get("f_uid"))) {
                continue;
            }
            double amt = Double.parseDouble(r.get("amount"));
            if (r.get("t_type").equals("cr") && r.get("status").equals("success")) {
                sum += amt;
            } else if (r.get("t_type").equals("dr") && !r.get("status").equals("failure")
                    && !r.get("status").equals("rejected")) {
                sum -= amt;
            }
        }
        return sum;
    }

    /** Adds a wallet row; lottery is "yes" for bids and wins, "no" for money moves. */
    public Map<String, String> ledger(String uid, String tType, double amount, String title, String subject,
                                      String description, String status, String lottery) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("f_uid", uid);
        r.put("trans_id", "TXN" + System.nanoTime());
        r.put("type", "WALLET");
        r.put("title", title);
        r.put("subject", subject);
        r.put("description", description);
        r.put("t_type", tType);
        r.put("amount", money(amount));
        r.put("date", now());
        r.put("status", status);
        r.put("lottery", lottery);
        r.put("log_by", "customer");
        return add("ledger", r);
    }

    /**
     * Stores bids that the user's wallet covers and debits it, or refuses them all. Each row is
     * a "bid" record: kind (main, starline, gd, roulette), u_id, g_id, game_name, sub_game,
     * session, digits, digits2, points, point_per_price, total_amt, from_time, to_time, market,
     * date_time, date. Rows hold those fields (digits, points, ...) that differ per bid; the
     * common ones come from the request. Returns the refusal message, or null when stored.
     */
    public String placeBids(String kind, Backend.Request req, List<Map<String, String>> rows) {
        String uid = req.p("u_id");
        if (account(uid) == null) {
            return "No such user";
        }
        double price = Double.parseDouble(org().getOrDefault("point_per_price", "1"));
        double total = 0;
        for (Map<String, String> row : rows) {
            total += Double.parseDouble(row.get("points")) * price;
        }
        if (rows.isEmpty() || total <= 0) {
            return "No Bid Added";
        }
        if (total > balance(uid)) {
            return "Low points in wallet!";
        }
        for (Map<String, String> row : rows) {
            Map<String, String> bid = new LinkedHashMap<>();
            bid.put("kind", kind);
            for (String k : new String[]{"u_id", "g_id", "game_name", "sub_game", "session", "from_time", "to_time", "market"}) {
                bid.put(k, req.p(k));
            }
            bid.put("digits", "");
            bid.put("digits2", "");
            bid.putAll(row);
            double amt = Double.parseDouble(bid.get("points")) * price;
            bid.put("point_per_price", money(price));
            bid.put("total_amt", money(amt));
            bid.put("date_time", now());
            bid.put("date", today());
            add("bid", bid);
            ledger(uid, "dr", amt, bid.get("game_name"), bid.get("sub_game"),
                    "Bid on " + bid.get("digits") + (bid.get("digits2").isEmpty() ? "" : "-" + bid.get("digits2")),
                    "success", "yes");
        }
        return null;
    }

    public static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    public static String today() {
        return LocalDate.now().format(DATE);
    }

    public static String now() {
        return LocalDateTime.now().format(DATE_TIME);
    }
}
