package stub.backend;

import static stub.backend.Json.obj;

import java.util.Map;

/** Profile: payout details (KYC) and MPIN, both stored on the account. */
class ProfileApi {

    static void register(Map<String, Backend.Handler> routes) {
        routes.put("/api/kyc.php?type=edit", (req, st) -> {
            Map<String, String> acc = st.account(req.p("id"));
            if (acc == null) {
                return obj("error", "true", "msg", "No such user");
            }
            for (String k : new String[]{"googlepay", "phonepe", "paytm", "bank_details", "address"}) {
                acc.put(k, req.p(k));
            }
            return obj("error", "false", "msg", "Payment details saved");
        });
        routes.put("/api/mpin.php", (req, st) -> {
            Map<String, String> acc = st.account(req.p("id"));
            if (acc == null) {
                return obj("error", "true", "msg", "No such user");
            }
            if (!req.p("mpin").matches("\\d{4,}")) {
                return obj("error", "true", "msg", "MPIN must be at least 4 digits");
            }
            acc.put("mpin", req.p("mpin"));
            acc.put("mpin_id", req.p("mpin_id"));
            return obj("error", "false", "msg", "MPIN generated successfully");
        });
    }
}
