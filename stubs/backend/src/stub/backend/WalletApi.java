package stub.backend;

import static stub.backend.Json.obj;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The wallet: balances and money moves, all computed from the ledger. A UPI deposit is a credit row
 * "failure" until wallet_status settles it; a withdrawal is a "pending" debit; deposit requests
 * (with their screenshot) are "walletreq" records, waiting for the admin.
 */
class WalletApi {
    static final int PAGE = 20;

    static void register(Map<String, Backend.Handler> routes) {
        routes.put("/api/check_avail_amount.php", (req, st) ->
                obj("error", "false", "avail_amount", State.money(st.balance(req.p("user_id")))));

        routes.put("/api/add_wallet.php", (req, st) -> {
            String uid = req.p("f_uid");
            double amount = amount(req.p("amount"));
            if (st.account(uid) == null || amount <= 0) {
                return obj("error", "true", "msg", st.account(uid) == null ? "No such user" : "Enter a valid amount");
            }
            Map<String, String> row = st.ledger(uid, "cr", amount, req.p("title"), req.p("subject"),
                    req.p("description"), "failure", "no");
            row.put("t_method", req.p("t_method"));
            row.put("t_response", req.p("t_response"));
            return obj("error", "false", "msg", "Transaction created", "trans_id", row.get("trans_id"), "amount", row.get("amount"));
        });

        routes.put("/api/wallet_status.php", (req, st) -> {
            Map<String, String> row = st.find("ledger", "trans_id", req.p("trans_id"));
            if (row == null || !row.get("t_type").equals("cr") || !row.get("status").equals("failure")) {
                return obj("error", "true", "msg", row == null ? "No such transaction" : "Transaction already settled");
            }
            row.put("status", req.p("status"));
            row.put("t_method", req.p("t_method"));
            row.put("t_response", req.p("t_response"));
            return obj("error", "false", "msg", "Status updated");
        });

        routes.put("/api/add_wallet_req.php", (req, st) -> {
            byte[] shot = req.files.get("screenshot");
            if (st.account(req.p("userid")) == null || amount(req.p("amount")) <= 0 || shot == null || shot.length == 0) {
                return obj("error", "true", "msg", "Enter the amount, a message and the payment screenshot");
            }
            Map<String, String> r = new LinkedHashMap<>();
            r.put("userid", req.p("userid"));
            r.put("amount", req.p("amount"));
            r.put("descrip", req.p("descrip"));
            r.put("screenshot", req.p("screenshot"));
            r.put("entry_date", State.now());
            r.put("status", "pending");
            r.put("file", Base64.getEncoder().encodeToString(shot));
            st.add("walletreq", r);
            return obj("error", "false", "msg", "Request sent successfully");
        });

        routes.put("/api/view_walletreq.php", (req, st) -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, String> r : st.list("walletreq")) {
                if (r.get("userid").equals(req.p("userid"))) {
                    Map<String, String> row = new LinkedHashMap<>(r);
                    row.remove("file");
                    out.add(0, row);
                }
            }
            return out;
        });

        routes.put("/api/withdraw_request.php", (req, st) -> {
            String uid = req.p("f_uid");
            double amount = amount(req.p("amount"));
            double min = amount(st.org().getOrDefault("min_withdrawal", "0"));
            if (st.account(uid) == null || amount <= 0 || amount < min) {
                return obj("error", "true", "msg", st.account(uid) == null ? "No such user" : "Minimum withdrawal is " + State.money(min));
            }
            if (amount > st.balance(uid)) {
                return obj("error", "true", "msg", "Low points in wallet!");
            }
            Map<String, String> row = st.ledger(uid, "dr", amount, req.p("title"), req.p("subject"),
                    req.p("description"), "pending", "no");
            row.put("req_mthd", req.p("req_mthd"));
            row.put("req_number", req.p("req_number"));
            return obj("error", "false", "msg", "Withdraw request sent");
        });

        // newest first, PAGE rows a page; a page past the last one is not a list (the app's "all loaded")
        routes.put("/api/wallet_history.php", (req, st) -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> r : st.list("ledger")) {
                if (r.get("f_uid").equals(req.p("f_uid")) && matches(req, r, "lottery") && matches(req, r, "log_by")
                        && matches(req, r, "t_type")) {
                    rows.add(0, r);
                }
            }
            int page = req.p("page").isEmpty() ? 1 : Integer.parseInt(req.p("page"));
            int from = (page - 1) * PAGE;
            if (page > 1 && from >= rows.size()) {
                return obj("error", "true", "msg", "No more transactions");
            }
            return rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE, rows.size()));
        });
    }

    private static boolean matches(Backend.Request req, Map<String, String> row, String filter) {
        return req.p(filter).isEmpty() || req.p(filter).equals(row.get(filter));
    }

    private static double amount(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
