package backend;

import static backend.Backend.map;
import static backend.Backend.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the company's backend: accident reports (a draft filled step by step, photos,
 * the generated report) and vehicle maintenance records with their service types (REST).
 */
final class ReportEvents {

    private ReportEvents() {
    }

    static void register(Backend b) {
        b.route("GET /api/maintenances/services", c -> ok(null, "maintenances", b.list("maintenanceServices")));
        b.route("GET /api/maintenances", c -> ok(null, "maintenances", maintenances(b, c)));
        b.route("POST /api/maintenances", c -> {
            if (c.str("type") == null) throw new Backend.Fail("Service type required");
            Map<String, Object> m = new java.util.LinkedHashMap<>(c.body);
            m.put("_id", b.newId("m"));
            m.put("driverId", c.user().get("_id"));
            m.put("created", Backend.now());
            Map<String, Object> fleet = b.fleetOf(c.user().get("_id"));
            if (fleet != null) {
                m.put("fleetId", fleet.get("_id"));
                fleet.put("realOdometer", Math.max((int) Backend.num(fleet.get("realOdometer")), (int) Backend.num(m.get("odometer"))));
            }
            b.list("maintenances").add(m);
            return ok("Maintenance saved", "maintenances", maintenances(b, c));
        });
        b.route("POST /api/accidentalreports", c -> {
            String jobId = c.str("jobId");
            Object trip = jobId == null || jobId.isEmpty() ? null : b.need("trips", jobId).get("_id");
            Map<String, Object> r = map("_id", b.newId("a"), "jobId", trip, "driverId", c.user().get("_id"),
                    "step", "basic_info", "created", Backend.now());
            b.list("accidentalReports").add(r);
            return r;
        });
        b.route("GET /api/accidentalreports", c -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> r : b.list("accidentalReports")) {
                if (c.user().get("_id").equals(r.get("driverId"))) out.add(r);
            }
            return out;
        });
        b.route("GET /api/accidentalreports/{id}", c -> report(b, c));
        b.route("PUT /api/accidentalreports/{id}", c -> {
            Map<String, Object> r = report(b, c);
            r.putAll(c.body);
            r.put("step", Backend.num(c.body.get("step")) >= 5 ? "witness" : "basic_info");
            return r;
        });
        b.route("POST /api/accidentalreports/{id}", c -> {
            Map<String, Object> r = report(b, c);
            @SuppressWarnings("unchecked")
            List<Object> photos = (List<Object>) r.computeIfAbsent("images", k -> new ArrayList<>());
            String s = new String(c.raw, java.nio.charset.StandardCharsets.ISO_8859_1);
            String delimiter = "\r\n" + s.substring(0, Math.max(0, s.indexOf("\r\n")));
            // each part: headers, a blank line, then its bytes up to the next boundary
            for (int at = s.indexOf("\r\n"), end; s.startsWith("--") && at >= 0
                    && (end = s.indexOf(delimiter, at)) >= 0; at = end + delimiter.length()) {
                int body = s.indexOf("\r\n\r\n", at) + 4;
                if (s.substring(at, body).contains("name=\"photos\"")) {
                    photos.add(b.upload(java.util.Arrays.copyOfRange(c.raw, body, end), "accident"));
                }
            }
            r.put("step", "done");
            return r;
        });
        b.route("GET /api/generateaccidentalreports/{accidentalreportId}", c -> {
            c.params.put("id", c.params.get("accidentalreportId"));
            Map<String, Object> r = report(b, c);
            String type = c.params.getOrDefault("reportType", "pdf");
            r.put("reportURL", b.address() + "/uploads/" + r.get("_id") + "." + type);
            return ok("Report generated: " + r.get("reportURL"));
        });
    }

    private static Map<String, Object> report(Backend b, Backend.Call c) {
        Map<String, Object> r = b.need("accidentalReports", c.params.get("id"));
        if (!c.user().get("_id").equals(r.get("driverId"))) throw new Backend.Fail("Not your report");
        return r;
    }

    private static List<Object> maintenances(Backend b, Backend.Call c) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : b.list("maintenances")) {
            if (c.user().get("_id").equals(m.get("driverId"))) out.add(m);
        }
        return out;
    }
}
