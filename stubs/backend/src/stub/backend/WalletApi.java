package stub.backend;

import static stub.backend.Json.obj;

import java.util.Map;

/** The wallet: balances and money moves, all computed from the ledger. */
class WalletApi {

    static void register(Map<String, Backend.Handler> routes) {
        routes.put("/api/check_avail_amount.php", (req, st) ->
                obj("error", "false", "avail_amount", State.money(st.balance(req.p("user_id")))));
    }
}
