package backend;

import static backend.Backend.bool;
import static backend.Backend.is;
import static backend.Backend.num;
import static backend.Backend.ok;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the company's backend: the marketplace of trips no driver holds, from which a
 * driver picks one for himself, and the phone calls waiting in the office (dispatchCalls) that an
 * operator hands to a driver.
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

        // the company's web dashboard (an operator): "dispatch" makes a waiting call the driver's trip
        // at once (his app rings with newDispatchCall); "ring" puts the caller through to the driver
        // (callDriver), who answers with driverCallResponse; "answer" is the caller's word on it
        b.route("POST /admin/dispatchCalls/{id}/dispatch", c -> {
            Map<String, Object> call = waiting(b, c), d = driver(b, call, c);
            Map<String, Object> t = trip(b, call, d);
            b.push((String) d.get("_id"), "newDispatchCall", ok("New dispatch call", "dispatch", b.tripView(t)));
            return ok("Call dispatched to " + d.get("displayName"));
        });
        b.route("POST /admin/dispatchCalls/{id}/ring", c -> {
            Map<String, Object> call = waiting(b, c), d = driver(b, call, c);
            if (call.get("ringing") != null) throw new Backend.Fail("The call is ringing for another driver");
            call.put("ringing", d.get("_id"));
            // the caller is known to the driver's app by the call's id
            Map<String, Object> client = new LinkedHashMap<>(map(call.get("priorityClient")));
            client.put("_id", call.get("_id"));
            client.put("address", call.get("jobOriginAddress"));
            b.push((String) d.get("_id"), "callDriver", ok(null, "client", client));
            return ok("Ringing " + d.get("displayName"));
        });
        b.on("driverCallResponse", c -> {
            Map<String, Object> call = b.need("dispatchCalls", c.body.get("clientId"));
            if (!c.user().get("_id").equals(call.remove("ringing"))) throw new Backend.Fail("This call is not for you");
            if (bool(c.body.get("isAccept"))) {
                call.put("driverId", c.user().get("_id"));
                call.put("driverLatitude", num(c.body.get("latitude")));
                call.put("driverLongitude", num(c.body.get("longitude")));
            }
            return null; // the caller answers, through the office
        });
        b.route("POST /admin/dispatchCalls/{id}/answer", c -> {
            Map<String, Object> call = b.need("dispatchCalls", c.params.get("id"));
            if (call.get("driverId") == null) throw new Backend.Fail("No driver has taken this call");
            Map<String, Object> d = b.need("users", call.get("driverId"));
            boolean yes = bool(c.body.get("accept"));
            Map<String, Object> t = call.get("tripId") != null ? b.need("trips", call.get("tripId")) : yes ? trip(b, call, d) : call;
            if (yes) {
                t.put("jobStatus", "onway");
                t.put("startedAt", Backend.now());
            } else {
                if (t != call) {
                    t.put("jobStatus", "cancelled");
                    t.put("changeReason", "The caller declined");
                    t.put("cancelledAt", Backend.now());
                }
                call.remove("driverId");
                call.remove("tripId");
            }
            b.push((String) d.get("_id"), "clientCallResponse", ok(yes ? "The caller accepted" : "The caller declined",
                    "isAccept", yes, "dispatch", b.tripView(t)));
            return ok("Answer sent to " + d.get("displayName"));
        });
    }

    private static Map<String, Object> waiting(Backend b, Backend.Call c) {
        Map<String, Object> call = b.need("dispatchCalls", c.params.get("id"));
        if (call.get("driverId") != null) throw new Backend.Fail("This call was taken by another driver");
        return call;
    }

    private static Map<String, Object> driver(Backend b, Map<String, Object> call, Backend.Call c) {
        Map<String, Object> d = b.need("users", c.body.get("driverId"));
        if (!AuthEvents.isDriverOf(d, call.get("company"))) throw new Backend.Fail(d.get("displayName") + " does not drive for this company");
        return d;
    }

    /** The call as the driver's trip (accepted, not yet started). */
    private static Map<String, Object> trip(Backend b, Map<String, Object> call, Map<String, Object> d) {
        Map<String, Object> t = new LinkedHashMap<>(call);
        t.remove("ringing");
        t.put("_id", b.newId("t"));
        t.put("tripId", "C-" + call.get("_id"));
        t.put("driverId", d.get("_id"));
        t.put("jobStatus", "accepted");
        t.put("scheduleTime", Backend.now());
        b.list("trips").add(t);
        call.put("driverId", d.get("_id"));
        call.put("tripId", t.get("_id"));
        return t;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }
}
