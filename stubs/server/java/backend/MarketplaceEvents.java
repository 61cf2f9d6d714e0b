package backend;

import static backend.Backend.is;
import static backend.Backend.ok;

import java.util.Map;

/**
 * Stands in for the company's backend: the marketplace of trips no driver holds, from which a
 * driver picks one for himself.
 */
final class MarketplaceEvents {

    private MarketplaceEvents() {
    }

    static void register(Backend b) {
        b.on("getMarketplaceTrips", c -> ok(null, "trips", b.trips(t -> is(t, "marketplace"))));
        b.on("selfAssignedTrip", c -> {
            Map<String, Object> t = TripEvents.open(b, c.body.get("assignId"));
            if (!is(t, "marketplace")) throw new Backend.Fail("This trip was already taken");
            t.put("driverId", c.user().get("_id"));
            t.put("jobStatus", "accepted");
            t.put("acceptedAt", Backend.now());
            return ok("Trip " + t.get("tripId") + " is yours");
        });
    }
}
