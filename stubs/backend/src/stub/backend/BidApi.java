package stub.backend;

import java.util.Map;

/** Main-market bids: number lists and the bid endpoints of the main markets. */
class BidApi {

    static void register(Map<String, Backend.Handler> routes) {
    }
}
