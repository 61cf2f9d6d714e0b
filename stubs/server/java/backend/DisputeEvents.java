package backend;

import static backend.Backend.map;
import static backend.Backend.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the company's backend: the driver's trip disputes and their messages, and the
 * office's reply to one (an operator path), which alerts the driver ("disputes").
 */
final class DisputeEvents {

    private DisputeEvents() {
    }

    @SuppressWarnings("unchecked")
    static void register(Backend b) {
        b.on("getJobDisputes", c -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> d : b.list("jobDisputes")) {
                if (c.user().get("_id").equals(d.get("driverId"))) out.add(d);
            }
            return ok(null, "disputes", out);
        });
        b.on("getDisputeMessages", c -> {
            Map<String, Object> d = b.need("jobDisputes", c.body.get("disputeId"));
            if (!c.user().get("_id").equals(d.get("driverId"))) throw new Backend.Fail("invalid dispute for this driver");
            return ok(null, "messages", d.get("messages"));
        });

        // the company's web dashboard (an operator): the office answers a dispute
        b.route("POST /admin/disputes/{id}/message", c -> {
            Map<String, Object> d = b.need("jobDisputes", c.params.get("id"));
            String text = c.str("message");
            if (text == null || text.trim().isEmpty()) throw new Backend.Fail("Message required");
            ((List<Object>) d.get("messages")).add(map("from", "Dispatch office", "message", text.trim(), "created", Backend.now()));
            b.push((String) d.get("driverId"), "driverNotification", ok(text.trim(), "type", "alert", "subsection", "disputes"));
            return ok("Reply sent");
        });
    }
}
