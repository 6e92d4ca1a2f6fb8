/*
 * Stand-in for the outside HTTP JSON backend, for local runs and tests only; not the real
 * service. These are the routes the client tree sends (Controller/Action), each answered from
 * the stand-in's store. Parameter names and the fields read back follow the client's own code.
 */
package stub;

import java.io.IOException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonNumber;
import javax.json.JsonObjectBuilder;
import javax.json.JsonValue;

import static stub.StubStore.num;
import static stub.StubStore.str;

final class StubRoutes {

    /** A refused request: becomes Success false with this code and message. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final String responseCode;

        Fail(int code, String responseCode, String message) {
            super(message);
            this.code = code;
            this.responseCode = responseCode;
        }
    }

    static Fail fail(int code, String message) {
        return new Fail(code, "REQUEST_FAILED", message);
    }

    /** One request's input. */
    static final class Ctx {
        final String route;
        final Map<String, String> p;
        final Map<String, String> auth;
        final Map<String, byte[]> uploads;
        final List<String> notes = new ArrayList<>();

        Ctx(String route, Map<String, String> p, Map<String, String> auth, Map<String, byte[]> uploads) {
            this.route = route;
            this.p = p;
            this.auth = auth;
            this.uploads = uploads;
        }

        String str(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        /** The client sends a null argument as the text "null"; both that and "" count as missing. */
        String required(String key) {
            String v = str(key);
            if (v.isEmpty() || v.equals("null")) {
                throw fail(400, key + " is required");
            }
            return v;
        }

        int integer(String key, int def) {
            String v = str(key);
            if (v.isEmpty()) {
                return def;
            }
            try {
                return Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw fail(400, key + " must be a whole number, got \"" + v + "\"");
            }
        }

        int flag(String key) {
            int v = integer(key, -1);
            if (v != 0 && v != 1) {
                throw fail(400, key + " must be 0 or 1");
            }
            return v;
        }

        int limit() {
            int l = integer("Limit", 20);
            if (l < 1) {
                throw fail(400, "Limit must be at least 1");
            }
            return Math.min(l, 500);
        }

        int offset() {
            int o = integer("Offset", 0);
            if (o < 0) {
                throw fail(400, "Offset must not be negative");
            }
            return o;
        }
    }

    interface Handler {
        JsonArray run(Ctx c) throws IOException;
    }

    private final StubStore s;
    private final Supplier<String> base;
    private final Map<String, Handler> routes = new TreeMap<>();
    private final SecureRandom random = new SecureRandom();

    StubRoutes(StubStore store, Supplier<String> baseUrl) {
        this.s = store;
        this.base = baseUrl;
        registerServiceAndAccounts();
        registerSources();
        registerBellers();
        registerSubscriptions();
        registerAdverts();
        registerMediaHouses();
    }

    List<String> names() {
        return List.copyOf(routes.keySet());
    }


    JsonArray run(Ctx c) {
        Handler h = routes.get(c.route);
        if (h == null) {
            throw new Fail(404, "ROUTE_NOT_FOUND", "Unknown route: " + c.route);
        }
        try {
            return h.run(c);
        } catch (IOException e) {
            throw fail(500, "Could not write a file: " + e.getMessage());
        }
    }

    // ---- helpers ----

    private void r(String route, Handler h) {
        routes.put(route, h);
    }

    private static final JsonArray NONE = JsonValue.EMPTY_JSON_ARRAY;

    private JsonArray rows(List<Map<String, Object>> list) {
        JsonArrayBuilder b = Json.createArrayBuilder();
        for (Map<String, Object> rec : list) {
            b.add(s.toJson(rec, base.get()));
        }
        return b.build();
    }

    private JsonArray row(Map<String, Object> rec) {
        return rows(List.of(rec));
    }

    private static JsonArray obj(String... kv) {
        JsonObjectBuilder b = Json.createObjectBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            b.add(kv[i], kv[i + 1]);
        }
        return Json.createArrayBuilder().add(b).build();
    }

    /** Filters, sorts and applies Limit/Offset. */
    private JsonArray page(Ctx c, String kind, Predicate<Map<String, Object>> keep, Comparator<Map<String, Object>> order) {
        int limit = c.limit();
        int offset = c.offset();
        List<Map<String, Object>> hits = s.all(kind).stream().filter(keep).sorted(order).toList();
        return rows(hits.stream().skip(offset).limit(limit).toList());
    }

    private static Comparator<Map<String, Object>> by(String field) {
        return Comparator.comparing(m -> str(m, field), String.CASE_INSENSITIVE_ORDER);
    }

    private static Comparator<Map<String, Object>> byDate(String field) {
        return Comparator.comparing(m -> {
            LocalDateTime d = StubStore.parseDate(str(m, field));
            return d == null ? LocalDateTime.MIN : d;
        });
    }

    private static boolean matches(Map<String, Object> rec, String keyword, String... fields) {
        if (keyword.isEmpty()) {
            return true;
        }
        String k = keyword.toLowerCase(Locale.ROOT);
        for (String f : fields) {
            if (str(rec, f).toLowerCase(Locale.ROOT).contains(k)) {
                return true;
            }
        }
        return false;
    }

    private static boolean sameCountry(Map<String, Object> rec, String countryId) {
        return countryId.isEmpty() || countryId.equals(str(rec, "CountryID"));
    }

    private static LocalDateTime requiredDate(Ctx c, String key) {
        String v = c.required(key);
        LocalDateTime d = StubStore.parseDate(v);
        if (d == null) {
            throw fail(400, key + " must be a date \"yyyy-MM-dd HH:mm:ss\", got \"" + v + "\"");
        }
        return d;
    }

    private static boolean after(Map<String, Object> rec, String field, LocalDateTime t) {
        LocalDateTime d = StubStore.parseDate(str(rec, field));
        return d != null && d.isAfter(t);
    }

    /** Copies the listed request parameters onto a record; "A=B" copies parameter B into field A. */
    private void copy(Ctx c, String kind, Map<String, Object> rec, String... fields) {
        for (String f : fields) {
            String[] ab = f.split("=");
            if (c.p.containsKey(ab[ab.length - 1])) {
                s.set(kind, rec, ab[0], c.str(ab[ab.length - 1]));
            }
        }
    }

    private Map<String, Object> values(Ctx c, String... fields) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String f : fields) {
            String[] ab = f.split("=");
            m.put(ab[0], c.str(ab[ab.length - 1]));
        }
        return m;
    }

    private Map<String, Object> need(String kind, String idField, String id, String what) {
        Map<String, Object> rec = s.find(kind, idField, id);
        if (rec == null || num(rec, "Deleted") == 1) {
            throw fail(404, what + " " + id + " not found");
        }
        return rec;
    }

    /** The confirmed device named by DeviceID (registered and passcode-confirmed, or logged in). */
    private Map<String, Object> device(Ctx c) {
        String id = c.str("DeviceID");
        Map<String, Object> d = s.find("devices", "DeviceID", id);
        if (d == null || num(d, "Verified") != 1) {
            throw fail(401, "Device " + (id.isEmpty() ? "(none)" : id) + " is not registered and confirmed");
        }
        return d;
    }

    private Map<String, Object> account(Map<String, Object> device) {
        Map<String, Object> a = s.find("accounts", "AccountID", str(device, "AccountID"));
        if (a == null) {
            throw fail(401, "Device " + str(device, "DeviceID") + " has no account");
        }
        return a;
    }

    /** The beller, which must belong to the account of the request's device. */
    private Map<String, Object> ownBeller(Ctx c, String bellerId) {
        Map<String, Object> acc = account(device(c));
        Map<String, Object> b = need("bellers", "BellerID", bellerId, "Beller");
        if (!str(b, "AccountID").equals(str(acc, "AccountID"))) {
            throw fail(403, "Beller " + bellerId + " does not belong to this device's account");
        }
        return b;
    }

    private Map<String, Object> ownSource(Ctx c) {
        Map<String, Object> acc = account(device(c));
        Map<String, Object> src = need("sources", "SourceID", c.required("SourceID"), "Source");
        Map<String, Object> b = s.find("bellers", "BellerID", str(src, "BellerID"));
        boolean mine = (b != null && str(b, "AccountID").equals(str(acc, "AccountID")))
                || str(src, "AddedBy").equalsIgnoreCase(str(acc, "EmailAddress"));
        if (!mine) {
            throw fail(403, "Source " + str(src, "SourceID") + " does not belong to this device's account");
        }
        return src;
    }

    private byte[] upload(Ctx c, String name) {
        byte[] b = c.uploads.get(name);
        if (b == null || b.length == 0) {
            throw fail(400, "Upload \"" + name + "\" is required");
        }
        return b;
    }

    private double setting(String key, double def) {
        JsonValue v = s.settings.get(key);
        if (v instanceof JsonNumber n) {
            return n.doubleValue();
        }
        try {
            return v == null ? def : Double.parseDouble(v.toString().replace("\"", ""));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private void touch(String field, Map<String, Object> rec) {
        rec.put(field, StubStore.now());
    }

    // ---- Service, device registration, accounts ----

    private void registerServiceAndAccounts() {
        r("Service/CheckStatus", c -> obj("Status", "OK", "Timestamp", StubStore.now()));

        r("Desktop/CheckIfBusinessSubmissionIsOpen", c -> {
            if (!s.settings.getBoolean("BusinessSubmissionOpen", true)) {
                throw fail(403, "Business submission is closed");
            }
            return obj("Open", "1");
        });

        // DeviceRegistration sends Email, MediaHouseAccount EmailAddress; Signature is the device id.
        r("Desktop/AccountCreationUsingEmailAddress", c -> {
            String email = c.p.containsKey("Email") ? c.required("Email") : c.required("EmailAddress");
            String deviceId = c.required("Signature");
            Map<String, Object> acc = s.findAccountByEmail(email);
            if (acc == null) {
                acc = s.create("accounts", Map.of("EmailAddress", email, "Username", email,
                        "CountryID", c.str("CountryID"), "Active", 1, "Valid", 1));
            }
            Map<String, Object> dev = s.find("devices", "DeviceID", deviceId);
            if (dev == null) {
                dev = s.create("devices", Map.of("DeviceID", deviceId));
            }
            String code = String.format("%06d", random.nextInt(1_000_000));
            s.set("devices", dev, "Email", email);
            s.set("devices", dev, "AccountID", str(acc, "AccountID"));
            s.set("devices", dev, "CountryID", c.str("CountryID"));
            s.set("devices", dev, "Passcode", code);
            s.set("devices", dev, "Verified", 0);
            c.notes.add("passcode " + code + " issued to " + email + " for device " + deviceId);
            return NONE;
        });

        r("Desktop/ConfirmDeviceIdentity", c -> {
            String email = c.required("Email");
            String deviceId = c.required("DeviceID");
            String passcode = c.required("Passcode");
            Map<String, Object> dev = s.find("devices", "DeviceID", deviceId);
            if (dev == null || !email.equalsIgnoreCase(str(dev, "Email")) || str(dev, "Passcode").isEmpty()) {
                throw fail(404, "No passcode was issued to " + email + " for device " + deviceId);
            }
            if (!passcode.equals(str(dev, "Passcode"))) {
                throw fail(401, "Wrong passcode");
            }
            s.set("devices", dev, "Verified", 1);
            Map<String, Object> acc = s.find("accounts", "AccountID", str(dev, "AccountID"));
            if (acc != null) {
                s.set("accounts", acc, "EmailAddressValidated", 1);
            }
            return obj("DeviceID", deviceId, "Email", str(dev, "Email"), "AccountID", str(dev, "AccountID"));
        });

        r("account/AccountLogin", c -> {
            Map<String, Object> acc = signIn(c.required("Username"), c.required("Password"));
            String deviceId = c.str("DeviceID");
            if (!deviceId.isEmpty() && !deviceId.equals("null")) {
                Map<String, Object> dev = s.find("devices", "DeviceID", deviceId);
                if (dev == null) {
                    dev = s.create("devices", Map.of("DeviceID", deviceId, "CountryID", str(acc, "CountryID")));
                }
                s.set("devices", dev, "Email", str(acc, "EmailAddress"));
                s.set("devices", dev, "AccountID", str(acc, "AccountID"));
                s.set("devices", dev, "Verified", 1);
                c.notes.add("device " + deviceId + " linked to " + str(acc, "EmailAddress"));
            }
            return row(acc);
        });

        // BackendClient puts Username/Password into "authentication" only after setCredentials.
        r("account/CheckAuthenticationDetails", c -> {
            String u = c.auth.getOrDefault("Username", "");
            String pw = c.auth.getOrDefault("Password", "");
            if (u.isEmpty() || pw.isEmpty()) {
                throw fail(401, "No Username/Password in authentication");
            }
            return row(signIn(u, pw));
        });

        r("account/RequestPayloadNonce", c -> {
            String nonce = HexFormat.of().formatHex(random.generateSeed(16));
            s.create("nonces", Map.of("Authorization", nonce, "Payload", c.str("Payload")));
            return obj("Authorization", nonce);
        });

        r("Desktop/RecommendDoorbell", c -> row(s.create("recommendations", values(c, "EmailAddress", "CountryID",
                "Signature", "DeviceName", "Description", "AddedBy", "Recommender"))));

        r("Desktop/AddNewBooking", c -> row(s.create("bookings", values(c, "DeviceID", "AccountID", "UserID",
                "CountryID", "BellerID", "LittleBellerID", "Name", "Email", "Mobile", "Message", "BookingDetails",
                "Children", "Adults", "Nights", "Rooms", "CheckInDate", "CheckOutDate", "AddedBy"))));
    }

    /** Plain sign-in: an account of the data file (or registered here) with this username or e-mail and password. */
    private Map<String, Object> signIn(String username, String password) {
        for (Map<String, Object> a : s.all("accounts")) {
            boolean user = username.equals(str(a, "Username")) || username.equalsIgnoreCase(str(a, "EmailAddress"));
            if (user && !str(a, "Password").isEmpty() && password.equals(str(a, "Password"))) {
                if (num(a, "Active") != 1 || num(a, "Blocked") == 1 || num(a, "Suspended") == 1 || num(a, "Deleted") == 1) {
                    throw fail(403, "Account " + username + " is not active");
                }
                return a;
            }
        }
        throw fail(401, "Wrong username or password");
    }

    // ---- Sources (listings) ----

    private static final String[] SOURCE_TEXT = {"Name", "Slogan", "Description", "Industry", "LocationName",
        "PhysicalAddress", "Email", "Telephone"};

    /** Shown to the public: not deleted, active, published, not suspended. */
    private static boolean listed(Map<String, Object> src) {
        return num(src, "Deleted") == 0 && num(src, "Active") == 1 && num(src, "Publish") == 1
                && num(src, "Suspended") == 0;
    }

    private static final Comparator<Map<String, Object>> RANKED =
            Comparator.<Map<String, Object>>comparingInt(m -> -num(m, "Weight")).thenComparing(by("Name"))
                    .thenComparing(by("LocationName"));

    private void registerSources() {
        r("Desktop/GetSources", c -> page(c, "sources",
                m -> listed(m) && sameCountry(m, c.str("CountryID")), RANKED));

        r("Desktop/GetRegisteredSourcesByTimestamp", c -> {
            LocalDateTime t = requiredDate(c, "Timestamp");
            return page(c, "sources", m -> listed(m) && sameCountry(m, c.str("CountryID"))
                    && after(m, "DateCreated", t), byDate("DateCreated"));
        });

        r("Desktop/GetUpdatedSourcesByTimestamp", c -> {
            LocalDateTime t = requiredDate(c, "DateLastUpdated");
            return page(c, "sources", m -> listed(m) && sameCountry(m, c.str("CountryID"))
                    && after(m, "DateLastUpdated", t), byDate("DateLastUpdated"));
        });

        r("Desktop/SearchForSource", c -> page(c, "sources",
                m -> listed(m) && matches(m, c.str("Keyword"), SOURCE_TEXT), RANKED));

        r("Staff/FindCountrySource", c -> {
            c.required("StaffID");
            return page(c, "sources", m -> num(m, "Deleted") == 0 && sameCountry(m, c.str("CountryID"))
                    && matches(m, c.str("Keyword"), SOURCE_TEXT), RANKED);
        });

        r("Desktop/GetSourcesByUser", c -> {
            String email = c.required("Email");
            Map<String, Object> acc = s.findAccountByEmail(email);
            return page(c, "sources", m -> num(m, "Deleted") == 0 && (email.equalsIgnoreCase(str(m, "AddedBy"))
                    || (acc != null && str(acc, "AccountID").equals(
                            str(s.find("bellers", "BellerID", str(m, "BellerID")), "AccountID")))), RANKED);
        });

        r("Desktop/FindSourceBySourceID", c -> row(need("sources", "SourceID", c.required("SourceID"), "Source")));

        r("Desktop/SearchSourceByCountryToClaim", c -> {
            Map<String, Object> dev = device(c);
            return page(c, "sources", m -> num(m, "Deleted") == 0 && str(m, "BellerID").isEmpty()
                    && sameCountry(m, str(dev, "CountryID")) && matches(m, c.str("Keyword"), SOURCE_TEXT), RANKED);
        });

        r("Desktop/ClaimSource", c -> {
            Map<String, Object> b = ownBeller(c, c.required("BellerID"));
            Map<String, Object> src = need("sources", "SourceID", c.required("SourceID"), "Source");
            if (!str(src, "BellerID").isEmpty() && !str(src, "BellerID").equals(str(b, "BellerID"))) {
                throw fail(409, "Source " + str(src, "SourceID") + " is already claimed");
            }
            s.set("sources", src, "BellerID", str(b, "BellerID"));
            touch("DateLastUpdated", src);
            return row(src);
        });

        r("Desktop/SelfSourceRegistration", c -> {
            if (!s.settings.getBoolean("BusinessSubmissionOpen", true)) {
                throw fail(403, "Business submission is closed");
            }
            c.required("Name");
            c.required("CountryID");
            Map<String, Object> v = values(c, "Name", "CountryID", "Slogan", "ThumbURLPath=SourceImagePath",
                    "Description", "Industry=Category", "Telephone", "PostalAddress", "PhysicalAddress", "Mobile",
                    "Fax", "Website", "Email", "AddedBy=Email");
            v.put("Active", 1);
            v.put("Publish", 0); // waits for review; not listed publicly
            return row(s.create("sources", v));
        });

        r("Desktop/AddNewLittleBeller", c -> {
            Map<String, Object> b = ownBeller(c, c.required("BellerID"));
            c.required("Name");
            Map<String, Object> v = values(c, "BellerID", "Name", "Slogan", "ThumbURLPath=SourceImagePath",
                    "Description", "Telephone", "PostalAddress", "LocationName=DisplayLocationName",
                    "PhysicalAddress", "Mobile", "Fax", "Website", "Email");
            v.put("CountryID", str(b, "CountryID"));
            v.put("Industry", str(b, "Industry"));
            v.put("AddedBy", str(account(device(c)), "EmailAddress"));
            v.put("Active", 1);
            v.put("Publish", 1);
            return row(s.create("sources", v));
        });

        r("Desktop/EditSource", c -> {
            Map<String, Object> src = ownSource(c);
            c.required("Name");
            copy(c, "sources", src, "Name", "Slogan", "Description", "Telephone", "PostalAddress", "PhysicalAddress",
                    "Mobile", "Fax", "Website", "Email", "LocationName=DisplayLocationName");
            touch("DateLastUpdated", src);
            return row(src);
        });

        r("Desktop/UploadSourceThumbImage", c -> {
            Map<String, Object> src = ownSource(c);
            String name = s.saveFile("source-thumb", upload(c, "ThumbImage"), "bin");
            s.set("sources", src, "ThumbURLPath", "files/" + name);
            touch("DateLastUpdated", src);
            return row(src);
        });

        r("Desktop/CheckBellerSubscription", c -> {
            Map<String, Object> b = need("bellers", "BellerID", c.required("BellerID"), "Beller");
            LocalDateTime now = LocalDateTime.now();
            for (Map<String, Object> sub : s.all("subscriptions")) {
                LocalDateTime from = StubStore.parseDate(str(sub, "DateValidFrom"));
                LocalDateTime until = StubStore.parseDate(str(sub, "DateValidUntil"));
                if (str(sub, "BellerID").equals(str(b, "BellerID")) && num(sub, "Paid") == 1 && num(sub, "Active") == 1
                        && num(sub, "Deleted") == 0 && (from == null || !now.isBefore(from))
                        && (until == null || !now.isAfter(until))) {
                    return row(sub);
                }
            }
            throw fail(402, "Beller " + str(b, "BellerID") + " has no paid, active subscription");
        });
    }

    // ---- Bellers (business accounts) ----

    private static final String[] BELLER_FIELDS = {"Name", "TradingName", "RegistrationNumber",
        "VatRegistrationNumber", "Slogan", "Description", "Industry", "Telephone", "Fax", "Mobile", "Email",
        "PostalAddress", "DisplayLocationName", "PhysicalAddress", "Website"};

    private void registerBellers() {
        r("Desktop/RegisterNewBeller", c -> {
            Map<String, Object> dev = device(c);
            Map<String, Object> acc = account(dev);
            c.required("Name");
            Map<String, Object> v = values(c, BELLER_FIELDS);
            v.put("AccountID", str(acc, "AccountID"));
            v.put("UserID", str(acc, "UserID"));
            v.put("CountryID", str(dev, "CountryID").isEmpty() ? str(acc, "CountryID") : str(dev, "CountryID"));
            v.put("AddedBy", str(acc, "EmailAddress"));
            v.put("Active", 1);
            return row(s.create("bellers", v));
        });

        r("Desktop/EditBeller", c -> {
            Map<String, Object> b = ownBeller(c, c.required("BellerID"));
            c.required("Name");
            copy(c, "bellers", b, BELLER_FIELDS);
            touch("DateLastUpdated", b);
            return row(b);
        });

        r("Desktop/GetBellerByAccount", c -> {
            String accountId = str(account(device(c)), "AccountID");
            return page(c, "bellers", m -> num(m, "Deleted") == 0 && accountId.equals(str(m, "AccountID")), by("Name"));
        });

        r("Desktop/GetSourcesByBellerID", c -> {
            String bellerId = need("bellers", "BellerID", c.required("BellerID"), "Beller").get("BellerID").toString();
            return page(c, "sources", m -> num(m, "Deleted") == 0 && bellerId.equals(str(m, "BellerID")),
                    by("LocationName").thenComparing(by("Name")));
        });

        r("Desktop/UploadFile", c -> {
            Map<String, Object> b = ownBeller(c, c.required("BellerID"));
            String name = s.saveFile("document", upload(c, "UploadDocument"), "bin");
            Map<String, Object> v = values(c, "DeviceID", "UploadCode", "Comments", "DocumentType");
            v.put("BellerID", str(b, "BellerID"));
            v.put("FileName", name);
            v.put("Path", "files/" + name);
            return row(s.create("documents", v));
        });

        r("Desktop/UploadBellerFeaturedThumbImage", c -> {
            Map<String, Object> b = ownBeller(c, c.required("BellerID"));
            String name = s.saveFile("beller-thumb", upload(c, "ThumbImage"), "bin");
            s.set("bellers", b, "BellerImagePath", "files/" + name);
            touch("DateLastUpdated", b);
            return row(b);
        });
    }

    // ---- Subscriptions (never paid here) ----

    private Map<String, Object> ownSubscription(Ctx c) {
        Map<String, Object> acc = account(device(c));
        Map<String, Object> sub = need("subscriptions", "SubscriptionID", c.required("SubscriptionID"), "Subscription");
        if (!str(sub, "AccountID").equals(str(acc, "AccountID"))) {
            throw fail(403, "Subscription " + str(sub, "SubscriptionID") + " does not belong to this device's account");
        }
        return sub;
    }

    /** MonthlyAmount = ListingLimit x PricePerListing; VAT on top; SubscriptionCost = total. */
    private void price(Map<String, Object> sub, int listingLimit) {
        double monthly = listingLimit * setting("PricePerListing", 100.0);
        double pct = setting("VatPercentage", 14.0);
        double vat = monthly * pct / 100.0;
        s.set("subscriptions", sub, "ListingLimit", listingLimit);
        s.set("subscriptions", sub, "MonthlyAmount", String.format(Locale.ROOT, "%.2f", monthly));
        s.set("subscriptions", sub, "VatPercentage", String.format(Locale.ROOT, "%.2f", pct));
        s.set("subscriptions", sub, "VatAmount", String.format(Locale.ROOT, "%.2f", vat));
        s.set("subscriptions", sub, "SubscriptionCost", String.format(Locale.ROOT, "%.2f", monthly + vat));
    }

    private static final String[] SUB_TEXT = {"Name", "TradingName", "ContactFullname", "Email", "SubscriptionID",
        "RegistrationNumber"};

    private void registerSubscriptions() {
        r("Desktop/RequestQuotation", c -> {
            Map<String, Object> b = ownBeller(c, c.required("BellerID"));
            int listingLimit = c.integer("ListingLimit", 0);
            if (listingLimit < 1) {
                throw fail(400, "ListingLimit must be at least 1");
            }
            c.required("ContactFullname");
            Map<String, Object> v = values(c, "ContactFullname", "ContactResponsibility", "ContactMobileNumber", "Priority");
            for (String f : List.of("BellerID", "AccountID", "UserID", "CountryID", "Name", "TradingName", "Telephone",
                    "Fax", "PostalAddress", "PhysicalAddress", "Email", "RegistrationNumber", "VatRegistrationNumber")) {
                v.put(f, str(b, f));
            }
            v.put("Paid", 0);
            v.put("Active", 0);
            v.put("UploadLimit", 1);
            v.put("SubscriptionType", 2);
            Map<String, Object> sub = s.create("subscriptions", v);
            price(sub, listingLimit);
            return row(sub);
        });

        r("Desktop/GetSubscriptionsByBeller", c -> {
            String bellerId = str(ownBeller(c, c.required("BellerID")), "BellerID");
            return page(c, "subscriptions", m -> num(m, "Deleted") == 0 && bellerId.equals(str(m, "BellerID")),
                    byDate("DateCreatedOn").reversed());
        });

        r("Desktop/GetSubscriptionsByDeviceCountry", c -> {
            String country = str(device(c), "CountryID");
            return page(c, "subscriptions", m -> num(m, "Deleted") == 0 && sameCountry(m, country),
                    byDate("DateCreatedOn").reversed());
        });

        r("Desktop/FindSubscriptionByCountryID", c -> {
            String country = str(device(c), "CountryID");
            return page(c, "subscriptions", m -> num(m, "Deleted") == 0 && sameCountry(m, country)
                    && matches(m, c.str("Keyword"), SUB_TEXT), byDate("DateCreatedOn").reversed());
        });

        r("Desktop/ProduceQuotation", c -> {
            Map<String, Object> sub = ownSubscription(c);
            int listingLimit = c.integer("ListingLimit", num(sub, "ListingLimit"));
            if (listingLimit < 1) {
                throw fail(400, "ListingLimit must be at least 1");
            }
            price(sub, listingLimit); // the cost is worked out here; the SubscriptionCost sent is only logged
            s.set("subscriptions", sub, "QuotationProcessed", 1);
            touch("DateLastUpdated", sub);
            c.notes.add("client SubscriptionCost " + c.str("SubscriptionCost") + ", computed " + str(sub, "SubscriptionCost"));
            return row(sub);
        });

        r("Desktop/ProduceBellerListingQuotation", c -> {
            Map<String, Object> sub = ownSubscription(c);
            boolean quotation = c.integer("IsQuotation", 1) != 0;
            List<String> lines = List.of(
                    (quotation ? "QUOTATION" : "INVOICE") + " - business listing subscription",
                    "Date: " + LocalDate.now(),
                    "Subscription: " + str(sub, "SubscriptionID"),
                    "Business: " + str(sub, "Name") + (str(sub, "TradingName").isEmpty() ? "" : " t/a " + str(sub, "TradingName")),
                    "Contact: " + str(sub, "ContactFullname") + " " + str(sub, "ContactMobileNumber"),
                    "Listings: " + num(sub, "ListingLimit"),
                    "Monthly amount: " + str(sub, "MonthlyAmount") + " " + s.settings.getString("Currency", ""),
                    "VAT (" + str(sub, "VatPercentage") + "%): " + str(sub, "VatAmount"),
                    "Total: " + str(sub, "SubscriptionCost"),
                    "Status: UNPAID",
                    "Produced by the local backend stand-in (test data only).");
            String name = s.saveFile((quotation ? "quotation-" : "invoice-") + str(sub, "SubscriptionID").replace("-", "").substring(0, 8),
                    TinyPdf.page(lines), "pdf");
            Map<String, Object> q = s.create("quotations", Map.of("SubscriptionID", str(sub, "SubscriptionID"),
                    "FileName", name, "Path", "files/" + name, "IsQuotation", quotation ? 1 : 0));
            return row(q);
        });

        r("Desktop/ChangeSubscriptionActivationState", c -> {
            Map<String, Object> sub = ownSubscription(c);
            s.set("subscriptions", sub, "Active", c.flag("Active"));
            touch("DateLastUpdated", sub);
            return row(sub);
        });
    }

    // ---- Adverts ----

    /** Shown now: activated, published, not suspended, and today within AdvertRunsFrom..AdvertRunsUntil. */
    private static boolean running(Map<String, Object> a) {
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime from = StubStore.parseDate(str(a, "AdvertRunsFrom"));
        LocalDateTime until = StubStore.parseDate(str(a, "AdvertRunsUntil"));
        if (until != null && str(a, "AdvertRunsUntil").trim().length() == 10) {
            until = until.plusDays(1).minusSeconds(1);
        }
        return num(a, "Activated") == 1 && num(a, "Publish") == 1 && num(a, "Suspended") == 0
                && (from == null || !now.isBefore(from)) && (until == null || !now.isAfter(until));
    }

    private void registerAdverts() {
        r("Desktop/GetActiveAdvert", c -> rows(s.all("adverts").stream()
                .filter(a -> running(a) && num(a, "LandingPage") == 0).toList()));

        r("Desktop/GetLandingPageAdvert", c -> rows(s.all("adverts").stream()
                .filter(a -> running(a) && num(a, "LandingPage") == 1).toList()));

        r("Week/RetrieveWeekAdverts", c -> {
            String week = c.required("WeekID");
            return page(c, "adverts", a -> week.equals(str(a, "WeekID")), byDate("DateCreatedOn"));
        });

        r("WeekPrintItem/RetrieveWeekPrintItemAdverts", c -> {
            String item = c.required("WeekPrintItemID");
            return page(c, "adverts", a -> item.equals(str(a, "WeekPrintItemID")), byDate("DateCreatedOn"));
        });

        r("WeekPrintItem/WeekPrintItemAdvert", c -> {
            c.required("WeekPrintItemID");
            c.required("WeekID");
            c.required("DisplayName");
            Map<String, Object> v = values(c, "WeekPrintItemID", "WeekID", "DisplayName", "DisplayDescription",
                    "ContactPerson", "ContactResponsibility", "ContactMobile", "ContactTelephone", "ContactEmail",
                    "Dimensions", "ShowAboveWeekPrintItem", "AddedBy");
            v.put("Activated", 1);
            v.put("Publish", 0); // published later with Week/UpdateWeekAdvertStatus
            for (Map.Entry<String, byte[]> u : c.uploads.entrySet()) {
                String name = s.saveFile("advert", u.getValue(), "bin");
                v.put("AdvertFileName", name);
                v.put("URL", "files/" + name);
                v.put("PublicDirectoryFolderPath", "files/");
            }
            return row(s.create("adverts", v));
        });

        r("Week/UpdateWeekAdvertStatus", c -> {
            Map<String, Object> a = need("adverts", "AdvertID", c.required("AdvertID"), "Advert");
            if (!c.required("WeekID").equals(str(a, "WeekID"))) {
                throw fail(409, "Advert " + str(a, "AdvertID") + " is not in week " + c.str("WeekID"));
            }
            s.set("adverts", a, "Publish", c.flag("Publish"));
            touch("DateLastUpdatedOn", a);
            return row(a);
        });
    }

    // ---- Media houses, their bundles, classifications ----

    private void registerMediaHouses() {
        r("admin/AddMediaHouse", c -> {
            c.required("Name");
            Map<String, Object> v = values(c, "CountryID", "Name", "DisplayName", "Slogan", "Description", "Telephone",
                    "Mobile", "Fax", "Website", "Email", "PostalAddress", "PhysicalAddress", "AddedBy");
            v.put("Active", 1);
            return row(s.create("mediaHouses", v));
        });

        r("account/GetRegisteredMediaHouseByCountry", c -> {
            String country = c.required("CountryID");
            return page(c, "mediaHouses", m -> num(m, "Deleted") == 0 && country.equals(str(m, "CountryID")), by("Name"));
        });

        r("account/GetMediaHouseByMediaHouseID", c ->
                row(need("mediaHouses", "MediaHouseID", c.required("MediaHouseID"), "Media house")));

        r("account/RegisterMediaHouseBundle", c -> {
            need("mediaHouses", "MediaHouseID", c.required("MediaHouseID"), "Media house");
            c.required("Title");
            Map<String, Object> v = values(c, "MediaHouseID", "Title", "Description", "AddedBy");
            v.put("Active", 1);
            return row(s.create("bundles", v));
        });

        r("account/GetRegisteredMediaHouseBundleByMediaHouse", c -> {
            String id = c.required("MediaHouseID");
            return page(c, "bundles", m -> num(m, "Deleted") == 0 && id.equals(str(m, "MediaHouseID")),
                    byDate("DateCreatedOn").reversed());
        });

        r("account/GetWeekPrintItemsClassification", c -> page(c, "classifications",
                m -> str(m, "CountryID").isEmpty() || str(m, "CountryID").equals(c.str("CountryID")), by("Name")));
    }
}
