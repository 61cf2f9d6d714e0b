/*
 * register binds each REST path with b.route and each socket event with b.on to a handler that
 * reads the request through its argument c and answers with ok(...) or by throwing Backend.Fail.
 * Handlers change the maps they get from c.user(), b.list or b.need in place rather than copying
 * them. For the pending action, updateLocation only reads pendingAction, and
 * resetBackgroundActions is what removes it.
 */
package backend;

import static backend.Backend.bool;
import static backend.Backend.map;
import static backend.Backend.miles;
import static backend.Backend.num;
import static backend.Backend.ok;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the company's backend: sign-in, profile, company, location and payment setup of
 * the signed-in user (socket events and REST paths).
 */
final class AuthEvents {

    private AuthEvents() {
    }

    static void register(Backend b) {
        b.route("POST /api/auth/signin", c -> {
            String email = c.str("email"), password = c.str("password");
            if (email == null || email.trim().isEmpty() || password == null || password.isEmpty()) {
                throw new Backend.Fail("Email and password are required");
            }
            for (Map<String, Object> u : b.list("users")) {
                if (email.trim().equalsIgnoreCase((String) u.get("email")) && password.equals(u.get("password"))) {
                    if ("blocked".equals(u.get("accountStatus"))) throw new Backend.Fail("Your account is blocked");
                    u.put("lastSignin", Backend.now());
                    return ok("Signed in", "user", b.userView(u));
                }
            }
            throw new Backend.Fail("Invalid email or password");
        });
        b.route("POST /api/users/password", c -> {
            Map<String, Object> u = c.user();
            String current = c.str(c.body.containsKey("currentPassword") ? "currentPassword" : "oldPassword");
            String next = c.str(c.body.containsKey("newPassword") ? "newPassword" : "password");
            if (current != null && !current.equals(u.get("password"))) throw new Backend.Fail("Current password is wrong");
            if (next == null || next.length() < 6) throw new Backend.Fail("The new password needs 6 characters or more");
            u.put("password", next);
            return ok("Password changed");
        });
        b.route("POST /api/users/picture", c -> {
            Map<String, Object> u = c.user();
            u.put("profileImageURL", b.upload(c.raw, "picture"));
            return ok("Picture updated", "user", b.userView(u));
        });
        b.route("POST /api/drivers/signature/{driverId}", c -> {
            b.need("users", c.params.get("driverId")).put("driverSignatureImage", b.upload(c.raw, "signature"));
            return ok("Signature updated");
        });
        b.route("POST /api/drivers/documents/{driverId}", c -> {
            Map<String, Object> d = b.need("users", c.params.get("driverId"));
            documents(d).add(b.upload(c.raw, "document"));
            return ok(documents(d).size() + " documents on file");
        });
        b.route("GET /uploads/{name}", c -> b.uploads.get(c.params.get("name")));
        b.route("GET /api/companies/info", c -> {
            Map<String, Object> company = c.user == null ? b.list("companies").get(0) : b.need("companies", c.user.get("company"));
            return ok(null, "show", bool(company.get("show")), "company", company);
        });
        b.route("GET /api/cooperates", c -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> k : b.list("cooperates")) {
                if (k.get("company").equals(c.user().get("company"))) out.add(k);
            }
            return out;
        });

        b.on("userInfo", c -> ok(null, "user", b.userView(c.user())));
        b.on("updateProfile", c -> {
            Map<String, Object> u = c.user();
            for (Map.Entry<String, Object> e : c.body.entrySet()) {
                if (e.getKey().equals("status")) u.put("status", Collections.singletonList(e.getValue()));
                else if (PROFILE_KEYS.contains(e.getKey())) u.put(e.getKey(), String.valueOf(e.getValue()));
            }
            if (u.get("firstName") != null) u.put("displayName", u.get("firstName") + " " + u.getOrDefault("lastName", ""));
            return ok("Profile updated", "user", b.userView(u));
        });
        b.on("signOut", c -> {
            c.user().put("status", Collections.singletonList("offline"));
            return ok("Signed out");
        });
        b.on("getCompanyTimeZone", c -> {
            Map<String, Object> co = b.need("companies", c.user().get("company"));
            return ok(null, "timeZone", co.get("timeZone"), "address", co.get("address"), "latitude", co.get("latitude"),
                    "longitude", co.get("longitude"), "companyTimezoneOffset", co.get("companyTimezoneOffset"));
        });
        b.on("updateLocation", c -> {
            Map<String, Object> u = c.user();
            u.put("latitude", num(c.body.get("latitude")));
            u.put("longitude", num(c.body.get("longitude")));
            u.put("bearing", num(c.body.get("bearing")));
            u.put("locationTime", Backend.now());
            // an action set by someone else (vehicle taken over, driver exchange...) is delivered once
            return ok("Location updated", "authToken", u.get("authToken"), "backgroundAction", u.get("pendingAction"));
        });
        b.on("resetBackgroundActions", c -> {
            Object was = c.user().remove("pendingAction");
            return ok(was == null ? "Nothing pending" : "Cleared " + was);
        });
        b.on("getDispatchNearByDrivers", c -> {
            double lat = num(c.body.get("latitude")), lng = num(c.body.get("longitude"));
            List<Map<String, Object>> near = new ArrayList<>();
            for (Map<String, Object> d : b.list("users")) {
                if (isDriverOf(d, c.user().get("company")) && d.get("latitude") != null
                        && miles(lat, lng, num(d.get("latitude")), num(d.get("longitude"))) <= num(b.data.getOrDefault("nearbyMiles", 25))) {
                    near.add(map("_id", d.get("_id"), "displayName", d.get("displayName"), "latitude", d.get("latitude"),
                            "longitude", d.get("longitude"), "bearing", d.get("bearing"), "status", d.get("status"),
                            "contactNumber", d.get("contactNumber")));
                }
            }
            return ok(null, "drivers", near);
        });
        b.on("driverLastLocation", c -> {
            Map<String, Object> d = b.need("users", c.body.get("driverId"));
            if (d.get("latitude") == null) throw new Backend.Fail("No location from this driver yet");
            return ok(null, "driver", map("_id", d.get("_id"), "latitude", d.get("latitude"), "longitude", d.get("longitude"),
                    "driverCar", b.userView(d).get("driverCar")));
        });
        b.on("checkPaymentMethod", c -> {
            Map<String, Object> u = c.user();
            return ok(null, "paymentMethod", bool(u.get("card")), "clientToken", "client-" + u.get("_id"),
                    "creditCard", u.get("creditCard"));
        });
        b.on("addDriverCreditCard", c -> {
            String nonce = c.str("paymentMethodNonce");
            if (nonce == null || nonce.isEmpty()) throw new Backend.Fail("No payment method given");
            c.user().put("card", true);
            c.user().put("creditCard", map("nonce", nonce, "added", Backend.now()));
            return ok("Card added");
        });
        b.on("createMerchantDriver", c -> {
            String routing = String.valueOf(c.body.get("routingNumber")), account = String.valueOf(c.body.get("accountNumber"));
            if (!routing.matches("\\d{9}")) throw new Backend.Fail("Routing number must have 9 digits");
            if (!account.matches("\\d{4,17}")) throw new Backend.Fail("Account number must have 4 to 17 digits");
            c.user().put("bank", true);
            c.user().put("bankAccount", "****" + account.substring(account.length() - 4));
            return ok("Bank account saved");
        });
    }

    private static final List<String> PROFILE_KEYS = java.util.Arrays.asList("contactNumber", "address", "state", "city",
            "zipCode", "firstName", "lastName", "deviceKey", "deviceType");

    @SuppressWarnings("unchecked")
    private static List<Object> documents(Map<String, Object> d) {
        return (List<Object>) d.computeIfAbsent("documents", k -> new ArrayList<>());
    }

    static boolean isDriverOf(Map<String, Object> u, Object company) {
        return "driver".equals(u.get("profileRole")) && u.get("company").equals(company);
    }
}
