package stub.backend;

import java.util.Map;

/** Bid and result histories, computed from the stored bids and results. */
class HistoryApi {

    static void register(Map<String, Backend.Handler> routes) {
    }
}
