package backend;

import static backend.Backend.ACTIVE;
import static backend.Backend.is;
import static backend.Backend.map;
import static backend.Backend.miles;
import static backend.Backend.mine;
import static backend.Backend.num;
import static backend.Backend.ok;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the company's backend: a trip in progress (arrived, started, completed, finished,
 * cancelled), its fare, offline syncs, invoice, odometer and signature updates, dropping or
 * exchanging it, fare estimates and urgent trips made by the driver.
 */
final class FareEvents {

    private FareEvents() {
    }

    /** Status a trip must have before each step (dispatchInformation's jobStatus). */
    private static final Map<String, List<String>> FROM = Map.of(
            "arrived", Arrays.asList("onway"),
            "started", Arrays.asList("onway", "arrived"),
            "completed", Arrays.asList("started"),
            "upFrontJobFinish", Arrays.asList("started", "completed"),
            "finished", Arrays.asList("started", "completed"),
            "cancelled", Arrays.asList(ACTIVE),
            "driverJobCancelled", Arrays.asList(ACTIVE));

    private static final List<String> SYNCED = Arrays.asList("trackInfoJob", "jobFareDetail", "additionalInfoJob",
            "odometerBegin", "odometerStart", "odometerStop", "jobTollFee", "stops", "additionalWaitTime", "stopDetails",
            "additionalTripWaitTime", "isUpFront", "signatureType", "signatureImage", "name", "relation", "escortName",
            "escortRelation");

    static void register(Backend b) {
        b.on("getDispatchInformation", c -> ok(null, "dispatch", view(b, TripEvents.open(b, c.body.get("jobId")))));
        b.on("dispatchInformation", c -> {
            Map<String, Object> t = TripEvents.open(b, c.body.get("jobId"));
            String step = c.str("jobStatus");
            if (!FROM.containsKey(step)) throw new Backend.Fail("invalid job status " + step);
            if (!FROM.get(step).contains(String.valueOf(t.get("jobStatus")))) {
                throw new Backend.Fail("invalid: the trip is " + t.get("jobStatus") + ", it cannot become " + step);
            }
            sync(b, t, c.body);
            String status = step(b, c, t, step, false);
            Map<String, Object> v = view(b, t);
            v.put("jobStatus", status); // the step the app routes on, though a trip without signature is finished
            return ok("Trip " + status, "jobTag", t.get("jobTag"), "dispatch", v);
        });
        Backend.Handler syncOne = c -> {
            Map<String, Object> t = TripEvents.open(b, c.body.get("jobId"));
            if (!mine(t, c)) throw new Backend.Fail("invalid: not your trip");
            sync(b, t, c.body);
            // a trip closed on the device (offline, from any active state) is closed here too, priced by the device
            String step = c.str("jobStatus");
            boolean closing = Arrays.asList("completed", "finished", "cancelled").contains(step) && is(t, ACTIVE);
            if (FROM.containsKey(step) && (closing || FROM.get(step).contains(String.valueOf(t.get("jobStatus"))))) step(b, c, t, step, c.body.containsKey("jobFareDetail"));
            return ok("Trip synced", "dispatch", view(b, t));
        };
        b.on("syncOfflineJob", syncOne);
        b.on("syncEndJob", syncOne);
        @SuppressWarnings("unchecked")
        Backend.Handler syncAll = c -> {
            List<Object> ids = new ArrayList<>();
            for (Object job : (List<?>) c.body.getOrDefault("allOfflineJobs", new ArrayList<>())) {
                Map<?, ?> j = (Map<?, ?>) job;
                Map<String, Object> t = b.find("trips", j.get("jobId") != null ? j.get("jobId") : j.get("_id"));
                if (t == null || !mine(t, c)) continue;
                sync(b, t, (Map<String, Object>) j);
                // the steps the device took offline are taken here too
                Backend.Call one = new Backend.Call();
                one.user = c.user;
                one.body = (Map<String, Object>) j;
                String step = one.str("jobStatus");
                boolean closing = Arrays.asList("completed", "finished", "cancelled").contains(step) && is(t, ACTIVE);
                if (FROM.containsKey(step) && (closing || FROM.get(step).contains(String.valueOf(t.get("jobStatus"))))) {
                    step(b, one, t, step, j.containsKey("jobFareDetail"));
                }
                ids.add(t.get("_id"));
            }
            return ok(ids.size() + " trips synced", "tripIds", ids);
        };
        b.on("syncAllOfflineJob", syncAll);
        b.on("syncAllOfflineActiveJobs", syncAll);
        b.on("dropTrip", c -> {
            Map<String, Object> t = TripEvents.open(b, c.body.get("jobId"));
            if (!mine(t, c)) throw new Backend.Fail("invalid: not your trip");
            if (c.body.get("driverId") != null) {
                TripEvents.offer(b, t, b.need("users", c.body.get("driverId")), c.str("changeReason"));
            } else {
                t.put("driverId", null);
                t.put("jobStatus", "marketplace");
                t.put("changeReason", c.str("changeReason"));
            }
            c.user().put("status", Collections.singletonList("online"));
            return ok("Trip dropped");
        });
        b.on("memberExchangeTrip", c -> {
            Map<String, Object> t = TripEvents.open(b, c.body.get("jobId"));
            Map<String, Object> other = b.need("users", c.body.get("driverId"));
            if (!mine(t, c)) throw new Backend.Fail("invalid: not your trip");
            sync(b, t, c.body);
            t.put("driverId", other.get("_id"));
            t.put("changeReason", c.str("changeReason"));
            other.put("pendingAction", "memberexchange");
            c.user().put("status", Collections.singletonList("online"));
            return ok("Trip handed to " + other.get("displayName"));
        });
        b.on("assignTripManualFormETA", c -> {
            double[] from = point(c.str("origin")), to = point(c.str("destination"));
            double mi = miles(from[0], from[1], to[0], to[1]);
            Instant at = Instant.now().plus(Duration.ofMinutes(b.minutes(mi)));
            return ok(String.format("%s %d min (%.1f mi)", Backend.bool(c.body.get("isEtd")) ? "ETD" : "ETA",
                    b.minutes(mi), mi), "time", at.toString());
        });
        b.on("getJobInvoice", c -> {
            Map<String, Object> t = b.need("trips", c.body.get("jobId"));
            if (t.get("fareFormat") == null) {
                // a fare the app set (upfront) or sent (priced on the device) stays the trip's fare; the formula gives its items
                Object fixed = t.get("jobFareDetail");
                price(b, t);
                if (fixed instanceof Map && ((Map<?, ?>) fixed).get("jobFee") != null) {
                    t.put("jobFareDetail", fixed);
                    ((Map<String, Object>) ((List<?>) t.get("fareFormat")).get(0)).put("value", num(((Map<?, ?>) fixed).get("jobFee")));
                }
            }
            return ok(null, "dispatch", b.tripView(t));
        });
        // the invoice screen edits a closed trip too
        b.on("updateTripOdometer", c -> {
            Map<String, Object> t = b.need("trips", c.body.get("jobId"));
            boolean office = "dispatcher".equals(c.user().get("profileRole")) && c.user().get("company").equals(t.get("company"));
            if (!mine(t, c) && !office) throw new Backend.Fail("invalid: not your trip");
            sync(b, t, c.body);
            return ok("Trip updated", "dispatch", b.tripView(t));
        });
        b.on("requestTripInvoice", c -> {
            Map<String, Object> t = b.need("trips", c.body.get("jobId"));
            if (!mine(t, c)) throw new Backend.Fail("invalid: not your trip");
            String email = c.str("email");
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Backend.Fail("Enter a valid email address");
            b.list("outbox").add(map("to", email, "subject", "Invoice " + t.get("tripId"), "trip", t.get("_id"), "sent", Backend.now()));
            return ok("Invoice sent to " + email);
        });
        // the company's dashboard: news for the company's users, and a client's cancel told to the driver
        b.route("POST /admin/news", c -> {
            Object company = operator(c).get("company");
            Map<String, Object> n = map("_id", b.newId("n"), "company", company, "title", c.str("title"),
                    "message", c.str("message"), "created", Backend.now());
            b.list("newsFeed").add(n);
            for (Map<String, Object> u : b.list("users")) {
                if (company.equals(u.get("company"))) b.push((String) u.get("_id"), "newFeedItem", ok(null, "notification", n));
            }
            return ok("News posted", "notification", n);
        });
        b.route("POST /admin/trips/{id}/clientCancel", c -> {
            Map<String, Object> t = TripEvents.open(b, c.params.get("id"));
            if (!operator(c).get("company").equals(t.get("company"))) throw new Backend.Fail("Unauthorized");
            t.put("jobLastStatus", t.get("jobStatus"));
            t.put("jobStatus", "cancelled");
            t.put("jobCancelBy", "client");
            t.put("jobCancelReason", c.str("reason"));
            t.put("cancelledAt", Backend.now());
            Map<String, Object> d = b.find("users", t.get("driverId"));
            if (d != null) {
                d.put("status", Collections.singletonList("online"));
                b.push((String) d.get("_id"), "driverNotification", ok("Trip " + t.get("tripId") + " was cancelled by the client: "
                        + c.str("reason"), "jobTag", "clientJobCancelled", "jobId", t.get("_id")));
            }
            return ok("Trip cancelled");
        });
        b.on("driverFareEstimation", c -> {
            Map<String, Object> t = urgent(b, c);
            t.put("jobStatus", "estimate");
            return ok(String.format("Estimated fare $%.2f", num(((Map<?, ?>) t.get("jobFareDetail")).get("jobFee"))),
                    "estimate", b.tripView(t));
        });
        b.on("createUrgentTrip", c -> {
            // an urgent trip saved or started from its estimate comes with its id as userId: a marketplace trip becomes
            // the driver's, his own offered or accepted one stays his
            Map<String, Object> taken = Backend.bool(c.body.get("urgentTrip")) ? b.find("trips", c.body.get("userId")) : null;
            if (taken != null && !is(taken, "marketplace") && !(mine(taken, c) && is(taken, "offered", "accepted"))) {
                throw new Backend.Fail("This trip was already taken");
            }
            Map<String, Object> t = taken != null ? taken : urgent(b, c);
            boolean now = Backend.bool(c.body.get("startNow"));
            t.put("jobStatus", now ? "onway" : "accepted");
            if (taken != null) t.put("driverId", c.user().get("_id"));
            else b.list("trips").add(t);
            if (now) t.put("startedAt", Backend.now());
            return ok(now ? "Trip started" : "Trip saved", "dispatch", b.tripView(t));
        });
    }

    /** Moves the trip to the step's status, stamping it; completing it prices it unless the device did. */
    @SuppressWarnings("unchecked")
    private static String step(Backend b, Backend.Call c, Map<String, Object> t, String step, boolean priced) {
        t.put(step + "At", Backend.now());
        t.put(step + "Latitude", num(c.body.get("latitude")));
        t.put(step + "Longitude", num(c.body.get("longitude")));
        String status = step.endsWith("Cancelled") ? "cancelled" : step.equals("upFrontJobFinish") ? "finished" : step;
        // a trip that takes no signature is never sent "finished": its ride ends with "completed"
        boolean ends = status.equals("finished") || status.equals("completed") && !Backend.bool(t.get("isTakeSignaturesOnly"));
        // the step as the app reads it (trackInfoJob: point [lng, lat] and time), unless the device sent its own
        Map<String, Object> track = new java.util.LinkedHashMap<>();
        if (t.get("trackInfoJob") instanceof Map) track.putAll((Map<String, Object>) t.get("trackInfoJob"));
        String key = "job" + Character.toUpperCase(status.charAt(0)) + status.substring(1);
        track.putIfAbsent(key, map("coords", Arrays.asList(num(c.body.get("longitude")), num(c.body.get("latitude"))),
                "time", t.get(step + "At")));
        if (ends) track.putIfAbsent("jobFinished", track.get(key));
        t.put("trackInfoJob", track);
        if (!priced && (status.equals("completed") || status.equals("finished") && !Boolean.TRUE.equals(t.get("isUpFront")))) {
            price(b, t);
        }
        if (status.equals("cancelled")) {
            t.put("jobCancelReason", c.str("jobCancelReason"));
            t.put("jobCancelBy", c.str("jobCancelBy"));
        }
        if (status.equals("finished")) t.put("rating", num(c.body.get("rating")));
        if (ends) t.put("finishedAt", Backend.now());
        t.put("jobLastStatus", t.get("jobStatus"));
        t.put("jobStatus", ends ? "finished" : status);
        if (ends || status.equals("cancelled")) {
            c.user().put("status", Collections.singletonList("online"));
        }
        return status;
    }

    /** The trip as the trip screen reads it: with its fare settings and the assistance flag. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> view(Backend b, Map<String, Object> t) {
        t.putIfAbsent("jobFareFormula", formula(b, t));
        Map<String, Object> v = b.tripView(t);
        v.putIfAbsent("isTripAssistance", false);
        v.put("noteInfoJob", map("note", t.get("note"), "companyNote", t.get("companyNote"), "billerNote", t.get("billerNote"),
                "driverNote", t.get("driverNote")));
        return v;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> formula(Backend b, Map<String, Object> t) {
        Map<String, Object> f = (Map<String, Object>) t.get("jobFareFormula");
        Object company = t.get("company") != null ? t.get("company") : b.need("users", t.get("driverId")).get("company");
        return f != null ? f : (Map<String, Object>) b.need("companies", company).get("jobFareFormula");
    }

    /**
     * Fare from the trip's (or company's) formula over its miles, wait time and tolls (as the app
     * sends them in additionalInfoJob); wait time is charged per started step past the free
     * minutes, as the app counts it. Sets jobFareDetail and fareFormat (the total, then its items).
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> price(Backend b, Map<String, Object> t) {
        Map<String, Object> f = formula(b, t);
        Map<String, Object> base = (Map<String, Object>) f.getOrDefault("baseFare", map());
        Map<String, Object> wait = (Map<String, Object>) f.getOrDefault("waitTime", map());
        Map<String, Object> extra = (Map<String, Object>) t.getOrDefault("additionalInfoJob", t);
        double mi = b.tripMiles(t), waitMin = num(extra.get("additionalWaitTime")), toll = num(extra.get("jobTollFee"));
        double[] items = {num(base.get("fare")), num(f.get("perMile")) * Math.max(0, mi - num(base.get("for"))),
            num(f.get("perMin")) * b.minutes(mi), num(wait.get("per")) > 0
                ? Math.ceil(Math.max(0, waitMin - num(wait.get("after"))) / num(wait.get("per"))) * num(wait.get("fare")) : 0, toll};
        double fee = Math.max(items[0] + items[1] + items[2] + items[3], num(f.get("minimumFare"))) + toll;
        String[] labels = {"Base fare", "Distance", "Time", "Wait time", "Toll"};
        List<Object> format = new ArrayList<>(Collections.singletonList(map("label", "Total", "value", round(fee), "order", 0)));
        for (int i = 0; i < items.length; i++) format.add(map("label", labels[i], "value", round(items[i]), "order", i + 1));
        Map<String, Object> detail = map("jobFee", round(fee), "miles", Math.round(mi * 10) / 10.0, "tollFee", toll,
                "waitTime", waitMin, "copay", num(t.get("copay")));
        t.put("jobFareDetail", detail);
        t.put("fareFormat", format);
        return detail;
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    @SuppressWarnings("unchecked")
    private static void sync(Backend b, Map<String, Object> t, Map<String, Object> body) {
        for (String key : SYNCED) {
            if (!body.containsKey(key)) continue;
            Object now = t.get(key), in = body.get(key);
            if (now instanceof Map && in instanceof Map) {
                Map<String, Object> merged = new java.util.LinkedHashMap<>((Map<String, Object>) now);
                merged.putAll((Map<String, Object>) in);
                in = merged;
            }
            t.put(key, in);
        }
        // a signature comes as Base64 PNG: kept as an image file, the trip holds its address
        Object sign = t.get("signatureImage");
        if (sign instanceof String && !((String) sign).isEmpty() && !((String) sign).startsWith("http")) {
            t.put("signatureImage", b.upload(Base64.getDecoder().decode(((String) sign).replace('-', '+').replace('_', '/')), "sign"));
        }
        t.put("hasSignatures", sign instanceof String && !((String) sign).isEmpty());
        t.put("syncedAt", Backend.now());
    }

    /** The signed-in user of the dashboard: a dispatcher of the company. */
    private static Map<String, Object> operator(Backend.Call c) {
        if (!"dispatcher".equals(c.user().get("profileRole"))) throw new Backend.Fail("Unauthorized");
        return c.user();
    }

    private static double[] point(String latLng) {
        String[] p = String.valueOf(latLng).split(",");
        if (p.length != 2) throw new Backend.Fail("invalid point " + latLng);
        return new double[] {num(p[0]), num(p[1])};
    }

    /** A trip the driver made himself from the estimate form (pickUpBean / dropOffBean: address, coords [lat, lng]). */
    private static Map<String, Object> urgent(Backend b, Backend.Call c) {
        Map<?, ?> pick = (Map<?, ?>) c.body.get("pickUpBean");
        Map<?, ?> drop = (Map<?, ?>) c.body.getOrDefault("dropOffBean", pick);
        if (pick == null || !(pick.get("coords") instanceof List) || !(drop.get("coords") instanceof List)) {
            throw new Backend.Fail("Pickup address required");
        }
        List<?> from = (List<?>) pick.get("coords"), to = (List<?>) drop.get("coords");
        Map<String, Object> t = map("_id", b.newId("t"), "tripId", "U-" + (b.list("trips").size() + 1), "jobType", "hail",
                "isUrgentTrip", true, "driverId", c.user().get("_id"), "company", c.user().get("company"), "scheduleTime", c.str("pickUpTime"),
                "appointmentTime", c.str("appointmentTime"), "note", c.str("notes"), "vehicleType", c.str("vehicleType"),
                "priorityClient", map("displayName", c.str("name"), "contactNumber", c.str("contactNo")),
                "jobOriginAddress", pick.get("address"), "jobOriginLatitude", num(from.get(0)),
                "jobOriginLongitude", num(from.get(1)), "jobDestinationAddress", drop.get("address"),
                "jobDestinationLatitude", num(to.get(0)), "jobDestinationLongitude", num(to.get(1)),
                "created", Backend.now());
        price(b, t);
        return t;
    }
}
