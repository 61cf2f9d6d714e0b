package backend;

import static backend.Backend.ACTIVE;
import static backend.Backend.bool;
import static backend.Backend.is;
import static backend.Backend.map;
import static backend.Backend.miles;
import static backend.Backend.mine;
import static backend.Backend.num;
import static backend.Backend.ok;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the company's backend: assigned trips (offered, accepted, marked ready, edited,
 * cancelled), their detail and ETA, starting one, and handing a trip to another driver.
 */
final class TripEvents {

    private TripEvents() {
    }

    /** Keys a driver or dispatcher may set on an assign through updateAssignedJob / updateAssignedTrip. */
    private static final List<String> EDITABLE = Arrays.asList("isConfirmedTrip", "isVipTrip", "driverNote", "specialRate",
            "preSpecialRate", "customerSpecialRate", "billerNote", "companyNote", "signatureType", "signatureImage",
            "scheduleTime", "appointmentTime", "jobOriginAddress", "jobOriginLatitude", "jobOriginLongitude",
            "jobDestinationAddress", "jobDestinationLatitude", "jobDestinationLongitude");

    /** The trip as a detail reply (CoPayDetailResponse) carries it: the driver is the driver's id. */
    private static Map<String, Object> detail(Backend b, Map<String, Object> t) {
        Map<String, Object> v = b.tripView(t);
        v.put("driver", t.get("driverId"));
        // a trip that was started carries its job (odometers, signature, stage times)
        if (is(t, ACTIVE) || is(t, "finished") || t.get("startedAt") != null) v.put("job", b.tripView(t));
        return v;
    }

    static void register(Backend b) {
        b.on("getAssignOfferedJobs", c -> {
            Map<String, Object> co = b.need("companies", c.user().get("company"));
            return ok(null, "assigns", b.trips(t -> mine(t, c) && is(t, "offered")),
                    "forcedAcceptTrips", bool(co.get("forcedAcceptTrips")),
                    "marketplaceCount", b.trips(t -> is(t, "marketplace")).size());
        });
        b.on("getAssignedJobs", c -> ok(null, "assigns", b.trips(t -> mine(t, c) && is(t, "accepted"))));
        // a closed trip's detail stays readable, and its biller may still add notes
        b.on("getOfferedJobDetail", c -> ok(null, "assign", detail(b, b.need("trips", c.body.get("assignId")))));
        b.on("updateAssignedJob", c -> {
            Map<String, Object> t = c.body.keySet().equals(new java.util.HashSet<>(Arrays.asList("assignId", "billerNote")))
                    ? b.need("trips", c.body.get("assignId")) : open(b, c.body.get("assignId"));
            String status = c.str("jobStatus"), message = "Trip updated";
            if ("accepted".equals(status)) {
                if (!is(t, "offered") || !mine(t, c)) throw new Backend.Fail("This trip is not offered to you");
                t.put("jobStatus", "accepted");
                t.put("acceptedAt", Backend.now());
                message = "Trip accepted";
            } else if ("cancelled".equals(status)) {
                t.put("jobStatus", "cancelled");
                t.put("changeReason", c.str("changeReason"));
                t.put("cancelledBy", c.user().get("_id"));
                t.put("cancelledAt", Backend.now());
                message = "Trip cancelled";
                if (t.get("driverId") != null && !mine(t, c)) {
                    b.push((String) t.get("driverId"), "jobCancelledByDispatcher", ok("Trip " + t.get("tripId")
                            + " was cancelled: " + t.get("changeReason"), "title", "Trip cancelled", "jobId", t.get("_id"),
                            "assignId", t.get("_id")));
                }
            } else if (status != null) {
                throw new Backend.Fail("invalid job status " + status);
            }
            if (c.body.containsKey("isReadyForPickup")) {
                boolean ready = bool(c.body.get("isReadyForPickup"));
                t.put("isReadyForPickup", ready);
                t.put("readySince", ready ? Backend.now() : null);
                message = ready ? "Trip marked ready for pickup" : "Trip no longer marked ready";
            }
            edit(t, c.body);
            t.put("lastActionTime", Backend.now());
            if (bool(c.body.get("isReadyForPickup")) && t.get("driverId") != null && !mine(t, c)) HomeEvents.markedReady(b, t);
            tellDriver(b, c, t);
            return ok(message, "assign", detail(b, t));
        });
        b.on("updateAssignedTrip", c -> {
            Map<String, Object> t = open(b, c.body.get("assignId"));
            if ("archived".equals(c.str("status"))) t.put("jobStatus", "archived");
            edit(t, c.body);
            t.put("lastActionTime", Backend.now());
            tellDriver(b, c, t);
            return ok("archived".equals(c.str("status")) ? "Trip archived" : "Trip updated", "assign", detail(b, t));
        });
        b.on("assignTripEta", c -> {
            Map<String, Object> t = open(b, c.body.get("assignId"));
            Map<String, Object> d = t.get("driverId") == null ? c.user() : b.need("users", t.get("driverId"));
            if (d.get("latitude") == null) throw new Backend.Fail("ETA unknown: no location from the driver yet");
            double mi = miles(num(d.get("latitude")), num(d.get("longitude")),
                    num(t.get("jobOriginLatitude")), num(t.get("jobOriginLongitude")));
            return ok(String.format("ETA %d min (%.1f mi)", b.minutes(mi), mi), "eta", b.minutes(mi), "miles", mi);
        });
        b.on("sendSmsManually", c -> {
            Map<String, Object> t = open(b, c.body.get("assignId"));
            Map<?, ?> client = (Map<?, ?>) t.get("priorityClient");
            if (client == null || client.get("contactNumber") == null) throw new Backend.Fail("The client has no phone number");
            t.put("smsSentAt", Backend.now());
            return ok("SMS sent to " + client.get("displayName") + " at " + client.get("contactNumber"));
        });
        b.on("isDriverActiveJob", c -> {
            List<Map<String, Object>> active = b.trips(t -> mine(t, c) && is(t, ACTIVE));
            return ok(null, "isActive", !active.isEmpty(), "jobs", active);
        });
        b.on("startAssignedJob", c -> {
            Map<String, Object> t = open(b, c.body.get("assignId"));
            if (is(t, ACTIVE)) throw new Backend.Fail("This trip is already started");
            if (!mine(t, c) || !is(t, "accepted")) throw new Backend.Fail("invalid: accept this trip first");
            if (!b.trips(x -> mine(x, c) && is(x, ACTIVE)).isEmpty()) throw new Backend.Fail("invalid: finish your active trip first");
            return start(b, c, t);
        });
        b.on("acceptDispatchInformation", c -> {
            Map<String, Object> call = b.need("dispatchCalls", c.body.get("jobId"));
            if (call.get("driverId") != null) throw new Backend.Fail("This call was taken by another driver");
            call.put("driverId", c.user().get("_id"));
            Map<String, Object> t = new java.util.LinkedHashMap<>(call);
            t.put("_id", b.newId("t"));
            t.put("tripId", "C-" + call.get("_id"));
            t.put("jobType", call.getOrDefault("jobType", "normal"));
            t.put("scheduleTime", Backend.now());
            b.list("trips").add(t);
            Map<?, ?> reply = start(b, c, t);
            return ok("Call accepted", "dispatch", reply.get("dispatch"), "realOdometer", reply.get("realOdometer"));
        });
        b.on("getAssignDriversList", c -> {
            Map<String, Object> t = b.need("trips", c.body.get("assignId"));
            List<Map<String, Object>> drivers = new ArrayList<>();
            for (Map<String, Object> d : b.list("users")) {
                if (!AuthEvents.isDriverOf(d, c.user().get("company")) || d.get("_id").equals(t.get("driverId"))) continue;
                Map<String, Object> v = b.userView(d);
                double mi = d.get("latitude") == null ? -1 : miles(num(d.get("latitude")), num(d.get("longitude")),
                        num(t.get("jobOriginLatitude")), num(t.get("jobOriginLongitude")));
                v.put("miles", mi < 0 ? 9999 : Math.round(mi * 10) / 10.0); // 9999: position unknown
                v.put("googleMiles", mi < 0 ? null : Math.round(mi * num(b.data.getOrDefault("roadFactor", 1.3)) * 10) / 10.0);
                v.put("activeTrips", b.trips(x -> d.get("_id").equals(x.get("driverId")) && is(x, ACTIVE)).size());
                drivers.add(v);
            }
            drivers.sort((x, y) -> Double.compare(num(x.get("miles")), num(y.get("miles"))));
            return ok(null, "drivers", drivers);
        });
        b.on("assignTripToDriver", c -> {
            Map<String, Object> t = open(b, c.body.get("assignId"));
            Map<String, Object> d = b.need("users", c.body.get("driverId"));
            offer(b, t, d, c.str("changeReason"));
            return ok("Trip assigned to " + d.get("displayName"));
        });
    }

    /** A trip that may still change; a cancelled or finished one fails with that word in the message. */
    static Map<String, Object> open(Backend b, Object id) {
        Map<String, Object> t = b.need("trips", id);
        if (is(t, "cancelled", "finished")) throw new Backend.Fail("This trip is already " + t.get("jobStatus"));
        return t;
    }

    /**
     * A trip changed by someone else (a dispatcher) is pushed to its driver as "dispatchInformation",
     * so his open trip screen reloads; not while he drives a trip (his trip screens use that event).
     */
    private static void tellDriver(Backend b, Backend.Call c, Map<String, Object> t) {
        Object driver = t.get("driverId");
        if (driver == null || mine(t, c) || !is(t, "offered", "accepted")
                || !b.trips(x -> driver.equals(x.get("driverId")) && is(x, ACTIVE)).isEmpty()) return;
        b.push((String) driver, "dispatchInformation", ok("Trip " + t.get("tripId") + " was updated by "
                + c.user().get("displayName"), "assignId", t.get("_id")));
    }

    /** Offers the trip to the driver and tells his app. */
    static void offer(Backend b, Map<String, Object> t, Map<String, Object> d, String reason) {
        t.put("driverId", d.get("_id"));
        t.put("jobStatus", "offered");
        t.put("changeReason", reason);
        t.put("lastActionTime", Backend.now());
        Map<String, Object> assign = b.tripView(t);
        assign.put("driver", d.get("_id")); // the push names the driver by id
        b.push((String) d.get("_id"), "assignJobNotifications", ok("Trip " + t.get("tripId") + " is offered to you",
                "title", "New trip", "assign", assign, "assignStatus", "offered", "assignId", t.get("_id"),
                "alert", map("section", "assigned", "subsection", "offered")));
    }

    private static Map<String, Object> start(Backend b, Backend.Call c, Map<String, Object> t) {
        t.put("driverId", c.user().get("_id"));
        t.put("jobStatus", "onway");
        t.put("jobLastStatus", "onway");
        t.put("startedAt", Backend.now());
        t.put("startLatitude", num(c.body.get("latitude")));
        t.put("startLongitude", num(c.body.get("longitude")));
        Map<String, Object> co = b.need("companies", c.user().get("company"));
        t.putIfAbsent("jobFareFormula", co.get("jobFareFormula"));
        c.user().put("status", Collections.singletonList("buzy"));
        Map<String, Object> fleet = b.fleetOf(c.user().get("_id"));
        return ok("Trip started", "dispatch", b.tripView(t), "realOdometer", fleet == null ? 0 : fleet.get("realOdometer"));
    }

    private static void edit(Map<String, Object> t, Map<String, Object> body) {
        for (String key : EDITABLE) {
            if (body.containsKey(key)) t.put(key, body.get(key));
        }
    }
}
