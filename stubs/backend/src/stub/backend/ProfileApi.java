package stub.backend;

import java.util.Map;

/** Profile: payout details (KYC) and MPIN. */
class ProfileApi {

    static void register(Map<String, Backend.Handler> routes) {
    }
}
