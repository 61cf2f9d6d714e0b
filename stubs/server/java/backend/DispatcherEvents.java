package backend;

import static backend.Backend.ACTIVE;
import static backend.Backend.bool;
import static backend.Backend.is;
import static backend.Backend.map;
import static backend.Backend.ok;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * Stands in for the company's backend: the dispatcher's screens (dashboard, fleet, drivers, ready,
 * forwarded, approaching, in-progress and all trips by day) and the vehicles (fleets) of drivers.
 */
final class DispatcherEvents {

    private DispatcherEvents() {
    }

    private static final int PAGE = 20;

    static void register(Backend b) {
        b.on("driverDispatchDashboard", c -> {
            Predicate<Map<String, Object>> co = company(b, c);
            ZoneId zone = b.zone(c.user().get("company"));
            String today = LocalDate.now(zone).toString();
            Predicate<Map<String, Object>> listed = co.and(t -> !is(t, "estimate", "archived"));
            List<Object> items = new ArrayList<>();
            items.add(map("name", "Trips in Progress", "value", b.trips(co.and(t -> is(t, ACTIVE))).size()));
            items.add(map("name", "Future Trips", "value", b.trips(listed.and(t -> localDay(t, zone).compareTo(today) > 0)).size()));
            items.add(map("name", "Past Trips", "value", b.trips(listed.and(t -> localDay(t, zone).compareTo(today) < 0)).size()));
            items.add(map("name", "B Legs", "value", b.trips(listed.and(t -> bool(t.get("isLegB")))).size()));
            items.add(map("name", "Private Pay", "value", b.trips(listed.and(t -> "cooperate".equals(t.get("jobType")))).size()));
            items.add(map("name", "Active Drivers", "value", activeDrivers(b, c).size()));
            items.add(map("name", "Marked Ready", "value", b.trips(co.and(DispatcherEvents::ready)).size()));
            items.add(map("name", "Forwarded Trips", "value", b.trips(co.and(DispatcherEvents::forwarded)).size()));
            items.add(map("name", "Approaching Trips", "value", b.trips(co.and(approaching(b))).size()));
            items.add(map("name", "Fleet", "value", fleets(b, c).size()));
            return ok(null, "items", items);
        });
        b.on("getDispatchFleet", c -> ok(null, "fleets", fleets(b, c)));
        b.on("getDriverActiveTrips", c -> ok(null, "assigns",
                b.trips(t -> String.valueOf(c.body.get("driverId")).equals(t.get("driverId")) && is(t, ACTIVE))));
        b.on("getDispachActiveDrivers", c -> ok(null, "drivers", activeDrivers(b, c)));
        b.on("getDispachReadyTrips", c -> ok(null, "assigns", b.trips(company(b, c).and(DispatcherEvents::ready))));
        b.on("getDispatchForwardTrips", c -> ok(null, "assigns", b.trips(company(b, c).and(DispatcherEvents::forwarded))));
        b.on("getDispatchApproachingTrips", c -> ok(null, "assigns", b.trips(company(b, c).and(approaching(b)))));
        b.on("getDispachInProgressTrips", c -> {
            String status = c.str("status");
            return ok(null, "assigns", b.trips(company(b, c).and(t -> status == null || status.isEmpty()
                    || "ALL".equalsIgnoreCase(status) ? is(t, ACTIVE) : is(t, status))));
        });
        b.on("assignFleetToDriver", c -> {
            Map<String, Object> fleet = b.need("fleets", c.body.get("fleetId"));
            Map<String, Object> driver = b.need("users", c.body.get("driverId"));
            return ok(take(b, fleet, driver) + " now drives " + fleet.get("driverCarNumber"));
        });
        b.on("getDispatchAllTrips", c -> {
            Predicate<Map<String, Object>> keep = company(b, c).and(t -> !is(t, "estimate", "archived"));
            String day = c.str("scheduleTime"), type = c.str("jobType"), driver = c.str("driverId");
            ZoneId zone = b.zone(c.user().get("company"));
            if (day != null) keep = keep.and(t -> day.equals(localDay(t, zone)));
            if (type != null) keep = keep.and(t -> type.equals(t.get("jobType")));
            if (driver != null) keep = keep.and(t -> driver.equals(t.get("driverId")));
            if (bool(c.body.get("isLegB"))) keep = keep.and(t -> bool(t.get("isLegB")));
            List<Map<String, Object>> all = b.trips(keep);
            int skip = (int) Backend.num(c.body.get("skip"));
            Map<String, List<Object>> byDay = new LinkedHashMap<>();
            for (Map<String, Object> t : all.subList(Math.min(skip, all.size()), Math.min(skip + PAGE, all.size()))) {
                byDay.computeIfAbsent(localDay(t, zone), k -> new ArrayList<>()).add(t);
            }
            List<Object> groups = new ArrayList<>();
            byDay.forEach((d, trips) -> groups.add(map("date", d, "trips", trips)));
            return ok(null, "assigns", groups);
        });
        b.on("getCurrentMonthFutureTrips", c -> {
            ZoneId zone = b.zone(c.user().get("company"));
            LocalDate ref = c.str("scheduleTime") == null ? LocalDate.now(zone) : LocalDate.parse(c.str("scheduleTime").substring(0, 10));
            String today = LocalDate.now(zone).toString(), type = c.str("jobType");
            boolean past = bool(c.body.get("isPast"));
            Map<String, Integer> counts = new TreeMap<>();
            for (Map<String, Object> t : b.trips(company(b, c).and(t -> !is(t, "estimate", "archived")))) {
                String d = localDay(t, zone);
                LocalDate day = LocalDate.parse(d);
                if ((past ? day.isBefore(ref.minusDays(31)) : day.isAfter(ref.plusDays(31)))
                        || (past ? d.compareTo(today) >= 0 : d.compareTo(today) <= 0)
                        || type != null && !type.equals(t.get("jobType"))) continue;
                counts.merge(d, 1, Integer::sum);
            }
            List<Object> days = new ArrayList<>();
            counts.forEach((d, n) -> days.add(map("_id", LocalDate.parse(d).format(DateTimeFormatter.ofPattern("MM-dd-yyyy")),
                    "total", n)));
            return ok(null, "assigns", days);
        });

        b.route("POST /api/fleets/all", c -> {
            Map<String, Object> me = c.user();
            if (c.body.get("fleetId") == null) {
                List<Object> free = new ArrayList<>();
                for (Map<String, Object> f : fleets(b, c)) {
                    if (f.get("driverId") == null || me.get("_id").equals(f.get("driverId"))) free.add(f);
                }
                return ok(null, "fleets", free);
            }
            Map<String, Object> fleet = b.need("fleets", c.body.get("fleetId"));
            if (fleet.get("driverId") != null && !me.get("_id").equals(fleet.get("driverId"))) {
                throw new Backend.Fail("This vehicle is taken by another driver");
            }
            if (c.body.get("realOdometer") != null) fleet.put("realOdometer", (int) Backend.num(c.body.get("realOdometer")));
            take(b, fleet, me);
            return ok("Vehicle selected", "fleet", fleet);
        });
        b.route("POST /api/fleets/getfleetInfo", c -> {
            Object id = c.body.get("fleetId");
            Map<String, Object> fleet = id == null ? b.fleetOf(c.user().get("_id")) : b.need("fleets", id);
            if (fleet == null) throw new Backend.Fail("No vehicle selected");
            return ok(null, "fleet", fleet);
        });
        b.route("GET /api/fleets/current", c -> {
            Map<String, Object> fleet = b.fleetOf(c.user().get("_id"));
            return fleet == null ? map("success", false, "message", "No vehicle selected") : ok(null, "fleet", fleet);
        });
    }

    /** Gives the vehicle to the driver: his old one is freed, its former driver is told it was taken over. */
    private static Object take(Backend b, Map<String, Object> fleet, Map<String, Object> driver) {
        Object before = fleet.get("driverId");
        Map<String, Object> old = b.fleetOf(driver.get("_id"));
        if (old != null && old != fleet) old.put("driverId", null);
        fleet.put("driverId", driver.get("_id"));
        if (before != null && !before.equals(driver.get("_id"))) b.need("users", before).put("pendingAction", "fleetOvertaken");
        b.push((String) driver.get("_id"), "driverVehicleUpdate", ok("Vehicle changed", "user", b.userView(driver)));
        return driver.get("displayName");
    }

    private static Predicate<Map<String, Object>> company(Backend b, Backend.Call c) {
        Object company = c.user().get("company");
        return t -> company.equals(t.get("company"));
    }

    private static boolean ready(Map<String, Object> t) {
        return is(t, "accepted") && bool(t.get("isReadyForPickup"));
    }

    private static boolean forwarded(Map<String, Object> t) {
        return bool(t.get("isForwarded")) && !is(t, "finished", "cancelled", "archived");
    }

    private static Predicate<Map<String, Object>> approaching(Backend b) {
        String limit = Instant.now().plusSeconds(60 * (long) Backend.num(b.data.getOrDefault("approachingMinutes", 60))).toString();
        return t -> is(t, "accepted", "offered") && String.valueOf(t.get("scheduleTime")).compareTo(limit) < 0;
    }

    private static String localDay(Map<String, Object> t, ZoneId zone) {
        return Instant.parse(String.valueOf(t.get("scheduleTime"))).atZone(zone).toLocalDate().toString();
    }

    private static List<Map<String, Object>> fleets(Backend b, Backend.Call c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : b.list("fleets")) {
            if (!f.get("company").equals(c.user().get("company"))) continue;
            Map<String, Object> v = new LinkedHashMap<>(f);
            Map<String, Object> d = b.find("users", f.get("driverId"));
            if (d != null) v.put("driver", map("_id", d.get("_id"), "displayName", d.get("displayName"), "status", d.get("status")));
            out.add(v);
        }
        return out;
    }

    private static List<Map<String, Object>> activeDrivers(Backend b, Backend.Call c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : b.list("users")) {
            if (AuthEvents.isDriverOf(d, c.user().get("company")) && !String.valueOf(d.get("status")).contains("offline")) {
                Map<String, Object> v = b.userView(d);
                v.put("activeTrips", b.trips(t -> d.get("_id").equals(t.get("driverId")) && is(t, ACTIVE)).size());
                out.add(v);
            }
        }
        return out;
    }
}
