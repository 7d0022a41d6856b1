// Stand-in for the app's backend, which cannot be had: its data, kept in memory and grown from seed.json.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Users, sessions, vehicles, SOS orders and everything posted. The seeded devices report the
 * trips, scores and trouble codes of seed.json, placed in time relative to the store's start.
 * Answers carry the fields the app reads.
 */
public class BackendStore {

    /** An answer the app reads as an error: the status and the text of {error:{message}}. */
    static class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final String[] SOS_STATUSES = {"PENDING", "CREATED", "CONTACTED", "ASSIGNED", "ARRIVED", "CLOSED"};
    private static final String[] SECTIONS = {"driving", "engine", "safety", "services"};
    private static final long HOUR = 3600000L, DAY = 24 * HOUR;

    private final JsonObject seed;
    private final JsonObject settings;
    private final TimeZone zone;
    private final long startedAt = System.currentTimeMillis();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final List<JsonObject> vehicles = new ArrayList<>();
    private final Map<String, JsonObject> devices = new HashMap<>();
    private final Map<String, JsonObject> sosProfiles = new HashMap<>();
    private final Map<String, JsonObject> sosOrders = new LinkedHashMap<>();
    private final Map<String, JsonObject> pushSettings = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, List<JsonObject>> posted = new HashMap<>();
    private final String uploadKeyId = "AKID" + Long.toHexString(startedAt).toUpperCase();
    private final String uploadSecret = UUID.randomUUID().toString();

    BackendStore() {
        seed = new JsonParser().parse(new InputStreamReader(
                BackendStore.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        settings = seed.getAsJsonObject("settings");
        zone = TimeZone.getTimeZone(settings.get("timeZone").getAsString());
        for (JsonElement b : seed.getAsJsonArray("brands")) {
            uploads.put("brands/" + str(b.getAsJsonObject(), "id") + ".png", Base64.getDecoder().decode(str(b.getAsJsonObject(), "logo")));
        }
        for (JsonElement d : seed.getAsJsonArray("devices")) {
            JsonObject device = d.getAsJsonObject();
            devices.put(device.get("code").getAsString(), device);
            resolveTrips(device);
            resolveScores(device);
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject u = newUser(str(s, "email"), str(s, "password"), str(s, "firstName"), str(s, "lastName"));
            for (String k : new String[]{"gender", "birthDate", "facebookId", "facebookToken"}) {
                if (s.has(k)) u.add(k, s.get(k));
            }
            if (s.has("token")) tokens.put(str(s, "token"), str(u, "uuid"));
            if (s.has("rate")) record("rates", obj("user", u.get("uuid"), "rate", s.get("rate"), "created", startedAt));
            for (JsonElement code : s.getAsJsonArray("codes")) {
                JsonObject v = setup(u, code.getAsString(), new JsonObject());
                if (s.has("sos")) {
                    JsonObject sos = s.getAsJsonObject("sos");
                    JsonObject p = sosProfileRecord(u, v.get("uuid").getAsString());
                    p.add("patent", sos.get("patent"));
                    p.add("phone", sos.get("phone"));
                    p.add("info", arr(obj("type", "rut", "value", sos.get("rut"))));
                    p.add("contactSOS", sos.get("contacts"));
                }
            }
        }
    }

    // region For tests and the server

    /** The live settings of seed.json (e.g. sosStepSeconds, rateAfterTrips, versions); changes apply at once. */
    public synchronized JsonObject settings() {
        return settings;
    }

    /** What the app posted, by kind: forgot, contactpoints, events, feedback, rates, pushSettings, sos, evaluations, uploads. */
    public synchronized List<JsonObject> posted(String kind) {
        List<JsonObject> list = posted.get(kind);
        return list == null ? new ArrayList<JsonObject>() : new ArrayList<>(list);
    }

    /** The stored user with that e-mail (null if none), including password and social ids. */
    public synchronized JsonObject user(String email) {
        return userByEmail(email);
    }

    /** The devices of the user's vehicles report where they are now; the last-update answers give it from then on. */
    public synchronized void devicePosition(String email, double lat, double lng) {
        for (JsonObject v : vehiclesOf(userByEmail(email))) devices.get(str(v, "code")).add("position", arr(lng, lat));
    }

    byte[] upload(String key) {
        return uploads.get(key);
    }

    JsonObject userForToken(String token) {
        JsonObject u = token == null ? null : users.get(tokens.get(token));
        if (u == null) throw new Failure(401, "Unauthorized.");
        return u;
    }

    /** Keeps a post that the app sends without reading the answer. */
    JsonObject keep(String kind, JsonObject b) {
        record(kind, b);
        return new JsonObject();
    }

    // endregion

    // region Accounts

    JsonObject signup(JsonObject b) {
        String email = str(b, "email");
        if (email == null || !email.contains("@")) throw new Failure(422, "Invalid email.");
        if (userByEmail(email) != null) throw new Failure(409, "Email already registered.");
        JsonObject u = newUser(email, str(b, "password"), str(b, "firstName"), str(b, "lastName"));
        updateProfile(u, b);
        return session(u);
    }

    JsonObject login(JsonObject b) {
        JsonObject u = userByEmail(str(b, "email"));
        if (u == null) throw new Failure(401, "User not found.");
        if (u.get("password") == null || !u.get("password").getAsString().equals(str(b, "password")))
            throw new Failure(401, "Invalid password.");
        return session(u);
    }

    /** Finds the user by token, Facebook id or e-mail; a new e-mail signs the user up. */
    JsonObject facebook(JsonObject b) {
        String token = str(b, "access_token"), id = str(b, "id"), email = str(b, "email");
        JsonObject u = userWith("facebookToken", token);
        if (u == null) u = userWith("facebookId", id);
        if (u == null) u = userByEmail(email);
        if (u == null && email != null) u = newUser(email, null, str(b, "first_name"), str(b, "last_name"));
        if (u == null) throw new Failure(401, "User not found.");
        u.addProperty("facebookToken", token);
        if (id != null) u.addProperty("facebookId", id);
        return session(u);
    }

    /** The id token is read as a JWT (sub, email, given_name, family_name); any other token is its own subject. */
    JsonObject google(JsonObject b) {
        String idToken = str(b, "id_token");
        if (idToken == null) throw new Failure(401, "User not found.");
        JsonObject claims = new JsonObject();
        String[] parts = idToken.split("\\.");
        if (parts.length == 3) {
            try {
                claims = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                claims = new JsonObject();
            }
        }
        String sub = claims.has("sub") ? str(claims, "sub") : idToken, email = str(claims, "email");
        JsonObject u = userWith("googleId", sub);
        if (u == null) u = userByEmail(email);
        if (u == null && email != null) u = newUser(email, null, str(claims, "given_name"), str(claims, "family_name"));
        if (u == null) throw new Failure(401, "User not found.");
        u.addProperty("googleId", sub);
        return session(u);
    }

    JsonObject forgot(JsonObject b) {
        if (userByEmail(str(b, "email")) == null) throw new Failure(404, "User not found.");
        return keep("forgot", b);
    }

    JsonObject logout(String token) {
        tokens.remove(token);
        return new JsonObject();
    }

    private JsonObject profile(JsonObject u) {
        long offset = zone.getOffset(now());
        JsonObject p = obj("uuid", u.get("uuid"), "name", name(u), "tzOffset", offset, "tsOffset", offset);
        for (String k : new String[]{"firstName", "lastName", "email", "img", "birthDate", "gender", "lang"}) {
            if (u.has(k)) p.add(k, u.get(k));
        }
        return p;
    }

    JsonObject updateProfile(JsonObject u, JsonObject b) {
        for (String k : new String[]{"email", "firstName", "lastName", "img", "lang", "country"}) {
            if (str(b, k) != null) u.addProperty(k, str(b, k));
        }
        if (str(b, "birthDate") != null) u.addProperty("birthDate", Long.parseLong(str(b, "birthDate")));
        if (str(b, "gender") != null) u.addProperty("gender", Integer.parseInt(str(b, "gender")));
        return new JsonObject();
    }

    /** Step 1 of the photo upload: a signed form whose bucket is this server's /uploads/. */
    JsonObject uploadGrant(JsonObject u, String folder, String base) {
        String keyname = folder + "/" + u.get("uuid").getAsString() + "-" + now();
        String policy = Base64.getEncoder().encodeToString(obj("key", keyname + ".jpg").toString().getBytes(StandardCharsets.UTF_8));
        return obj("key", uploadKeyId, "policy", policy, "signature", sign(policy), "keyname", keyname, "bucket", base + "/uploads/");
    }

    /** Step 2: the form POST, signed by step 1; returns the status asked for in success_action_status. */
    int uploadPost(Map<String, String> fields, byte[] file) {
        String policy = fields.get("policy"), key = fields.get("key");
        // This form check reads only the key id and the HMAC-SHA1 signature of the policy; the
        // policy's content is never parsed, so the key field is stored as sent. An S3 POST upload,
        // by contrast, also enforces the policy's expiration and conditions.
        if (policy == null || !uploadKeyId.equals(fields.get("AWSAccessKeyId")) || !sign(policy).equals(fields.get("signature")) || file == null)
            throw new Failure(403, "Signature does not match.");
        uploads.put(key, file);
        record("uploads", obj("key", key));
        // A form without success_action_status makes Integer.parseInt(null) throw here, whereas S3
        // answers 204 when that field is absent.
        return Integer.parseInt(fields.get("success_action_status"));
    }

    // endregion

    // region Main data and vehicles

    JsonObject main(JsonObject u, JsonObject q) {
        JsonObject v = currentVehicle(u, str(q, "vehicle"));
        List<JsonObject> trips = v == null ? new ArrayList<JsonObject>() : trips(Collections.singletonList(v));
        return obj("profile", profile(u), "vehicles", vehiclesJson(u).get("vehicles"), "friends", friends(),
                "rate", obj("label", rateLabel(u)), "versions", settings.get("versions"),
                "trips", arr(trips.subList(0, Math.min(settings.get("mainTrips").getAsInt(), trips.size())).toArray()), "rewards", rewards(v));
    }

    JsonObject vehiclesJson(JsonObject u) {
        JsonArray list = new JsonArray();
        for (JsonObject v : vehiclesOf(u)) list.add(vehicleJson(v));
        return obj("vehicles", list);
    }

    /** Creates the user's vehicle for the activation code, or updates it with the brand and model sent. */
    JsonObject setup(JsonObject u, String code, JsonObject b) {
        JsonObject device = devices.get(code);
        if (device == null) throw new Failure(404, "Invalid code.");
        JsonObject v = null;
        for (JsonObject x : vehiclesOf(u)) {
            if (code.equals(str(x, "code"))) v = x;
        }
        if (v == null) {
            v = obj("uuid", UUID.randomUUID().toString(), "user", u.get("uuid"), "code", code,
                    "brand", device.get("brand"), "model", device.get("model"), "device", device.get("device"), "year", device.get("year"));
            vehicles.add(v);
        }
        for (String[] k : new String[][]{{"brand", "otherBrand"}, {"model", "otherModel"}}) {
            if (str(b, k[0]) != null || str(b, k[1]) != null) {
                v.addProperty(k[0], str(b, k[0]));
                v.addProperty(k[1], str(b, k[1]));
            }
        }
        if (str(b, "year") != null) v.addProperty("year", Integer.parseInt(str(b, "year")));
        return v;
    }

    /** Where the vehicle was last seen: the end of its latest trip, or where its device reported since. */
    JsonObject lastUpdate(JsonObject u, String vehicleUuid) {
        JsonObject v = vehicleOf(u, vehicleUuid), device = devices.get(str(v, "code")), last = new JsonObject();
        List<JsonObject> trips = trips(Collections.singletonList(v));
        if (!trips.isEmpty()) {
            JsonArray travel = trips.get(0).getAsJsonArray("travel");
            JsonObject point = travel.get(travel.size() - 1).getAsJsonObject();
            last.add("location", arr(point.get("lng"), point.get("lat")));
        }
        if (device.has("position")) last.add("location", device.get("position"));
        return last;
    }

    JsonObject dtcs(JsonObject u, String vehicleUuid) {
        JsonObject device = devices.get(str(vehicleOf(u, vehicleUuid), "code"));
        JsonArray groups = new JsonArray();
        for (String section : SECTIONS) {
            JsonObject info = settings.getAsJsonObject("healthSections").getAsJsonObject(section);
            JsonArray list = new JsonArray();
            for (JsonElement d : device.getAsJsonArray("dtcs")) {
                JsonObject dtc = d.getAsJsonObject();
                if (!section.equals(str(dtc, "type"))) continue;
                JsonObject detail = settings.getAsJsonObject("dtcCatalog").getAsJsonObject(str(dtc, "code")).deepCopy();
                detail.add("code", dtc.get("code"));
                detail.add("severity", dtc.get("severity"));
                list.add(detail);
            }
            groups.add(obj("type", section, "title", info.get("title"), "description", info.get("description"), "dtcs", list));
        }
        return obj("updated", startedAt - device.get("dtcReportedHoursAgo").getAsLong() * HOUR, "dtcs", groups);
    }

    /** The brands, each with its logo in the photo bucket as img. */
    JsonObject brands(JsonObject q, String base) {
        JsonArray brands = new JsonArray();
        for (JsonElement b : seed.getAsJsonArray("brands")) {
            JsonObject brand = b.getAsJsonObject().deepCopy();
            brand.remove("logo");
            brand.addProperty("img", base + "/uploads/brands/" + str(brand, "id") + ".png");
            brands.add(brand);
        }
        return obj("brands", listed(brands, q));
    }

    JsonObject models(JsonObject q) {
        return obj("models", listed(seed.getAsJsonArray("models"), q));
    }

    // endregion

    // region Trips, scores, metrics

    /** The user's trips created before lt and after gt (ms), newest first, at most tripsPageSize. */
    JsonObject tripList(JsonObject u, JsonObject q) {
        String lt = str(q, "lt"), gt = str(q, "gt");
        JsonArray list = new JsonArray();
        for (JsonObject t : trips(vehiclesOf(u))) {
            long created = t.get("created").getAsLong();
            if ((lt == null || created < Long.parseLong(lt)) && (gt == null || created > Long.parseLong(gt))
                    && list.size() < settings.get("tripsPageSize").getAsInt()) list.add(t);
        }
        return obj("trips", list);
    }

    JsonObject trip(JsonObject u, String uuid) {
        for (JsonObject t : trips(vehiclesOf(u))) {
            if (uuid.equals(str(t, "uuid"))) return t;
        }
        throw new Failure(404, "Not found.");
    }

    /** Day scores of the user's first vehicle, newest first, by pages of scoresPageSize. */
    JsonArray scores(JsonObject u, JsonObject q) {
        JsonObject v = currentVehicle(u, null);
        JsonArray out = new JsonArray();
        if (v == null) return out;
        List<JsonObject> scores = scoresOf(v);
        int size = settings.get("scoresPageSize").getAsInt(), from = (Integer.parseInt(str(q, "page")) - 1) * size;
        for (int i = from; i < Math.min(from + size, scores.size()); i++) out.add(scores.get(i));
        return out;
    }

    /** Per day of the last days: kilometres and mean trip stars of the user's first vehicle. */
    JsonObject performance(JsonObject u) {
        JsonObject v = currentVehicle(u, null);
        JsonArray score = new JsonArray(), distance = new JsonArray();
        for (int i = settings.get("performanceDays").getAsInt() - 1; v != null && i >= 0; i--) {
            long start = dayStart(startedAt - i * DAY);
            double kms = 0, stars = 0;
            int n = 0;
            for (JsonObject t : trips(Collections.singletonList(v))) {
                long s = t.get("started").getAsLong();
                if (s >= start && s < start + DAY) {
                    kms += t.get("distance").getAsDouble();
                    stars += t.getAsJsonObject("scores").get("jooyscore").getAsDouble();
                    n++;
                }
            }
            score.add(obj("date", start, "jooyscore", n == 0 ? 0 : round1(stars / n)));
            distance.add(obj("date", start, "kms", round1(kms)));
        }
        return obj("score", score, "distance", distance);
    }

    // endregion

    // region Posts

    JsonObject contactPoint(JsonObject b) {
        record("contactpoints", b);
        return obj("mobileSources", settings.get("mobileSources"));
    }

    JsonObject events(JsonObject b) {
        for (JsonElement e : b.getAsJsonArray("data")) record("events", e.getAsJsonObject());
        return new JsonObject();
    }

    JsonObject rate(JsonObject u, JsonObject b) {
        record("rates", obj("user", u.get("uuid"), "rate", b.get("rate"), "created", now()));
        return new JsonObject();
    }

    // endregion

    // region Geocoding and push settings

    JsonObject reverse(JsonObject q) {
        double lat = Double.parseDouble(str(q, "lat")), lng = Double.parseDouble(str(q, "lng"));
        JsonObject best = null;
        for (JsonElement p : seed.getAsJsonArray("places")) {
            JsonObject place = p.getAsJsonObject();
            if (best == null || km(lat, lng, place) < km(lat, lng, best)) best = place;
        }
        return obj("features", arr(feature(best)));
    }

    /** Places whose label holds every word of the text, accents and case aside. */
    JsonObject search(JsonObject q) {
        String[] words = plain(str(q, "text")).split("\\s+");
        JsonArray features = new JsonArray();
        for (JsonElement p : seed.getAsJsonArray("places")) {
            String label = plain(str(p.getAsJsonObject(), "label"));
            boolean all = true;
            for (String w : words) all &= label.contains(w);
            if (all) features.add(feature(p.getAsJsonObject()));
        }
        return obj("features", features);
    }

    JsonObject pushSettings(JsonObject u) {
        return pushSettings.computeIfAbsent(u.get("uuid").getAsString(), k -> settings.getAsJsonObject("pushSettings").deepCopy());
    }

    JsonObject patchPushSettings(JsonObject u, JsonObject b) {
        JsonObject s = pushSettings(u);
        record("pushSettings", b);
        for (Map.Entry<String, JsonElement> e : b.getAsJsonObject("config").entrySet()) {
            s.getAsJsonObject("config").add(e.getKey(), e.getValue());
        }
        return s;
    }

    // endregion

    // region SOS

    JsonObject sosProfile(JsonObject u, JsonObject q) {
        JsonObject v = currentVehicle(u, str(q, "vehicle"));
        if (v == null) throw new Failure(404, "Vehicle not found.");
        JsonObject p = sosProfileRecord(u, str(v, "uuid"));
        if (str(q, "type") != null && !str(q, "type").isEmpty()) p.addProperty("type", str(q, "type"));
        String active = "";
        for (JsonObject o : sosOrders.values()) {
            if (o.get("vehicle").equals(p.get("vehicle")) && !"CLOSED".equals(str(sosJson(o), "status"))) active = str(o, "id");
        }
        JsonObject j = p.deepCopy();
        j.addProperty("assistanceUuid", active);
        return j;
    }

    JsonObject updateSosProfile(JsonObject u, JsonObject b) {
        JsonObject v = currentVehicle(u, str(b, "vehicle"));
        if (v == null) throw new Failure(404, "Vehicle not found.");
        JsonObject p = sosProfileRecord(u, str(v, "uuid"));
        for (String k : new String[]{"patent", "phone", "info", "contactSOS", "type"}) {
            if (b.has(k)) p.add(k, b.get(k));
        }
        return new JsonObject();
    }

    /** Creates an assistance order; its status then moves on one step every sosStepSeconds. */
    JsonObject sosRequest(JsonObject u, String provider, JsonObject b) {
        JsonObject v = vehicleOf(u, str(b, "vehicle"));
        String id = UUID.randomUUID().toString();
        JsonObject order = obj("id", id, "provider", provider, "user", u.get("uuid"), "vehicle", v.get("uuid"),
                "type", b.get("type"), "loc", b.get("loc"), "created", now(), "orderId", "OS-" + (100000 + sosOrders.size() + 1));
        sosOrders.put(id, order);
        record("sos", order);
        return sosJson(order);
    }

    JsonObject sosTracking(JsonObject u, String provider, String id) {
        return sosJson(sosOrder(u, provider, id));
    }

    JsonObject sosEvaluate(JsonObject u, String provider, String id, JsonObject b) {
        sosOrder(u, provider, id);
        return keep("evaluations", b);
    }

    // endregion

    // region Computed answers

    /** Metrics stay empty: the app reads none of them. */
    private JsonObject vehicleJson(JsonObject v) {
        JsonObject device = devices.get(str(v, "code")), health = new JsonObject();
        for (String section : SECTIONS) {
            String status = "ok";
            for (JsonElement d : device.getAsJsonArray("dtcs")) {
                JsonObject dtc = d.getAsJsonObject();
                if (section.equals(str(dtc, "type")))
                    status = dtc.get("severity").getAsInt() > 0 || status.equals("danger") ? "danger" : "warning";
            }
            health.add(section, obj("color", settings.getAsJsonObject("healthColors").get(status)));
        }
        JsonObject brand = find(seed.getAsJsonArray("brands"), str(v, "brand")), model = find(seed.getAsJsonArray("models"), str(v, "model"));
        return obj("uuid", v.get("uuid"), "device", v.get("device"), "year", v.get("year"), "metrics", new JsonObject(), "health", health,
                "display", obj("brand", brand != null ? brand.get("name") : v.get("otherBrand"),
                        "model", model != null ? model.get("name") : v.get("otherModel")));
    }

    private List<JsonObject> trips(List<JsonObject> vehicles) {
        List<JsonObject> trips = new ArrayList<>();
        for (JsonObject v : vehicles) {
            for (JsonElement t : devices.get(str(v, "code")).getAsJsonArray("resolvedTrips")) {
                JsonObject trip = t.getAsJsonObject().deepCopy();
                // The app formats a trip's times with the offset it carries (the main data's trips take the profile's).
                trip.addProperty("tzOffset", zone.getOffset(trip.get("started").getAsLong()));
                trips.add(trip);
            }
        }
        trips.sort(newestFirst("created"));
        return trips;
    }

    private List<JsonObject> scoresOf(JsonObject v) {
        List<JsonObject> scores = new ArrayList<>();
        for (JsonElement s : devices.get(str(v, "code")).getAsJsonArray("resolvedScores")) scores.add(s.getAsJsonObject());
        scores.sort(newestFirst("day"));
        return scores;
    }

    private JsonObject rewards(JsonObject v) {
        List<JsonObject> scores = v == null ? new ArrayList<JsonObject>() : scoresOf(v);
        double sum = 0, community = 0;
        for (JsonObject s : scores) sum += s.get("score").getAsDouble();
        double average = scores.isEmpty() ? 0 : round1(sum / scores.size());
        List<JsonObject> latest = new ArrayList<>();
        for (JsonObject x : vehicles) {
            if (!scoresOf(x).isEmpty()) latest.add(scoresOf(x).get(0));
        }
        for (JsonObject s : latest) community += s.get("score").getAsDouble();
        community = latest.isEmpty() ? 0 : round1(community / latest.size());
        // ubiScore's scores hold the latest day only: the dashboard shows the first, the score screen the last.
        Object[] latestOnly = scores.isEmpty() ? new Object[0] : new Object[]{scores.get(0)};
        return obj("scoreInfo", obj("ubiScore", obj("scores", arr(latestOnly), "averageScore", summaryScore(average),
                "communityScore", summaryScore(community), "periodDiscount", discount(average))));
    }

    private JsonObject summaryScore(double score) {
        return obj("score", score, "maxPoints", 100, "day", -1, "variables", new JsonArray(), "discount", discount(score));
    }

    private JsonObject discount(double score) {
        double value = 0;
        for (JsonElement d : settings.getAsJsonArray("discounts")) {
            if (score >= d.getAsJsonObject().get("min").getAsDouble()) {
                value = d.getAsJsonObject().get("value").getAsDouble();
                break;
            }
        }
        return obj("value", value, "label", settings.get("discountLabel"));
    }

    /** Every user with a vehicle, ranked by the latest day score of the first vehicle. */
    private JsonArray friends() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : users.values()) {
            List<JsonObject> own = vehiclesOf(u);
            if (own.isEmpty()) continue;
            List<JsonObject> scores = scoresOf(own.get(0));
            list.add(obj("uuid", u.get("uuid"), "img", u.get("img"),
                    "score", scores.isEmpty() ? 0 : Math.round(scores.get(0).get("score").getAsDouble())));
        }
        list.sort(newestFirst("score"));
        return arr(list.toArray());
    }

    /** The prompt label, once the user has enough trips and has not answered (or said later long enough ago). */
    private String rateLabel(JsonObject u) {
        if (trips(vehiclesOf(u)).size() < settings.get("rateAfterTrips").getAsInt()) return null;
        for (JsonObject r : posted("rates")) {
            if (!r.get("user").equals(u.get("uuid"))) continue;
            if (!"later".equals(str(r, "rate")) || now() - r.get("created").getAsLong() < settings.get("rateLaterDays").getAsLong() * DAY)
                return null;
        }
        return str(settings, "rateLabel");
    }

    private JsonObject sosProfileRecord(JsonObject u, String vehicleUuid) {
        return sosProfiles.computeIfAbsent(u.get("uuid").getAsString() + "/" + vehicleUuid, key -> {
            JsonObject policy = settings.getAsJsonObject("sosPolicy");
            return obj("vehicle", vehicleUuid, "info", new JsonArray(), "contactSOS", new JsonArray(), "sosDemo", policy.get("sosDemo"),
                    "policy", obj("status", policy.get("status"), "start", startedAt - policy.get("startDaysAgo").getAsLong() * DAY,
                            "end", startedAt + policy.get("endDaysAhead").getAsLong() * DAY));
        });
    }

    private JsonObject sosOrder(JsonObject u, String provider, String id) {
        JsonObject order = sosOrders.get(id);
        if (order == null || !order.get("user").equals(u.get("uuid")) || !provider.equals(str(order, "provider")))
            throw new Failure(404, "Not found.");
        return order;
    }

    /** The order as it stands now: one status step per sosStepSeconds; the helper drives from sosSourceOffset to loc. */
    private JsonObject sosJson(JsonObject o) {
        long step = settings.get("sosStepSeconds").getAsLong() * 1000, created = o.get("created").getAsLong(), elapsed = now() - created;
        int i = step <= 0 ? 5 : (int) Math.min(5, elapsed / step);
        String status = SOS_STATUSES[i];
        JsonObject loc = o.getAsJsonObject("loc");
        double lat = loc.get("lat").getAsDouble(), lng = loc.get("lng").getAsDouble();
        JsonArray offset = settings.getAsJsonArray("sosSourceOffset");
        double left = i < 3 ? 1 : i >= 4 ? 0 : 1 - (double) (elapsed - 3 * step) / step;
        JsonArray types = str(o, "type") != null && settings.getAsJsonObject("sosOrderTypes").has(str(o, "type"))
                ? settings.getAsJsonObject("sosOrderTypes").getAsJsonArray(str(o, "type")) : arr(obj("id", "default", "name", ""));
        JsonArray orders = new JsonArray();
        for (JsonElement type : types) {
            orders.add(obj("status", status, "orderId", o.get("orderId"), "expectedDate", created + 4 * step, "loc", obj("lat", lat, "lng", lng),
                    "sourceLoc", obj("lat", lat + offset.get(0).getAsDouble() * left, "lng", lng + offset.get(1).getAsDouble() * left),
                    "orderType", type));
        }
        return obj("id", o.get("id"), "orderId", o.get("orderId"), "status", status, "orders", orders);
    }

    // endregion

    // region Seed resolution

    /** Places each reported trip in time and derives its points' times, distance, speeds and stars. */
    private void resolveTrips(JsonObject device) {
        JsonArray resolved = new JsonArray();
        for (JsonElement e : device.getAsJsonArray("trips")) {
            JsonObject t = e.getAsJsonObject();
            long ended = startedAt - Math.round(t.get("endedHoursAgo").getAsDouble() * HOUR);
            long duration = t.get("minutes").getAsLong() * 60000, started = ended - duration;
            JsonArray route = t.getAsJsonArray("route"), travel = new JsonArray();
            double distance = 0, speedMax = 0;
            for (int i = 0; i < route.size(); i++) {
                JsonArray p = route.get(i).getAsJsonArray();
                speedMax = Math.max(speedMax, p.get(2).getAsDouble());
                if (i > 0) {
                    JsonArray prev = route.get(i - 1).getAsJsonArray();
                    distance += km(prev.get(0).getAsDouble(), prev.get(1).getAsDouble(), obj("lat", p.get(0), "lng", p.get(1)));
                }
                travel.add(obj("lat", p.get(0), "lng", p.get(1), "speed", p.get(2), "type", p.size() > 3 ? p.get(3) : null,
                        "time", started + duration * i / Math.max(1, route.size() - 1)));
            }
            JsonObject grading = new JsonObject();
            double sum = 0;
            for (Map.Entry<String, JsonElement> g : t.getAsJsonObject("grading").entrySet()) {
                grading.add(g.getKey(), obj("score", g.getValue()));
                sum += g.getValue().getAsDouble();
            }
            // Grades are out of 10, the trip's stars out of 3.
            resolved.add(obj("uuid", t.get("uuid"), "created", ended, "started", started, "ended", ended, "travel", travel,
                    "distance", round1(distance), "speedAvg", round1(distance / (duration / (double) HOUR)), "speedMax", speedMax,
                    "scores", obj("jooyscore", round1(sum / grading.size() * 0.3), "grading", grading)));
        }
        device.add("resolvedTrips", resolved);
    }

    /** Day scores: points summed from the reported variables (each interval with the points it took off), with message and discount by band. */
    private void resolveScores(JsonObject device) {
        JsonArray resolved = new JsonArray();
        for (JsonElement e : device.getAsJsonArray("scores")) {
            JsonObject s = e.getAsJsonObject();
            long start = dayStart(startedAt - s.get("daysAgo").getAsLong() * DAY);
            double points = 0, max = 0;
            JsonArray variables = new JsonArray();
            for (Map.Entry<String, JsonElement> ve : s.getAsJsonObject("variables").entrySet()) {
                JsonObject v = ve.getValue().getAsJsonObject();
                JsonArray intervals = new JsonArray();
                // The app reads times in milliseconds; the seed gives minutes.
                double unit = ve.getKey().equals("time") ? 60000 : 1;
                for (JsonElement i : v.getAsJsonArray("intervals")) {
                    JsonArray in = i.getAsJsonArray();
                    intervals.add(obj("intervalText", in.get(0), "value", in.get(1).getAsDouble() * unit, "points", in.get(2)));
                }
                points += v.get("points").getAsDouble();
                max += v.get("max").getAsDouble();
                variables.add(obj("pointsType", ve.getKey(), "points", v.get("points"), "maxPoints", v.get("max"),
                        "usedPoints", v.get("max").getAsDouble() - v.get("points").getAsDouble(), "total", v.get("total").getAsDouble() * unit,
                        "intervals", intervals));
            }
            double score = round1(points / max * 100);
            JsonObject message = null;
            for (JsonElement m : settings.getAsJsonArray("scoreMessages")) {
                if (message == null && score >= m.getAsJsonObject().get("min").getAsDouble()) message = m.getAsJsonObject();
            }
            resolved.add(obj("uuid", device.get("device").getAsString() + "-" + dayKey(start), "day", dayKey(start), "score", score, "maxPoints", 100, "penalty", s.get("penalty"),
                    "messageTitle", message.get("title"), "messageText", message.get("text"), "messageIcon", message.get("icon"),
                    "discount", discount(score), "variables", variables));
        }
        device.add("resolvedScores", resolved);
    }

    // endregion

    // region Helpers

    private long now() {
        return System.currentTimeMillis();
    }

    private void record(String kind, JsonObject o) {
        posted.computeIfAbsent(kind, k -> new ArrayList<>()).add(o);
    }

    private JsonObject newUser(String email, String password, String firstName, String lastName) {
        JsonObject u = obj("uuid", UUID.randomUUID().toString(), "email", email, "password", password, "firstName", firstName,
                "lastName", lastName, "lang", settings.get("lang"));
        users.put(u.get("uuid").getAsString(), u);
        return u;
    }

    private static String name(JsonObject u) {
        return ((str(u, "firstName") != null ? str(u, "firstName") : "") + " " + (str(u, "lastName") != null ? str(u, "lastName") : "")).trim();
    }

    private JsonObject session(JsonObject u) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u.get("uuid").getAsString());
        return obj("token", token, "profile", profile(u));
    }

    private JsonObject userByEmail(String email) {
        for (JsonObject u : users.values()) {
            if (email != null && email.equalsIgnoreCase(str(u, "email"))) return u;
        }
        return null;
    }

    private JsonObject userWith(String key, String value) {
        for (JsonObject u : users.values()) {
            if (value != null && value.equals(str(u, key))) return u;
        }
        return null;
    }

    private List<JsonObject> vehiclesOf(JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : vehicles) {
            if (v.get("user").equals(u.get("uuid"))) list.add(v);
        }
        return list;
    }

    private JsonObject vehicleOf(JsonObject u, String uuid) {
        for (JsonObject v : vehiclesOf(u)) {
            if (v.get("uuid").getAsString().equals(uuid)) return v;
        }
        throw new Failure(404, "Vehicle not found.");
    }

    /** The vehicle asked for, or the user's first one (null when the user has none). */
    private JsonObject currentVehicle(JsonObject u, String uuid) {
        if (uuid != null) return vehicleOf(u, uuid);
        List<JsonObject> own = vehiclesOf(u);
        return own.isEmpty() ? null : own.get(0);
    }

    /** The items matching filter (JSON text of field values), by name: the brand and model lists ask for all of them so. */
    private JsonArray listed(JsonArray items, JsonObject q) {
        JsonObject filter = str(q, "filter") != null ? new JsonParser().parse(str(q, "filter")).getAsJsonObject() : new JsonObject();
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : items) {
            boolean match = true;
            for (Map.Entry<String, JsonElement> f : filter.entrySet()) {
                match &= f.getValue().getAsString().equalsIgnoreCase(str(e.getAsJsonObject(), f.getKey()));
            }
            if (match) list.add(e.getAsJsonObject());
        }
        list.sort(Comparator.comparing(o -> str(o, "name"), String.CASE_INSENSITIVE_ORDER));
        return arr(list.toArray());
    }

    private static JsonObject find(JsonArray items, String uuid) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("uuid").getAsString().equals(uuid)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A place as the app reads it: the point as [lng, lat] and the place's fields as properties. */
    private static JsonObject feature(JsonObject place) {
        return obj("geometry", obj("coordinates", arr(place.get("lng"), place.get("lat"))), "properties", place);
    }

    private static Comparator<JsonObject> newestFirst(final String key) {
        return (a, b) -> Double.compare(b.get(key).getAsDouble(), a.get(key).getAsDouble());
    }

    private long dayStart(long time) {
        Calendar c = Calendar.getInstance(zone);
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private long dayKey(long time) {
        Calendar c = Calendar.getInstance(zone);
        c.setTimeInMillis(time);
        return c.get(Calendar.YEAR) * 10000L + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    private static double km(double lat, double lng, JsonObject to) {
        double lat2 = Math.toRadians(to.get("lat").getAsDouble()), lat1 = Math.toRadians(lat);
        double dLat = lat2 - lat1, dLng = Math.toRadians(to.get("lng").getAsDouble() - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double round1(double d) {
        return Math.round(d * 10) / 10.0;
    }

    private static String plain(String s) {
        return Normalizer.normalize(s == null ? "" : s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase().trim();
    }

    private String sign(String policy) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(uploadSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The value as text (null when absent or JSON null); objects and arrays give their JSON text. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** An object from key/value pairs; values may be JSON elements, strings, numbers, booleans or null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], element(kv[i + 1]));
        return o;
    }

    private static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object item : items) a.add(element(item));
        return a;
    }

    private static JsonElement element(Object v) {
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new com.google.gson.JsonPrimitive((String) v);
        if (v instanceof Number) return new com.google.gson.JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new com.google.gson.JsonPrimitive((Boolean) v);
        return com.google.gson.JsonNull.INSTANCE;
    }

    // endregion
}
