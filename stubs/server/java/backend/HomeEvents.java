package backend;

import static backend.Backend.ACTIVE;
import static backend.Backend.bool;
import static backend.Backend.is;
import static backend.Backend.map;
import static backend.Backend.mine;
import static backend.Backend.num;
import static backend.Backend.ok;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the company's backend: the driver's home screen (dashboard counters, active
 * trips, news feed, marked and expiring trips), earnings, history, support queries, deliveries.
 */
final class HomeEvents {

    private HomeEvents() {
    }

    static void register(Backend b) {
        b.on("driverDashboard", c -> {
            List<Map<String, Object>> mineOffered = b.trips(t -> mine(t, c) && is(t, "offered"));
            List<Map<String, Object>> mineAccepted = b.trips(t -> mine(t, c) && is(t, "accepted"));
            List<Map<String, Object>> active = b.trips(t -> mine(t, c) && is(t, ACTIVE));
            List<Object> items = new ArrayList<>();
            // the names the app's counters route on: Assigned = offered tab, Upcoming = accepted tab
            items.add(map("name", "Assigned", "value", mineOffered.size()));
            items.add(map("name", "Upcoming", "value", mineAccepted.size()));
            items.add(map("name", "Active Trips", "value", active.size()));
            items.add(map("name", "Completed", "value", closedSince(b, c, "finished")));
            items.add(map("name", "Cancelled", "value", closedSince(b, c, "cancelled")));
            items.add(map("name", "Marketplace", "value", b.trips(t -> is(t, "marketplace")).size()));
            items.add(map("name", "Nearby Deliveries", "value", deliveries(b, c).size()));
            return ok(null, "items", items, "driverFree", active.isEmpty(),
                    "android", map("version", b.data.getOrDefault("androidVersion", "240"), "forceUpdate",
                            num(c.body.get("version")) < num(b.data.getOrDefault("minAndroidVersion", 0))));
        });
        b.on("driverActiveTrips", c -> ok(null, "jobs", b.trips(t -> mine(t, c) && is(t, ACTIVE))));
        b.on("markActiveJob", c -> {
            Map<String, Object> t = b.need("trips", c.body.get("jobId"));
            if (!mine(t, c)) throw new Backend.Fail("invalid trip for this driver");
            c.user().put("activeJobId", t.get("_id"));
            return ok("Active trip set");
        });
        b.on("completeNewsFeed", c -> {
            List<Map<String, Object>> feed = new ArrayList<>();
            for (Map<String, Object> n : b.list("newsFeed")) {
                if (n.get("company").equals(c.user().get("company"))) feed.add(0, n);
            }
            return ok(null, "notifications", feed);
        });
        b.on("getMarkedTrips", c -> ok(null, "assigns",
                b.trips(t -> onMap(t, c) && is(t, "accepted") && bool(t.get("isReadyForPickup")))));
        b.on("soonExpiringTrips", c -> {
            String limit = Instant.now().plusSeconds(3600 * (long) num(b.data.getOrDefault("expiringHours", 2))).toString();
            return ok(null, "assigns", b.trips(t -> onMap(t, c) && is(t, "offered")
                    && String.valueOf(t.get("scheduleTime")).compareTo(limit) < 0));
        });
        b.on("driverEarnings", c -> {
            ZoneId zone = b.zone(c.user().get("company"));
            LocalDate day = c.str("startDate") == null ? LocalDate.now(zone)
                    : LocalDate.parse(c.str("startDate").substring(0, 10));
            double today = 0, week = 0, month = 0, total = 0;
            for (Map<String, Object> t : b.list("trips")) {
                if (!mine(t, c) || !is(t, "finished")) continue;
                double fee = num(((Map<?, ?>) t.getOrDefault("jobFareDetail", map())).get("jobFee"));
                LocalDate done = Instant.parse(String.valueOf(t.getOrDefault("finishedAt", t.get("scheduleTime"))))
                        .atZone(zone).toLocalDate();
                total += fee;
                if (done.equals(day)) today += fee;
                if (!done.isAfter(day) && done.isAfter(day.minusDays(7))) week += fee;
                if (done.getYear() == day.getYear() && done.getMonth() == day.getMonth()) month += fee;
            }
            return ok(null, "today", today, "week", week, "month", month, "total", total);
        });
        b.on("jobHistory", c -> ok(null, "jobs", b.trips(t -> mine(t, c) && is(t, "finished", "cancelled"))));
        b.on("getAllQueries", c -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> q : b.list("queries")) {
                if (c.user().get("_id").equals(q.get("userId"))) out.add(q);
            }
            return ok(null, "queries", out);
        });
        b.on("newQuery", c -> {
            if (c.str("subject") == null || c.str("subject").trim().isEmpty()) throw new Backend.Fail("Subject required");
            b.list("queries").add(map("_id", b.newId("q"), "userId", c.user().get("_id"), "subject", c.str("subject"),
                    "message", c.str("message"), "status", "open", "created", Backend.now()));
            return ok("Query sent to support");
        });
        b.on("getActiveDeliveires", c -> ok(null, "deliveries", deliveries(b, c)));
        b.on("deliveryHistory", c -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> d : b.list("deliveries")) {
                if (c.user().get("_id").equals(d.get("driverId"))) out.add(d);
            }
            return ok(null, "deliveries", out);
        });
        b.on("getDeliveryById", c -> {
            Map<String, Object> d = b.need("deliveries", c.body.get("deliveryId"));
            if (!c.user().get("_id").equals(d.get("driverId"))) throw new Backend.Fail("invalid delivery for this driver");
            return ok(null, "delivery", d);
        });

        // the company's web dashboard (an operator): a message to one driver, a notice to the drivers of a
        // company, ending a driver's session (the app hears of that in its next location reply)
        b.route("POST /admin/drivers/{id}/message", c -> {
            Map<String, Object> d = b.need("users", c.params.get("id"));
            b.push((String) d.get("_id"), "newAlertReceiver", ok(null, "driverAlert", ChatEvents.add(b, d.get("_id"),
                    map("_id", "office", "displayName", "Dispatch office"), text(c))));
            return ok("Message sent to " + d.get("displayName"));
        });
        b.route("POST /admin/companies/{id}/notice", c -> {
            Map<String, Object> co = b.need("companies", c.params.get("id"));
            String text = text(c);
            int n = 0;
            for (Map<String, Object> d : b.list("users")) {
                if (!AuthEvents.isDriverOf(d, co.get("_id"))) continue;
                b.push((String) d.get("_id"), "driverNotification", ok(text, "type", "alert", "subsection", "messagedispatch"));
                n++;
            }
            return ok("Notice sent to " + n + " drivers");
        });
        b.route("POST /admin/drivers/{id}/delivery", c -> {
            Map<String, Object> d = b.need("users", c.params.get("id"));
            String address = c.str("address");
            if (address == null || address.trim().isEmpty()) throw new Backend.Fail("Address required");
            Map<String, Object> delivery = map("_id", b.newId("dl"), "driverId", d.get("_id"), "address", address.trim(), "status", "new");
            b.list("deliveries").add(delivery);
            b.push((String) d.get("_id"), "newDeliveryAvailable", ok("New delivery to " + address.trim(), "delivery", delivery));
            return ok("Delivery sent to " + d.get("displayName"));
        });
        b.route("POST /admin/deliveries/{id}/status", c -> {
            Map<String, Object> d = b.need("deliveries", c.params.get("id"));
            String status = c.str("status");
            if (status == null || status.trim().isEmpty()) throw new Backend.Fail("Status required");
            d.put("status", status.trim());
            b.push((String) d.get("driverId"), "driverNotification", ok("Delivery to " + d.get("address") + " is " + status.trim(),
                    "type", "delivery", "delivery", d));
            return ok("Delivery is " + status.trim());
        });
        b.route("POST /admin/drivers/{id}/logout", c -> {
            b.need("users", c.params.get("id")).put("pendingAction", "forceLogout");
            return ok("The driver will be signed out");
        });
        b.route("POST /admin/drivers/{id}/deactivate", c -> {
            Map<String, Object> d = b.need("users", c.params.get("id"));
            d.put("accountStatus", "inactive");
            d.put("status", java.util.Collections.singletonList("offline"));
            d.put("pendingAction", "driverInactive");
            return ok(d.get("displayName") + " is inactive");
        });
    }

    private static String text(Backend.Call c) {
        String text = c.str("message");
        if (text == null || text.trim().isEmpty()) throw new Backend.Fail("Message required");
        return text.trim();
    }

    /** The trip was marked ready for pickup by someone else (TripEvents.updateAssignedJob): its driver is told. */
    static void markedReady(Backend b, Map<String, Object> t) {
        Map<String, Object> assign = b.tripView(t);
        assign.put("driver", t.get("driverId")); // the push names the driver by id
        Object client = ((Map<?, ?>) t.getOrDefault("priorityClient", map())).get("displayName");
        b.push((String) t.get("driverId"), "assignJobMarkedReadyNotifications", ok(client + " is ready for pickup (trip "
                + t.get("tripId") + ")", "title", "Client ready", "assign", assign));
    }

    /** A dispatcher's map shows the trips of the company, a driver's map his own. */
    private static boolean onMap(Map<String, Object> t, Backend.Call c) {
        return "dispatcher".equals(c.user().get("profileRole")) ? c.user().get("company").equals(t.get("company")) : mine(t, c);
    }

    /** The driver's trips closed with this status since the app's midnight ("startDate"); the data file's carry no closing time. */
    private static int closedSince(Backend b, Backend.Call c, String status) {
        Instant since = c.str("startDate") == null ? Instant.EPOCH : java.time.OffsetDateTime.parse(c.str("startDate")).toInstant();
        int n = 0;
        for (Map<String, Object> t : b.trips(t -> mine(t, c) && is(t, status))) {
            Object at = t.get(status + "At");
            if (at != null && !Instant.parse(String.valueOf(at)).isBefore(since)) n++;
        }
        return n;
    }

    private static List<Map<String, Object>> deliveries(Backend b, Backend.Call c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : b.list("deliveries")) {
            if (c.user().get("_id").equals(d.get("driverId")) && !"delivered".equals(d.get("status"))) out.add(d);
        }
        return out;
    }
}
