package stub.backend;

import java.util.Map;

/** Starline, Gali Desawar and Roulette markets and their bids. */
class MarketApi {

    static void register(Map<String, Backend.Handler> routes) {
    }
}
