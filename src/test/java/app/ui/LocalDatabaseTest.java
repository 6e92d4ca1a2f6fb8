package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import javafx.collections.ObservableList;
import javax.json.Json;
import javax.json.JsonObjectBuilder;
import org.junit.jupiter.api.Test;

/** The local database opens as a plain file, creates its tables and finds what was stored. */
class LocalDatabaseTest {

    static Source source(String id, String name, String location, String industry) {
        JsonObjectBuilder b = Json.createObjectBuilder();
        for (String key : new String[]{"CountryID", "Slogan", "ThumbURLPath", "BannerURLPath", "Telephone", "PostalAddress",
                "Mobile", "Fax", "Website", "AddedBy"}) {
            b.add(key, "");
        }
        b.add("SourceID", id).add("BellerID", "").add("Name", name).add("LocationName", location)
                .add("PhysicalAddress", "Plot 1, " + location).add("Industry", industry).add("Email", id + "@example.org")
                .add("Description", name + " serves " + industry).add("Publish", 1).add("Active", 1).add("Deleted", 0)
                .add("Weight", 0).add("DateCreated", "2020-01-01 10:00:00").add("DateLastUpdated", "2020-01-01 10:00:00");
        return Source.fromJson(Json.createArrayBuilder().add(b).build()).get(0);
    }

    static DatabaseManager openDatabase() {
        DatabaseManager.setEncryptionEnabled(false);
        DatabaseManager db = new DatabaseManager();
        assertTrue(db.isConnected(), "the local database opens");
        db.executeSql("DELETE FROM Source");
        return db;
    }

    @Test
    void storedSourceIsFoundByTheSearch() {
        DatabaseManager db = openDatabase();
        assertTrue(db.tableExists("Source") && db.tableExists("Device"));
        Source stored = source("S-1", "Kalahari Bakery", "Gaborone", "Food retailers");
        stored.setDatabase(db);
        assertTrue(stored.insertSource());
        Source other = source("S-2", "Delta Motors", "Maun", "Automotive");
        other.setDatabase(db);
        assertTrue(other.insertSource());

        ObservableList<Source> found = Source.searchByAddressRelevance(db, "Bakery", "Gaborone", 10, 0);
        assertEquals(1, found.size());
        assertEquals("Kalahari Bakery", found.get(0).getName().get());
        assertEquals(1, found.get(0).getPublish().get());
        assertTrue(Source.searchByAddressRelevance(db, "Bakery", "Maun", 10, 0).isEmpty());
        assertEquals(List.of(1, 0), List.of(Source.countByAddressAndKeyword(db, "Gaborone", "Bakery"),
                Source.countByAddressAndKeyword(db, "Maun", "Bakery")));
    }
}
