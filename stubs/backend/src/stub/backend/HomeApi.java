package stub.backend;

import static stub.backend.Json.obj;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The home's data: version, organisation settings, server time, main markets, notifications. */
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
    }
}
