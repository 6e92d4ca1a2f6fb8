/*
 * Stand-in for the outside HTTP JSON backend, for local runs and tests only; not the real
 * service. This part holds the records (loaded from the data file, then changed by the routes)
 * and the files the stand-in serves under <base>files/<name>.
 */
package stub;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.json.Json;
import javax.json.JsonNumber;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonReader;
import javax.json.JsonString;
import javax.json.JsonValue;

final class StubStore {

    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Fields holding a file reference: a data-file path or upload becomes "files/<name>". */
    static final Set<String> URL_FIELDS = Set.of("ThumbURLPath", "BannerURLPath", "URL",
            "BellerImagePath", "ImagePath", "Path", "PublicDirectoryFolderPath");

    /** Never sent back to the client. */
    static final Set<String> HIDDEN = Set.of("Password", "Passcode");

    /** One record kind: its id field, its fields in output order, and which are JSON numbers. */
    record Kind(String name, String id, List<String> fields, Set<String> ints) { }

    static final Map<String, Kind> KINDS = new LinkedHashMap<>();

    private static void kind(String name, String strings, String ints) {
        List<String> f = new ArrayList<>(Arrays.asList(strings.split(" ")));
        Set<String> i = new LinkedHashSet<>(ints.isEmpty() ? List.of() : Arrays.asList(ints.split(" ")));
        f.addAll(i);
        KINDS.put(name, new Kind(name, f.get(0), f, i));
    }

    // Field lists follow what the client's parsers read (Source.fromJson, Advert2.parseAdverts,
    // Beller.fromJsonArray, Subscription.fromJsonArray, MediaHouse/MediaHouseBundle.fromJsonArray,
    // Account.fromJsonArray, ClassificationItem.fromJson), plus what the write routes send.
    static {
        kind("sources", "SourceID CountryID BellerID Name Slogan ThumbURLPath BannerURLPath Description Telephone"
                + " PostalAddress PhysicalAddress LocationName Mobile Fax Website Industry Email AddedBy DateCreated"
                + " DateLastUpdated", "Active Suspended Weight Publish Deleted");
        kind("adverts", "AdvertID AccountID WeekID WeekPrintItemID DisplayName DisplayDescription ContactPerson"
                + " ContactResponsibility ContactEmail Dimensions ContactMobile ContactTelephone AddedBy DateCreatedOn"
                + " DateLastUpdatedOn AdvertFileName PublicDirectoryFolderPath AdvertRunsFrom AdvertRunsUntil URL",
                "Activated Suspended IsPaid Publish ShowAboveWeekPrintItem LandingPage");
        kind("accounts", "AccountID UserID Username Password Fullname EmailAddress InternationalMobileNumber CountryID",
                "MobileNumberValidated EmailAddressValidated Active Suspended Blocked Deleted Valid");
        kind("devices", "DeviceID Email AccountID CountryID Passcode DateCreated", "Verified");
        kind("bellers", "BellerID AccountID CountryID UserID DistrictLevelID LocationLevelID WardLevelID StreetLevelID"
                + " Name TradingName DisplayLocationName RegistrationNumber VatRegistrationNumber Slogan BellerImagePath"
                + " Description Industry Telephone PostalAddress PhysicalAddress Mobile Fax Website Email AddedBy"
                + " DateCreated DateLastUpdated", "Active Suspended Deleted");
        kind("subscriptions", "SubscriptionID BellerID UserID AccountID CountryID Name TradingName Telephone Fax"
                + " PostalAddress PhysicalAddress Email RegistrationNumber VatRegistrationNumber ContactFullname"
                + " ContactResponsibility SubscriptionCost DiscountCouponCode DateLastUpdated DateCreatedOn"
                + " DateValidUntil DateValidFrom ContactMobileNumber VatAmount VatPercentage DiscountPercentage"
                + " PaymentReference MonthlyAmount ProcessedBy",
                "Priority QuotationProcessed ListingLimitsUsed Paid Active Deleted Suspended WithdrawalComplete"
                + " SubscriptionType PaymentType UploadLimit ListingLimit");
        kind("mediaHouses", "MediaHouseID CountryID Name DisplayName Slogan ImagePath Description Telephone Mobile"
                + " PostalAddress PhysicalAddress Fax Website Email AddedBy DateCreatedOn", "Active Deleted Suspended");
        kind("bundles", "MediaHouseBundleID MediaHouseID Title Description DateCreatedOn AddedBy",
                "Active Deleted Suspended");
        kind("classifications", "ClassificationID Name CountryID", "");
        kind("recommendations", "RecommendationID EmailAddress CountryID Signature DeviceName Description AddedBy"
                + " Recommender DateCreatedOn", "");
        kind("bookings", "BookingID DeviceID AccountID UserID CountryID BellerID LittleBellerID Name Email Mobile"
                + " Message BookingDetails CheckInDate CheckOutDate AddedBy DateCreatedOn", "Children Adults Nights Rooms");
        kind("documents", "DocumentID BellerID DeviceID UploadCode Comments DocumentType FileName Path DateCreatedOn", "");
        kind("quotations", "QuotationID SubscriptionID FileName Path DateCreatedOn", "IsQuotation");
        kind("nonces", "Authorization Payload DateCreatedOn", "");
    }

    final Path dataDir;
    final Path uploadDir;
    final Map<String, List<Map<String, Object>>> records = new LinkedHashMap<>();
    final Map<String, Path> files = new ConcurrentHashMap<>();
    JsonObject settings = JsonValue.EMPTY_JSON_OBJECT;
    private int fileCounter;

    StubStore(Path dataFile, Path uploadDir) throws IOException {
        this.dataDir = dataFile.toAbsolutePath().getParent();
        this.uploadDir = uploadDir;
        for (String k : KINDS.keySet()) {
            records.put(k, new ArrayList<>());
        }
        JsonObject root;
        try (Reader r = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8); JsonReader jr = Json.createReader(r)) {
            root = jr.readObject();
        }
        for (Map.Entry<String, JsonValue> e : root.entrySet()) {
            String key = e.getKey();
            if (key.equals("settings")) {
                settings = e.getValue().asJsonObject();
            } else if (KINDS.containsKey(key)) {
                for (JsonValue v : e.getValue().asJsonArray()) {
                    Map<String, Object> rec = create(key, v.asJsonObject());
                    loadFileRefs(key, rec);
                    if (key.equals("devices") && !v.asJsonObject().containsKey("Verified")) {
                        rec.put("Verified", 1); // a device listed in the data file counts as confirmed
                    }
                }
            } else if (!key.startsWith("_")) {
                System.out.println("[stub] data file: ignoring unknown section \"" + key + "\"");
            }
        }
        // Subscriptions stay unpaid, whatever the data file says.
        for (Map<String, Object> s : all("subscriptions")) {
            s.put("Paid", 0);
        }
        for (Map<String, Object> d : all("devices")) {
            if (str(d, "AccountID").isEmpty()) {
                Map<String, Object> a = findAccountByEmail(str(d, "Email"));
                if (a != null) {
                    d.put("AccountID", str(a, "AccountID"));
                }
            }
        }
    }

    // ---- records ----

    List<Map<String, Object>> all(String kind) {
        return records.get(kind);
    }

    Map<String, Object> find(String kind, String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (Map<String, Object> r : all(kind)) {
            if (value.equals(str(r, field))) {
                return r;
            }
        }
        return null;
    }

    Map<String, Object> findAccountByEmail(String email) {
        for (Map<String, Object> a : all("accounts")) {
            if (!email.isEmpty() && email.equalsIgnoreCase(str(a, "EmailAddress"))) {
                return a;
            }
        }
        return null;
    }

    /** Adds a record of the kind with every field present, typed, an id and creation dates. */
    Map<String, Object> create(String kind, Map<String, ?> values) {
        Kind k = KINDS.get(kind);
        Map<String, Object> rec = new LinkedHashMap<>();
        for (String f : k.fields()) {
            rec.put(f, k.ints().contains(f) ? (Object) 0 : "");
        }
        for (Map.Entry<String, ?> e : values.entrySet()) {
            rec.put(e.getKey(), coerce(k, e.getKey(), e.getValue()));
        }
        if (str(rec, k.id()).isEmpty() && !kind.equals("nonces")) {
            rec.put(k.id(), UUID.randomUUID().toString());
        }
        String now = now();
        for (String f : List.of("DateCreated", "DateCreatedOn", "DateLastUpdated", "DateLastUpdatedOn")) {
            if (rec.containsKey(f) && str(rec, f).isEmpty()) {
                rec.put(f, now);
            }
        }
        all(kind).add(rec);
        return rec;
    }

    void set(String kind, Map<String, Object> rec, String field, Object value) {
        rec.put(field, coerce(KINDS.get(kind), field, value));
    }

    static Object coerce(Kind k, String field, Object v) {
        if (v instanceof JsonValue jv) {
            switch (jv.getValueType()) {
                case STRING: v = ((JsonString) jv).getString(); break;
                case NUMBER: v = ((JsonNumber) jv).isIntegral() ? (Object) ((JsonNumber) jv).intValue() : jv.toString(); break;
                case TRUE: v = 1; break;
                case FALSE: v = 0; break;
                case NULL: v = ""; break;
                default: v = jv.toString();
            }
        }
        if (k.ints().contains(field)) {
            if (v instanceof Number n) {
                return n.intValue();
            }
            String s = v == null ? "" : v.toString().trim();
            if (s.equalsIgnoreCase("true")) {
                return 1;
            }
            try {
                return s.isEmpty() ? 0 : (int) Double.parseDouble(s);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return v == null ? "" : v.toString();
    }

    static String str(Map<String, Object> rec, String field) {
        Object v = rec == null ? null : rec.get(field);
        return v == null ? "" : v.toString();
    }

    static int num(Map<String, Object> rec, String field) {
        Object v = rec == null ? null : rec.get(field);
        return v instanceof Number n ? n.intValue() : 0;
    }

    /** The record as the client reads it: ids, dates, text as strings, flags as numbers. */
    JsonObject toJson(Map<String, Object> rec, String baseUrl) {
        JsonObjectBuilder b = Json.createObjectBuilder();
        for (Map.Entry<String, Object> e : rec.entrySet()) {
            if (HIDDEN.contains(e.getKey())) {
                continue;
            }
            Object v = e.getValue();
            if (v instanceof Number n) {
                b.add(e.getKey(), n.intValue());
            } else {
                String s = v == null ? "" : v.toString();
                if (URL_FIELDS.contains(e.getKey()) && s.startsWith("files/")) {
                    s = baseUrl + s;
                }
                b.add(e.getKey(), s);
            }
        }
        return b.build();
    }

    // ---- dates ----

    static String now() {
        return LocalDateTime.now().format(TS);
    }

    /** Accepts "yyyy-MM-dd HH:mm:ss" with an optional fraction (".0"), the ISO 'T' form, or a date. */
    static LocalDateTime parseDate(String s) {
        if (s == null || s.isBlank()) {
            return null;
        }
        String t = s.trim();
        try {
            if (t.length() == 10) {
                return LocalDate.parse(t).atStartOfDay();
            }
            return LocalDateTime.parse(t.replace(' ', 'T'));
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- files ----

    /** Data-file image paths (relative to the data file's folder) become served files. */
    private void loadFileRefs(String kind, Map<String, Object> rec) {
        for (String f : URL_FIELDS) {
            String v = str(rec, f);
            if (v.isEmpty() || v.matches("(?i)^[a-z][a-z0-9+.-]*://.*") || f.equals("PublicDirectoryFolderPath")) {
                continue;
            }
            Path p = dataDir.resolve(v).normalize();
            if (!Files.isRegularFile(p)) {
                System.out.println("[stub] data file: " + kind + " " + f + " names a missing file: " + p);
                rec.put(f, "");
                continue;
            }
            String name = p.getFileName().toString();
            Path old = files.get(name);
            if (old != null && !old.equals(p)) {
                name = (++fileCounter) + "-" + name;
            }
            files.put(name, p);
            rec.put(f, "files/" + name);
            if (kind.equals("adverts") && str(rec, "AdvertFileName").isEmpty()) {
                rec.put("AdvertFileName", name);
            }
        }
    }

    /** Keeps uploaded bytes as a served file; returns its served name. */
    String saveFile(String prefix, byte[] bytes, String ext) throws IOException {
        String name = safe(prefix) + "-" + UUID.randomUUID().toString().substring(0, 8) + "." + ext;
        Path p = uploadDir.resolve(name);
        Files.write(p, bytes);
        files.put(name, p);
        return name;
    }

    static String safe(String s) {
        String t = s.replaceAll("[^A-Za-z0-9_-]", "");
        return t.isEmpty() ? "file" : (t.length() > 40 ? t.substring(0, 40) : t);
    }

    static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (n.endsWith(".gif")) {
            return "image/gif";
        }
        if (n.endsWith(".pdf")) {
            return "application/pdf";
        }
        return "application/octet-stream";
    }
}
