package backend;

import static backend.Backend.map;
import static backend.Backend.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the company's backend: the messenger. A conversation is named by the id the app
 * opens it with (a driver, or a trip or query of his); its sides are that driver and his
 * company's dispatchers. Messages are kept in "alerts"; a new one goes to the other side as
 * "newAlertReceiver".
 */
final class ChatEvents {

    private ChatEvents() {
    }

    static void register(Backend b) {
        b.on("getAllAlerts", c -> {
            List<Object> out = new ArrayList<>();
            // a support query's conversation begins with the query's own message
            Map<String, Object> query = b.find("queries", c.body.get("id")), by = query == null ? null : b.find("users", query.get("userId"));
            if (by != null) out.add(map("_id", query.get("_id"), "chatId", query.get("_id"), "message", query.get("message"),
                    "sender", map("_id", by.get("_id"), "displayName", by.get("displayName")), "created", query.get("created")));
            for (Map<String, Object> a : b.list("alerts")) {
                if (String.valueOf(c.body.get("id")).equals(a.get("chatId"))) out.add(a);
            }
            return ok(null, "alerts", out);
        });
        b.on("newAlertSender", c -> {
            String text = c.str("message");
            if (text == null || text.trim().isEmpty()) throw new Backend.Fail("Message required");
            Object id = c.body.get("id");
            Map<String, Object> me = c.user();
            Map<String, Object> alert = add(b, id, map("_id", me.get("_id"), "displayName", me.get("displayName")), text.trim());
            Map<String, Object> trip = b.find("trips", id), query = b.find("queries", id);
            Object driver = b.find("users", id) != null ? id : trip != null ? trip.get("driverId") : query != null ? query.get("userId") : null;
            Map<String, Object> owner = b.find("users", driver);
            Object company = (owner != null ? owner : me).get("company");
            for (Map<String, Object> u : b.list("users")) {
                boolean side = u.get("_id").equals(driver) || "dispatcher".equals(u.get("profileRole")) && company.equals(u.get("company"));
                if (side && !u.get("_id").equals(me.get("_id"))) b.push((String) u.get("_id"), "newAlertReceiver", ok(null, "driverAlert", alert));
            }
            return ok("Message sent", "driverAlert", alert);
        });
    }

    /** Keeps a message of the conversation chatId. */
    static Map<String, Object> add(Backend b, Object chatId, Map<String, Object> sender, String text) {
        Map<String, Object> alert = map("_id", b.newId("al"), "chatId", chatId, "message", text, "sender", sender, "created", Backend.now());
        b.list("alerts").add(alert);
        return alert;
    }
}
