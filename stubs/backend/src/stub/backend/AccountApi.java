package stub.backend;

import static stub.backend.Json.obj;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Accounts: customer.php (registration, login, user_details, change_pass). */
class AccountApi {
    static final String CUSTOMER = "/api/customer.php";

    static void register(Map<String, Backend.Handler> routes) {
        routes.put(CUSTOMER + "?type=registration", (req, st) -> {
            if (req.p("mobile").isEmpty() || req.p("password").isEmpty()) {
                return obj("error", "true", "msg", "Mobile number and password are required");
            }
            if (st.find("account", "mobile", req.p("mobile")) != null) {
                return obj("error", "true", "msg", "Mobile number already registered");
            }
            Map<String, String> fields = new LinkedHashMap<>();
            for (String k : new String[]{"fullname", "username", "mobile", "email", "password"}) {
                fields.put(k, req.p(k));
            }
            fields.put("token", req.headers.getOrDefault("authnew", ""));
            return session(st.addAccount(fields), "Registration successful");
        });
        routes.put(CUSTOMER + "?type=login", (req, st) -> {
            Map<String, String> acc = st.find("account", "mobile", req.p("mobile"));
            if (acc == null || !acc.get("password").equals(req.p("password"))) {
                return obj("error", "true", "msg", "Invalid mobile number or password");
            }
            if (!"0".equals(acc.get("suspend"))) {
                return obj("error", "true", "msg", "Your account is suspended");
            }
            return session(acc, "Login successful");
        });
        routes.put(CUSTOMER + "?type=user_details", (req, st) -> {
            Map<String, String> acc = st.account(req.p("id"));
            if (acc == null) {
                return obj("error", "true", "msg", "No such user");
            }
            return List.of(details(acc));
        });
        routes.put(CUSTOMER + "?type=change_pass", (req, st) -> {
            Map<String, String> acc = st.account(req.p("id"));
            if (acc == null) {
                return obj("error", "true", "msg", "No such user");
            }
            if (req.p("password").isEmpty()) {
                return obj("error", "true", "msg", "Enter a password");
            }
            acc.put("password", req.p("password"));
            return obj("error", "false", "msg", "Password changed successfully");
        });
    }

    /** The account as registration and login answer it. */
    static Map<String, Object> session(Map<String, String> acc, String msg) {
        return obj("error", "false", "msg", msg, "id", acc.get("id"), "fullname", acc.get("fullname"),
                "username", acc.get("username"), "mobile", acc.get("mobile"), "email", acc.get("email"));
    }

    /** The account as user_details answers it (no password; trash null while the account stands). */
    static Map<String, Object> details(Map<String, String> acc) {
        Map<String, Object> d = new LinkedHashMap<>();
        for (String k : new String[]{"id", "fullname", "uidai", "username", "mobile", "email", "cref_code", "photo",
                "dob", "facebook", "address"}) {
            d.put(k, acc.get(k));
        }
        d.put("trash", acc.get("trash"));
        for (String k : new String[]{"paytm", "phonepe", "googlepay", "bank_details", "notify_me", "suspend", "betting"}) {
            d.put(k, acc.get(k));
        }
        return d;
    }
}
