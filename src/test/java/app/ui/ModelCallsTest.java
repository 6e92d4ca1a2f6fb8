package app.ui;

import static app.ui.RunningProgram.*;
import static org.junit.jupiter.api.Assertions.*;

import app.Main;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stub.BackendStub;

/** The public model calls, end to end against the backend stand-in (stubs/data.json). */
class ModelCallsTest {
    static final String DEV = "d0000001-0000-4000-8000-000000000001", EMAIL = "thato.kgosi@example.com";
    static final String ACC = "a0000001-0000-4000-8000-000000000001", BW = "1a4c2b68-5f14-11ec-b769-28cdc414a4a2";
    static final String B1 = "b0000001-0000-4000-8000-000000000001";
    static final File PNG = new File("stubs/files/thumb-lesedi-bakery.png");
    static Main main;

    @BeforeAll
    static void backendAndMain() throws Exception {
        backend();
        main = new Main();
    }

    static BackendStub.Request last(String route) {
        List<BackendStub.Request> sent = backend.requests(route);
        assertFalse(sent.isEmpty(), "nothing sent to " + route);
        return sent.get(sent.size() - 1);
    }

    static Map<String, Object> record(String kind, String field, String value) {
        return backend.records(kind).stream().filter(r -> value.equals(r.get(field))).reduce((a, b) -> b).orElseThrow();
    }

    static List<String> ids(List<Source> sources) {
        return sources.stream().map(s -> s.getSourceId().get()).collect(Collectors.toList());
    }

    /** Registers a beller for the sample device's account and returns it as listed back. */
    static Beller ownBeller(String name) {
        Beller b = new Beller();
        b.getName().set(name);
        b.getIndustry().set("Retail");
        assertTrue(Beller.registerBeller(main, DEV, b));
        return Beller.fetchBellersByAccount(main, DEV, 100, 0).stream()
                .filter(x -> name.equals(x.getName().get())).findFirst().orElseThrow();
    }

    @Test
    void pairedDeviceIsSavedAndAcceptedOnlyOnThisMachine() throws Exception {
        DashboardViewModel app = start();
        DatabaseManager db = app.getMain().getSession();
        DeviceRegistration d = new DeviceRegistration("pairing.test@example.org", BW);
        assertTrue(d.requestDeviceRegistration(app.getMain()));
        String id = d.getDeviceId().get();
        Map<String, String> sent = last("Desktop/AccountCreationUsingEmailAddress").parameters;
        assertEquals(List.of("pairing.test@example.org", BW, id, DeviceRegistration.getDeviceFingerprint()),
                List.of(sent.get("Email"), sent.get("CountryID"), sent.get("Signature"), sent.get("Device")));

        String code = backend.passcode(id);
        assertFalse(d.confirmDevice(app.getMain(), code.equals("000000") ? "111111" : "000000"), "a wrong passcode is refused");
        assertFalse(d.getAuthorized().get());
        assertTrue(d.confirmDevice(app.getMain(), code));
        assertEquals(Map.of("Email", "pairing.test@example.org", "DeviceID", id, "Passcode", code),
                last("Desktop/ConfirmDeviceIdentity").parameters);
        assertEquals(1, record("devices", "DeviceID", id).get("Verified"));

        d.setDatabase(db);
        try {
            assertTrue(d.saveDevice());
            app.loadDevice();
            assertEquals(id, app.getListing().getDeviceId().get());
            assertEquals(1, app.getListing().getVerified().get());
            assertEquals(id, app.getDeviceIdValue());

            RequestParameter[] other = {new RequestParameter(1, "Passcode", CommonUtils.sha1Hex("someone/OTHER-PC/6/x"), "")};
            assertTrue(db.updateRecord("UPDATE Device SET Passcode = ?", RequestParameter.toIndexedMap(other)));
            assertNull(DeviceRegistration.findFirstDevice(db), "a device saved on another fingerprint is not accepted");
            app.loadDevice();
            assertNull(app.getListing());
        } finally {
            DeviceRegistration.deleteAllDevices(db);
            app.loadDevice();
        }
    }

    @Test
    void signInAndMediaHouseAccount() {
        assertNull(Account.login(main, "thato", "not-the-password", DEV), "a refused sign-in gives null");
        Account a = Account.login(main, "thato", "kgosi-2024", DEV);
        assertEquals(Map.of("Username", "thato", "Password", "kgosi-2024", "DeviceID", DEV), last("account/AccountLogin").parameters);
        assertEquals(List.of(ACC, EMAIL, "Thato Kgosi"), List.of(a.getAccountId().get(), a.getEmailAddress().get(), a.getFullName().get()));

        MediaHouseAccount m = new MediaHouseAccount();
        assertFalse(m.checkAuthentication(main), "nobody signed in");
        assertEquals(ACC, m.fetchMediaHouse(main, "thato", "kgosi-2024", DEV).getAccountId().get());
        assertEquals(DEV, last("account/AccountLogin").parameters.get("DeviceID"));
        assertTrue(m.checkAuthentication(main));
        Map<String, String> auth = last("account/CheckAuthenticationDetails").authentication;
        assertEquals(List.of(EMAIL, "kgosi-2024"), List.of(auth.get("Username"), auth.get("Password")));

        String signature = UUID.randomUUID().toString();
        assertTrue(MediaHouseAccount.requestAccountCreation(main, "press.desk@example.org", BW, signature, "Adverts", "desk", EMAIL));
        assertEquals("Adverts", last("Desktop/AccountCreationUsingEmailAddress").parameters.get("DeviceName"));
        assertNotNull(backend.passcode(signature));

        assertTrue(m.addNewMediaHouse(main, BW, ACC, "Okavango Observer", "Plot 9, Maun", "BW", "Botswana", "AF",
                "https://observer.example.org", "ads@observer.example.org", "+267 680 0000", "REG-1", "1", EMAIL));
        Map<String, String> added = last("admin/AddMediaHouse").parameters;
        assertEquals(List.of(BW, "Okavango Observer", "Plot 9, Maun", "+267 680 0000"),
                List.of(added.get("CountryID"), added.get("Name"), added.get("PhysicalAddress"), added.get("Telephone")));

        m.getAccountId().set(ACC);
        m.getAccountName().set("Serowe Star");
        m.getAddedBy().set(EMAIL);
        assertTrue(m.submitMediaHouse(main));
        assertEquals(Map.of("AccountID", ACC, "Name", "Serowe Star", "AddedBy", EMAIL), last("admin/AddMediaHouse").parameters);
    }

    @Test
    void bellerRegisterEditListUploadAndDownload(@TempDir Path tmp) throws Exception {
        Beller mine = ownBeller("Moremi Test Traders");
        assertEquals("Moremi Test Traders", last("Desktop/RegisterNewBeller").parameters.get("Name"));
        assertEquals(Map.of("DeviceID", DEV, "Limit", "100", "Offset", "0"), last("Desktop/GetBellerByAccount").parameters);
        assertEquals(ACC, mine.getAccountID().get());
        assertNull(Beller.fetchBellersByAccount(main, "no-such-device", 10, 0), "a refused list gives null");

        mine.getSlogan().set("Everything for the camp");
        assertTrue(mine.editBeller(main, DEV));
        assertEquals(mine.getBellerID().get(), last("Desktop/EditBeller").parameters.get("BellerID"));
        assertEquals("Everything for the camp", record("bellers", "BellerID", mine.getBellerID().get()).get("Slogan"));

        Beller pharmacy = new Beller();
        pharmacy.getBellerID().set(B1);
        assertTrue(pharmacy.loadSources(main, DEV));
        assertEquals(3, pharmacy.getLittleBellers().size());
        assertFalse(pharmacy.loadSources(main, DEV), "no second page");
        assertEquals(Map.of("DeviceID", DEV, "BellerID", B1, "Limit", "10", "Offset", "3"), last("Desktop/GetSourcesByBellerID").parameters);

        File doc = tmp.resolve("registration.txt").toFile();
        Files.writeString(doc.toPath(), "Certificate of incorporation");
        assertTrue(mine.uploadDocument(main, doc, DEV, "Company papers", "UC-1", "Registration"));
        assertEquals(Map.of("UploadDocument", (int) doc.length()), last("Desktop/UploadFile").uploads);
        assertEquals("UC-1", record("documents", "BellerID", mine.getBellerID().get()).get("UploadCode"));

        assertTrue(mine.uploadThumbImage(main, PNG, DEV));
        assertEquals(Map.of("ThumbImage", (int) PNG.length()), last("Desktop/UploadBellerFeaturedThumbImage").uploads);
        String url = Beller.fetchBellersByAccount(main, DEV, 100, 0).stream()
                .filter(b -> b.getBellerID().get().equals(mine.getBellerID().get())).findFirst().orElseThrow().getBellerImagePath().get();
        File copy = tmp.resolve("thumb.png").toFile();
        Files.writeString(copy.toPath(), "an older copy"); // replaced by the download
        assertTrue(Beller.downloadFile(url, copy.getPath()));
        assertArrayEquals(Files.readAllBytes(PNG.toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    void ownerAddsEditsSearchesAndClaimsSources() throws Exception {
        Beller owner = ownBeller("Kasane Test Outfitters");
        Source added = new Source();
        added.getBellerId().set(owner.getBellerID().get());
        added.getName().set("Kasane Test Outfitters");
        added.getLocationName().set("Kasane");
        assertTrue(added.addLittleBeller(main, DEV));
        assertEquals("Kasane", last("Desktop/AddNewLittleBeller").parameters.get("DisplayLocationName"));

        List<Source> byUser = Source.getSourcesByUser(main, DEV, EMAIL, 100, 0);
        assertEquals(Map.of("DeviceID", DEV, "Email", EMAIL, "Limit", "100", "Offset", "0"), last("Desktop/GetSourcesByUser").parameters);
        Source s = new Source();
        s.getSourceId().set(byUser.stream().filter(x -> x.getName().get().equals("Kasane Test Outfitters")).findFirst().orElseThrow().getSourceId().get());
        assertTrue(s.loadBySourceId(main, DEV));
        assertEquals(List.of("Kasane", owner.getBellerID().get()), List.of(s.getLocationName().get(), s.getBellerId().get()));

        s.getSlogan().set("Open on Sundays");
        assertTrue(s.editSource(main, DEV));
        assertEquals("Open on Sundays", record("sources", "SourceID", s.getSourceId().get()).get("Slogan"));
        assertTrue(s.uploadThumbImage(main, PNG, DEV));
        assertEquals(Map.of("ThumbImage", (int) PNG.length()), last("Desktop/UploadSourceThumbImage").uploads);
        assertArrayEquals(Files.readAllBytes(PNG.toPath()), backend.file((String) record("sources", "SourceID", s.getSourceId().get()).get("ThumbURLPath")));

        assertEquals(List.of("s0000007-0000-4000-8000-000000000007"), ids(Source.searchForSources(main, DEV, EMAIL, "Bakery", 10, 0)));
        assertEquals("Bakery", last("Desktop/SearchForSource").parameters.get("Keyword"));
        assertEquals(List.of("s0000007-0000-4000-8000-000000000007"), ids(Source.findCountrySources(main, "staff-1", BW, "Bakery", 10, 0)));

        List<String> firstFour = ids(Source.getSources(main, DEV, BW, 4, 0));
        assertEquals(firstFour.subList(1, 3), ids(Source.getSources(main, DEV, BW, 2, 1)), "paging with Limit and Offset");
        assertEquals(Map.of("DeviceID", DEV, "CountryID", BW, "Limit", "2", "Offset", "1"), last("Desktop/GetSources").parameters);

        Source claim = Source.searchSourcesToClaim(main, DEV, "Kalahari Auto", 10, 0).get(0);
        claim.getBellerId().set(owner.getBellerID().get());
        assertTrue(claim.claimSource(main, DEV));
        assertEquals(owner.getBellerID().get(), record("sources", "SourceID", claim.getSourceId().get()).get("BellerID"));

        assertFalse(Source.checkBellerSubscription(main, DEV, B1), "no paid subscription");
        assertEquals(Map.of("DeviceID", DEV, "BellerID", B1), last("Desktop/CheckBellerSubscription").parameters);
    }

    @Test
    void subscriptionQuotationIsProducedAndAnUnpaidOneDoesNotCount() throws Exception {
        assertTrue(Subscription.requestQuotation(main, DEV, B1, "Quotation Tester", "Owner", "+26771234567", "2", 1));
        assertEquals("2", last("Desktop/RequestQuotation").parameters.get("ListingLimit"));
        Subscription s = Subscription.fetchSubscriptionsByBeller(main, DEV, B1, 10, 0).stream()
                .filter(x -> x.getContactFullname().get().equals("Quotation Tester")).findFirst().orElseThrow();
        assertEquals(List.of(2, 0, "342.00"), List.of(s.getListingLimit().get(), s.getPaid().get(), s.getSubscriptionCost().get()));
        String id = s.getSubscriptionId().get();
        assertTrue(Subscription.fetchSubscriptionsByCountry(main, DEV, 10, 0).stream().anyMatch(x -> x.getSubscriptionId().get().equals(id)));
        assertEquals(List.of(id), Subscription.searchSubscriptions(main, DEV, "Quotation Tester", 10, 0).stream()
                .map(x -> x.getSubscriptionId().get()).collect(Collectors.toList()));

        PdfItem pdf = Subscription.produceListingQuotation(main, DEV, id, 1);
        assertEquals(Map.of("DeviceID", DEV, "SubscriptionID", id, "IsQuotation", "1"), last("Desktop/ProduceBellerListingQuotation").parameters);
        assertTrue(pdf.download());
        assertTrue(pdf.getLocalFile().get().startsWith(AppPaths.getPdfDirectory()));
        assertArrayEquals(backend.file(pdf.getPath().get()), Files.readAllBytes(Path.of(pdf.getLocalFile().get())));

        s.getListingLimit().set(3);
        assertTrue(s.produceQuotation(main, DEV));
        assertEquals("3", last("Desktop/ProduceQuotation").parameters.get("ListingLimit"));
        assertEquals(List.of(1, "513.00"), List.of(record("subscriptions", "SubscriptionID", id).get("QuotationProcessed"),
                record("subscriptions", "SubscriptionID", id).get("SubscriptionCost")));
        assertTrue(s.changeActivationState(main, DEV, 1));
        assertEquals("1", last("Desktop/ChangeSubscriptionActivationState").parameters.get("Active"));

        Subscription active = Subscription.fetchSubscriptionsByBeller(main, DEV, B1, 10, 0).stream()
                .filter(x -> x.getSubscriptionId().get().equals(id)).findFirst().orElseThrow();
        assertEquals(List.of(1, 0), List.of(active.getActive().get(), active.getPaid().get()));
        assertFalse(Beller.isSuccess(active), "an unpaid subscription does not count");
        active.getPaid().set(1);
        assertTrue(Beller.isSuccess(active));
    }

    @Test
    void mediaHousesAndBundlesPage() {
        MediaHouse house = new MediaHouse();
        house.getCountryId().set(BW);
        house.getName().set("Chobe Chronicle");
        assertTrue(house.addMediaHouse(main));

        CountryModel bw = CountryModel.createDefault();
        List<String> all = bw.fetchMediaHouses(main, 0, 50).stream().map(h -> h.getName().get()).collect(Collectors.toList());
        assertTrue(all.containsAll(List.of("Chobe Chronicle", "Kalahari Weekly", "Northern Courier")));
        assertEquals(all.subList(1, 3), bw.fetchMediaHouses(main, 1, 2).stream().map(h -> h.getName().get()).collect(Collectors.toList()));
        assertEquals(Map.of("CountryID", BW, "Limit", "2", "Offset", "1"), last("account/GetRegisteredMediaHouseByCountry").parameters);

        MediaHouse weekly = MediaHouse.fetchById(main, "m0000001-0000-4000-8000-000000000001");
        assertEquals(List.of("Kalahari Weekly", "News from the sand"), List.of(weekly.getName().get(), weekly.getSlogan().get()));
        assertNull(MediaHouse.fetchById(main, "no-such-house"));
        assertEquals("Daily News", new MediaHouse().getSampleMediaHouses().get(6).getName().get());

        assertTrue(weekly.submitRequest("Midweek notices", "Half page", EMAIL, main));
        assertEquals("Midweek notices", last("account/RegisterMediaHouseBundle").parameters.get("Title"));
        assertEquals("Midweek notices", weekly.fetchPage(main, 0, 1).get(0).getTitle().get());
        assertEquals("Weekend classifieds", weekly.fetchPage(main, 1, 1).get(0).getTitle().get());
        assertEquals(List.of("1", "1"), List.of(last("account/GetRegisteredMediaHouseBundleByMediaHouse").parameters.get("Limit"),
                last("account/GetRegisteredMediaHouseBundleByMediaHouse").parameters.get("Offset")));
    }

    @Test
    void weekAdvertUploadListAndPublish() throws Exception {
        Advert2 advert = new Advert2();
        advert.getWeekId().set("w-model-test");
        advert.getWeekPrintItemId().set("wp-model-test");
        advert.getDisplayName().set("Serowe craft market");
        advert.getAddedBy().set(EMAIL);
        assertTrue(advert.uploadWeekPrintItemAdvert(main, new UploadFile("AdvertImage", PNG)));
        assertEquals(Map.of("AdvertImage", (int) PNG.length()), last("WeekPrintItem/WeekPrintItemAdvert").uploads);

        Advert2 stored = advert.retrieveWeekAdverts(main, "w-model-test", 10, 0).get(0);
        assertEquals(Map.of("WeekID", "w-model-test", "Limit", "10", "Offset", "0"), last("Week/RetrieveWeekAdverts").parameters);
        assertEquals(List.of("Serowe craft market", 0), List.of(stored.getDisplayName().get(), stored.getPublish().get()));
        assertArrayEquals(Files.readAllBytes(PNG.toPath()), backend.file(stored.getUrl().get()));
        assertEquals(List.of(stored.getAdvertId().get()), advert.retrieveWeekPrintItemAdverts(main, "u-1", "wp-model-test", 10, 0)
                .stream().map(a -> a.getAdvertId().get()).collect(Collectors.toList()));

        stored.getPublish().set(1);
        assertTrue(stored.updateStatus(main));
        assertEquals(Map.of("WeekID", "w-model-test", "AdvertID", stored.getAdvertId().get(), "Publish", "1"),
                last("Week/UpdateWeekAdvertStatus").parameters);
        assertEquals(1, record("adverts", "AdvertID", stored.getAdvertId().get()).get("Publish"));
        stored.getPublish().set(0); // keep it out of the running program's advert rotation
        stored.updateStatus(main);
    }

    @Test
    void activeAdvertBecomesALinkCarryingIt() {
        Advert advert = Advert.fetchActiveAdverts(main, "", "").get(0);
        ListingItem link = advert.toLink();
        assertEquals(ListingItem.ListingKind.Advert, link.getKind());
        assertSame(advert, link.getPayload());
    }

    @Test
    void bookingSendsItsDetails() {
        String lodge = "s0000006-0000-4000-8000-000000000006";
        assertTrue(BookingService.addNewBooking(main, DEV, ACC, "u-1", BW, "", lodge, "Naledi Molefe", "naledi@example.org",
                "+26772000000", "Late arrival", "River view", 1, 2, 3, 1, "2026-07-01 14:00:00", "2026-07-04 10:00:00", EMAIL));
        Map<String, String> sent = last("Desktop/AddNewBooking").parameters;
        assertEquals(List.of(lodge, "1", "2", "3", "2026-07-04 10:00:00"), List.of(sent.get("LittleBellerID"),
                sent.get("Children"), sent.get("Adults"), sent.get("Nights"), sent.get("CheckOutDate")));
        assertEquals(3, record("bookings", "Name", "Naledi Molefe").get("Nights"));
    }

    @Test
    void selfRegistrationWhileSubmissionIsOpen() {
        assertTrue(BusinessStatusChecker.isServiceAvailable(main));
        assertTrue(BusinessStatusChecker.isBusinessSubmissionOpen(main));
        assertTrue(last("Desktop/CheckIfBusinessSubmissionIsOpen").parameters.isEmpty());
        assertTrue(BusinessRegistrar.registerBusiness(main, "Gantsi Test Leatherworks", BW, "Hand made", "", "Leather goods",
                "Crafts", "+267 659 0000", "", "Ghanzi", "", "", "", "leather@example.org"));
        assertEquals("Crafts", last("Desktop/SelfSourceRegistration").parameters.get("Category"));
    }

    @Test
    void classificationsPageAndPayloadNonce() {
        List<String> page = ClassificationItem.loadClassifications(main, BW, 1, 2).stream().map(ClassificationItem::toString)
                .collect(Collectors.toList());
        assertEquals(List.of("Property", "Tenders"), page);
        assertEquals(Map.of("CountryID", BW, "Limit", "2", "Offset", "1"), last("account/GetWeekPrintItemsClassification").parameters);

        LinkedHashMap<String, String> prev = new LinkedHashMap<>(Map.of("a", "1")), now = new LinkedHashMap<>(Map.of("b", "2"));
        int before = backend.requests("account/RequestPayloadNonce").size();
        assertNull(AuthorizationService.fetchAuthorization(prev, now, new Main()), "not sent before the service check");
        assertEquals(before, backend.requests("account/RequestPayloadNonce").size());
        Main checked = new Main();
        checked.setStarted(BusinessStatusChecker.isServiceAvailable(checked));
        String nonce = AuthorizationService.fetchAuthorization(prev, now, checked);
        BackendStub.Request sent = last("account/RequestPayloadNonce");
        assertEquals("a,1,b,2,", sent.parameters.get("Payload"));
        assertEquals(sent.data.getJsonObject(0).getString("Authorization"), nonce);
    }

    @Test
    void fixedCategoryLists() {
        List<BusinessCategory> business = BusinessCategory.buildBusinessCategories();
        List<String> names = business.stream().map(BusinessCategory::toString).collect(Collectors.toList());
        assertTrue(names.size() > 400);
        assertEquals(names.stream().sorted().collect(Collectors.toList()), names);
        assertEquals("Banks", BusinessCategory.findByKey("Banks").getName().get());
        assertNull(BusinessCategory.findByKey("banks"));
        javafx.collections.ObservableList<BusinessCategory> organisations = BusinessCategory.buildOrganisationCategories();
        assertEquals(21, organisations.size());
        assertEquals(List.of("Attorneys, Notaries And Conveyancers", "AN"),
                List.of(organisations.get(0).getName().get(), organisations.get(0).getInitials().get()));
        assertTrue(Arrays.asList(business.get(0).getSearchKeywords()).contains("Pharmacies"));
        List<ListingItem> rows = BusinessCategory.toViewModels(organisations);
        assertSame(organisations.get(3), rows.get(3).getPayload());
        assertEquals(organisations.get(3).getName().get(), rows.get(3).getTitleProperty().get());
        assertEquals(List.of("Youth", "Woman Empowerment", "Blind and Deaf"),
                new Category("").loadCategories().stream().map(Category::getName).collect(Collectors.toList()));
    }

    @Test
    void dominantColourSkipsOnlyGreyPixels(@TempDir Path tmp) throws Exception {
        start();
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(3, 1, java.awt.image.BufferedImage.TYPE_INT_RGB);
        picture.setRGB(0, 0, 0xC8BE14); // (200, 190, 20): red is close to green only
        picture.setRGB(1, 0, 0xC8BE14);
        picture.setRGB(2, 0, 0x143CDC);
        File file = tmp.resolve("picture.png").toFile();
        javax.imageio.ImageIO.write(picture, "png", file);
        javafx.scene.image.Image image = new javafx.scene.image.Image(file.toURI().toString());
        assertArrayEquals(new int[]{200, 190, 20}, DominantColor.dominantRgb(file));
        assertArrayEquals(new int[]{200, 190, 20}, DominantColor.dominantRgb(image));
        assertEquals(javafx.scene.paint.Color.rgb(200, 190, 20), new Source().computeAverageColor(image));
    }

    @Test
    void jsonFillsModelFieldsWithTheirValues() {
        List<ResponseModel> rows = AppUtils.jsonToObservableList(ResponseModel.class,
                AppUtils.parseJson("{\"rows\":[{\"status\":\"OK\",\"Reference\":\"x\"}]}").getJsonArray("rows"));
        assertEquals(List.of("OK"), rows.stream().map(ResponseModel::getStatus).collect(Collectors.toList()));
        ResponseModel m = (ResponseModel) AppUtils.populateFromJson(new ResponseModel(),
                "{\"status\":null,\"reference\":5,\"attempts\":3}");
        assertEquals(Arrays.asList(null, "5", 3), Arrays.asList(m.getStatus(), m.getReference(), m.getAttempts()));
    }

    @Test
    void printersListTheMachinesPrintServices() throws Exception {
        assertTrue(PrinterItem.loadPrinterItems(null).isEmpty());
        try (FileInputStream in = new FileInputStream(PNG)) {
            PrintService[] services = PrintServiceLookup.lookupPrintServices(DocFlavor.INPUT_STREAM.AUTOSENSE, null);
            assertEquals(Arrays.stream(services).map(PrintService::getName).collect(Collectors.toList()),
                    PrinterItem.loadPrinterItems(in).stream().map(PrinterItem::getPrinterName).collect(Collectors.toList()));
        }
    }
}
