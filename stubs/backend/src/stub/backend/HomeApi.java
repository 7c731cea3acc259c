package stub.backend;

import static stub.backend.Json.obj;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The home's data: version, organisation settings, server time, main markets, notifications, chat. */
class HomeApi {

    static void register(Map<String, Backend.Handler> routes) {
        routes.put("/api/version.php", (req, st) -> List.of(st.single("version")));
        routes.put("/api/organisation.php", (req, st) -> List.of(st.org()));
        routes.put("/api/date_time.php", (req, st) ->
                obj("error", "false", "date", State.today(), "time", LocalTime.now().format(State.TIME)));
        routes.put("/api/game_name.php", (req, st) -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> m : st.list("market")) {
                Map<String, Object> row = new LinkedHashMap<>(m);
                row.put("name1", m.get("name"));
                row.putIfAbsent("force_close", "0");
                row.put("game_date", State.today());
                for (String k : new String[]{"open_pana", "open_digit", "close_digit", "close_pana"}) {
                    row.putIfAbsent(k, "");
                }
                rows.add(row);
            }
            return rows;
        });
        routes.put("/api/notifications.php", (req, st) -> st.list("notification"));
        routes.put("/api/notify_me.php", (req, st) -> {
            Map<String, String> acc = st.account(req.p("id"));
            if (acc == null) {
                return obj("error", "true", "msg", "No such user");
            }
            acc.put("notify_me", req.p("notify_me").equals("1") ? "1" : "0");
            return obj("error", "false", "msg", "Notification setting saved");
        });
        // chat: the user's messages and the admin's, oldest first; a seeded row names its user by mobile
        routes.put("/api/chat.php?type=view", (req, st) -> {
            Map<String, String> acc = st.account(req.p("user_id"));
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> m : st.list("chat")) {
                if (acc != null && (acc.get("id").equals(m.get("user_id")) || acc.get("mobile").equals(m.get("mobile")))) {
                    Map<String, Object> row = obj("id", m.get("id"), "admin_id", m.getOrDefault("admin_id", ""),
                            "user_id", acc.get("id"), "message", m.getOrDefault("message", ""));
                    for (String k : new String[]{"media", "media_type", "date_time", "source"}) {
                        row.put(k, m.getOrDefault(k, ""));
                    }
                    rows.add(row);
                }
            }
            return rows;
        });
        routes.put("/api/chat.php?type=send", (req, st) -> {
            if (st.account(req.p("user_id")) == null) {
                return obj("error", "true", "msg", "No such user");
            }
            if (req.p("message").trim().isEmpty()) {
                return obj("error", "true", "msg", "Type a message");
            }
            Map<String, String> m = new LinkedHashMap<>();
            m.put("user_id", req.p("user_id"));
            m.put("message", req.p("message"));
            m.put("date_time", State.now());
            m.put("source", "client");
            st.add("chat", m);
            return obj("error", "false", "msg", "Message sent");
        });
    }
}
