/*
 * Models one business listing as a set of JavaFX properties and moves it between a remote server,
 * a local SQL database and cached image files. Server calls put a controller/action route and
 * string parameters into a SearchTask and turn the JSON reply into Source objects with fromJson.
 * Local reads bind 1-based indexed RequestParameter maps through DatabaseManager and map rows back
 * with fromResultSet. Instance methods that touch the Source or Images tables use the database
 * field, so setDatabase must run before them. The thumbnail URL can be cached as a hashed file,
 * and thumbnail or banner images fetched from their URLs are stored as blobs in an Images row,
 * which is created first when missing; the remaining methods shorten, join or score text and
 * colours for display.
 */
package app.ui;

import View.WindowFX;

import app.Main;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.image.Image;
import javafx.scene.layout.AnchorPane;
import javafx.scene.paint.Color;

import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonValue;

/**
 * Most setters, and the loaders fromJson and loadBySourceId, replace a property object rather than
 * its value. A listener or binding made earlier, such as the ones toCellModel makes, stays on the
 * old object and stops seeing later changes.
 */
public class Source {
    /**
     * Starts as an empty property at field initialisation, so it is non-null even before the
     * constructor body runs; insertSource and updateSource may make bellerId point to this same
     * object.
     */
    private StringProperty sourceId = new SimpleStringProperty("");
    private StringProperty countryId;
    private StringProperty name;
    private StringProperty slogan;
    private StringProperty thumbUrlPath;
    private StringProperty bannerUrlPath;
    private StringProperty description;
    private StringProperty telephone;
    private StringProperty postalAddress;
    private StringProperty physicalAddress;
    private StringProperty locationName;
    /**
     * Also initialised inline to empty. When it is blank, insertSource and updateSource assign the
     * sourceId property to it, after which both names refer to one property and a change to either
     * shows in both.
     */
    private StringProperty bellerId = new SimpleStringProperty("");
    /**
     * Shown as the cell detail by toCellModel, but neither fromJson nor fromResultSet fills it.
     * The Address column that insertSource and updateSource write comes from getAddressLine, not
     * from this property.
     */
    private StringProperty address;
    private StringProperty industry;
    private StringProperty mobile;
    private StringProperty fax;
    private StringProperty website;
    private StringProperty email;
    private IntegerProperty active;
    private IntegerProperty suspended;
    /**
     * Local queries differ in which flag they filter on: searchByNamePrefix and listOtherByBeller
     * keep rows with Deleted = 0, while the ranked searches, the keyword and address counts and
     * listByBeller keep rows with Publish = 1.
     */
    private IntegerProperty deleted;
    /**
     * Stored sort weight. Searches order by it descending, and the relevance queries add it to
     * their score only when it is above zero, so a negative weight adds nothing.
     */
    private IntegerProperty weight;
    private IntegerProperty publish;
    private StringProperty dateCreated;
    private StringProperty dateLastUpdated;
    /**
     * Not touched by fromJson, loadBySourceId or the insert and update statements; only
     * fromResultSet and the setter give it a value beyond the constructor's empty text.
     */
    private StringProperty websiteUrl;
    /**
     * Null until setDatabase is called. insertSource, updateSource, the Images methods and the
     * beller lists all go through it, so without it they fail or return their empty result.
     */
    private DatabaseManager database;
    /**
     * Volatile so a write from a loading thread is seen by other threads. Nothing in the class
     * fills these, and loadThumbImage and loadBannerImage return their Image without storing it
     * here.
     */
    private volatile Image thumbImage;
    private volatile Image bannerImage;
    /**
     * The no-argument constructor starts it at -1, and fromJson, fromResultSet and loadBySourceId
     * leave that value in place.
     */
    private IntegerProperty rank;
    private StringProperty addedBy;
    public IntegerProperty getRank() {
        return rank;
    }
    /**
     * Like the other property setters, this swaps the stored property object itself, so code still
     * holding the old object no longer reads or writes this Source.
     */
    public void setRank(IntegerProperty rank) {
        this.rank = rank;
    }
    /**
     * The thumbnail getter and setter lock on this Source, while the banner pair relies only on
     * the field being volatile.
     */
    public synchronized Image getThumbImage() {
        return thumbImage;
    }
    public synchronized void setThumbImage(Image thumbImage) {
        this.thumbImage = thumbImage;
    }
    public StringProperty getBannerUrlPath() {
        return bannerUrlPath;
    }
    public void setBannerUrlPath(StringProperty bannerUrlPath) {
        this.bannerUrlPath = bannerUrlPath;
    }
    public IntegerProperty getPublish() {
        return publish;
    }
    public void setPublish(IntegerProperty publish) {
        this.publish = publish;
    }
    public Image getBannerImage() {
        return this.bannerImage;
    }
    public void setBannerImage(Image bannerImage) {
        this.bannerImage = bannerImage;
    }
    public IntegerProperty getWeight() {
        return this.weight;
    }
    public void setWeight(IntegerProperty weight) {
        this.weight = weight;
    }
    public StringProperty getIndustry() {
        return this.industry;
    }
    public void setIndustry(StringProperty industry) {
        this.industry = industry;
    }
    public StringProperty getAddress() {
        return address;
    }
    public void setAddress(StringProperty address) {
        this.address = address;
    }
    public StringProperty getLocationName() {
        return locationName;
    }
    public void setLocationName(StringProperty locationName) {
        this.locationName = locationName;
    }
    public StringProperty getBellerId() {
        return bellerId;
    }
    public void setBellerId(StringProperty bellerId) {
        this.bellerId = bellerId;
    }
    public DatabaseManager getDatabase() {
        return database;
    }
    public void setDatabase(DatabaseManager database) {
        this.database = database;
    }
    public StringProperty getWebsiteUrl() {
        return websiteUrl;
    }
    public void setWebsiteUrl(StringProperty websiteUrl) {
        this.websiteUrl = websiteUrl;
    }
    public StringProperty getAddedBy() {
        return addedBy;
    }
    public void setAddedBy(StringProperty addedBy) {
        this.addedBy = addedBy;
    }
    public IntegerProperty getDeleted() {
        return deleted;
    }
    public void setDeleted(IntegerProperty deleted) {
        this.deleted = deleted;
    }
    public StringProperty getSourceId() {
        return sourceId;
    }
    public void setSourceId(StringProperty sourceId) {
        this.sourceId = sourceId;
    }
    public StringProperty getCountryId() {
        return countryId;
    }
    public void setCountryId(StringProperty countryId) {
        this.countryId = countryId;
    }
    public StringProperty getName() {
        return name;
    }
    public void setName(StringProperty name) {
        this.name = name;
    }
    public StringProperty getSlogan() {
        return slogan;
    }
    public void setSlogan(StringProperty slogan) {
        this.slogan = slogan;
    }
    public StringProperty getThumbUrlPath() {
        return thumbUrlPath;
    }
    public void setThumbUrlPath(StringProperty thumbUrlPath) {
        this.thumbUrlPath = thumbUrlPath;
    }
    public StringProperty getDescription() {
        return description;
    }
    public void setDescription(StringProperty description) {
        this.description = description;
    }
    public StringProperty getTelephone() {
        return telephone;
    }
    public void setTelephone(StringProperty telephone) {
        this.telephone = telephone;
    }
    public StringProperty getPhysicalAddress() {
        return physicalAddress;
    }
    public void setPhysicalAddress(StringProperty physicalAddress) {
        this.physicalAddress = physicalAddress;
    }
    public StringProperty getMobile() {
        return mobile;
    }
    public void setMobile(StringProperty mobile) {
        this.mobile = mobile;
    }
    public StringProperty getFax() {
        return fax;
    }
    public void setFax(StringProperty fax) {
        this.fax = fax;
    }
    public StringProperty getWebsite() {
        return website;
    }
    public void setWebsite(StringProperty website) {
        this.website = website;
    }
    public StringProperty getEmail() {
        return email;
    }
    public void setEmail(StringProperty email) {
        this.email = email;
    }
    public IntegerProperty getActive() {
        return active;
    }
    public void setActive(IntegerProperty active) {
        this.active = active;
    }
    public IntegerProperty getSuspended() {
        return suspended;
    }
    public void setSuspended(IntegerProperty suspended) {
        this.suspended = suspended;
    }
    public StringProperty getDateCreatedValue(){
        return this.dateCreated;
    }
    public void setDateCreatedValue(StringProperty dateCreated){
        this.dateCreated = dateCreated;
    }
    public StringProperty getDateLastUpdatedValue(){
        return this.dateLastUpdated;
    }
    public void setDateLastUpdatedValue(StringProperty dateLastUpdated){
        this.dateLastUpdated = dateLastUpdated;
    }
    public StringProperty getPostalAddress() {
        return postalAddress;
    }
    public void setPostalAddress(StringProperty postalAddress) {
        this.postalAddress = postalAddress;
    }
    /**
     * publish, bannerUrlPath and the two images stay null here. They get a value only from
     * fromJson or a setter, and fromResultSet sets publish and bannerUrlPath. On a Source built here,
     * insertSource, updateSource and syncBannerFromUrl therefore report false, while hasBannerUrl
     * and isBannerUrlValid throw NullPointerException.
     */
    public Source() {
        // Each property gets an empty or zero starting value so the getValueSafe, get and trim
        // calls elsewhere do not meet a null property on a freshly built Source.
        countryId = new SimpleStringProperty("");
        name = new SimpleStringProperty("");
        slogan = new SimpleStringProperty("");
        thumbUrlPath = new SimpleStringProperty("");
        description = new SimpleStringProperty("");
        telephone = new SimpleStringProperty("");
        postalAddress = new SimpleStringProperty("");
        physicalAddress = new SimpleStringProperty("");
        mobile = new SimpleStringProperty("");
        fax = new SimpleStringProperty("");
        address = new SimpleStringProperty("");
        industry = new SimpleStringProperty("");
        website = new SimpleStringProperty("");
        email = new SimpleStringProperty("");
        active = new SimpleIntegerProperty(0);
        rank = new SimpleIntegerProperty(-1);
        suspended = new SimpleIntegerProperty(0);
        deleted = new SimpleIntegerProperty(0);
        weight = new SimpleIntegerProperty(0);
        dateCreated = new SimpleStringProperty("");
        dateLastUpdated = new SimpleStringProperty("");
        addedBy = new SimpleStringProperty("");
        websiteUrl =  new SimpleStringProperty("");
        locationName = new SimpleStringProperty("");
    }

    /**
     * Sends every editable field of this Source, with the device ID, to the
     * Desktop/AddNewLittleBeller action and returns SearchTask's success flag. Any exception while
     * building or sending gives false.
     */
    public boolean addLittleBeller(Main app, String deviceId) {
        try {

            // Values are turned into text with "" + value. getValueSafe yields an empty string for
            // a null value, but a null deviceId becomes the text null. LinkedHashMap keeps the
            // keys in insertion order.
            LinkedHashMap params = new LinkedHashMap() {
                {
                    put("DeviceID", "" + deviceId );
                    put("BellerID", "" + getBellerId().getValueSafe() );
                    // Name uses get() rather than getValueSafe(), so a null name is sent as the
                    // four-letter text null instead of an empty string.
                    put("Name", "" + getName().get() );
                    put("Slogan", "" + getSlogan().getValueSafe() );
                    put("SourceImagePath", "" + getThumbUrlPath().getValueSafe() );
                    put("Description", "" + getDescription().getValueSafe() );
                    put("Telephone", "" + getTelephone().getValueSafe() );
                    put("PostalAddress", "" + getPostalAddress().getValueSafe() );
                    put("DisplayLocationName", "" + getLocationName().getValueSafe() );
                    put("PhysicalAddress", "" + getPhysicalAddress().getValueSafe() );
                    put("Mobile", "" + getMobile().getValueSafe() );
                    put("Fax", "" + getFax().getValueSafe() );
                    put("Website", "" + getWebsite().getValueSafe() );
                    put("Email", "" + getEmail().getValueSafe() );
                }
            };
            // The route map names the server controller and action. SearchTask receives it
            // alongside the parameters, with null meaning no file uploads.
            LinkedHashMap route = new LinkedHashMap(){
                {
                    put("controller", "Desktop");
                    put("action", "AddNewLittleBeller");
                }
            };

            // searchByName carries out the request and its boolean is passed straight back; the
            // reply data is not read here.
            SearchTask search = new SearchTask(route, params, null, app);
            return search.searchByName();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Asks the Staff/FindCountrySource action for sources of one country that match a keyword, one
     * page at a time. Static and synchronized, so it waits for any other static synchronized call
     * on Source. Never returns null: a failed request, an empty or unreadable reply, or any
     * exception gives a new empty list.
     */
    public static synchronized ObservableList<Source> findCountrySources(Main app, String staffId, String countryId, String keyword, int limit, int offset) {
        ObservableList<Source> samples = FXCollections.observableArrayList();
        try {

            LinkedHashMap params = new LinkedHashMap(){
                {
                    put("StaffID", "" + staffId );
                    put("CountryID", "" + countryId );
                    put("Keyword", "" + keyword );
                    // Paging values go as decimal text, so limit 20 and offset 40 are sent as "20"
                    // and "40".
                    put("Limit", "" + limit );
                    put("Offset", "" + offset );
                }
            };
            LinkedHashMap route = new LinkedHashMap(){
                {
                    put("controller", "Staff");
                    put("action", "FindCountrySource");
                }
            };

            SearchTask search = new SearchTask(route, params, null, app);
            if (!search.searchByName()) {
                return samples;
            }
            // fromJson already maps a null or empty array to an empty list, so the two checks
            // after it only swap that list for the fresh one made above.
            ObservableList<Source> mySources = fromJson(search.getClient().getData());
            if (mySources == null) {
                return samples;
            }
            if (mySources.isEmpty()) {
                return samples;
            }
            return mySources;
        } catch (Exception e) {
            e.printStackTrace();
            return samples;
        }
    }

    /**
     * Reports whether the Desktop/CheckBellerSubscription request for this device and beller
     * succeeded, as judged by SearchTask.searchByName. The reply data is not inspected; exceptions
     * are printed and give false.
     */
    public static synchronized boolean checkBellerSubscription(Main app, String deviceId, String bellerId) {
        try {

            LinkedHashMap params = new LinkedHashMap(){
                {
                    put("DeviceID", "" + deviceId );
                    put("BellerID", "" + bellerId );
                }
            };
            LinkedHashMap route = new LinkedHashMap(){
                {
                    put("controller", "Desktop");
                    put("action", "CheckBellerSubscription");
                }
            };

            SearchTask search = new SearchTask(route, params, null, app);
            return search.searchByName();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same request-and-parse flow as findCountrySources, but on the Desktop/SearchForSource action
     * keyed by device and user e-mail instead of staff and country. Failures give a new empty
     * list.
     */
    public static synchronized ObservableList<Source> searchForSources(Main app, String deviceId, String email, String keyword, int limit, int offset) {
        ObservableList<Source> samples = FXCollections.observableArrayList();
        try {

            LinkedHashMap params = new LinkedHashMap(){
                {
                    put("DeviceID", "" + deviceId );
                    put("Email", "" + email );
                    put("Keyword", "" + keyword );
                    put("Limit", "" + limit );
                    put("Offset", "" + offset );
                }
            };
            LinkedHashMap route = new LinkedHashMap(){
                {
                    put("controller", "Desktop");
                    put("action", "SearchForSource");
                }
            };

            SearchTask search = new SearchTask(route, params, null, app);
            if (!search.searchByName()) {
                return samples;
            }
            ObservableList<Source> mySources = fromJson(search.getClient().getData());
            if (mySources == null) {
                return samples;
            }
            if (mySources.isEmpty()) {
                return samples;
            }
            return mySources;
        } catch (Exception e) {
            e.printStackTrace();
            return samples;
        }
    }

    /**
     * Builds a ListingItem for one list cell. Identifiers and name are copied once, while
     * description and address are bound both ways, so editing either side updates the other. The
     * cell also carries this Source as its payload. An exception is printed and the partly filled
     * cell is still returned.
     */
    public ListingItem toCellModel() {
        ListingItem cell = new ListingItem();
        try {
            cell.setTitle(getSourceId().getValueSafe());
            cell.setSubtitle(getBellerId().getValueSafe().trim());
            cell.getTitleProperty().setValue(getName().getValueSafe());
            // bindBidirectional first copies the Source's description into the cell property and
            // then keeps the two in step. The binding stays on this description object even if
            // setDescription or loadBySourceId later replaces it.
            cell.getSubtitleProperty().bindBidirectional(description);
            cell.getDetailProperty().bindBidirectional(address);
            cell.setPayload(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cell;
    }

    /**
     * Maps each Source to a cell in list order. A null or empty input gives an empty list, and an
     * exception part way returns the cells built before it.
     */
    public static ObservableList<ListingItem> toCellModels (ObservableList<Source> records){
        ObservableList<ListingItem> cells = FXCollections.observableArrayList();
        try {

            if (records == null) {
                return cells;
            }
            if (records.isEmpty()) {
                return cells;
            }
            for (Source e : records) {
                cells.add(e.toCellModel());
            }
            return cells;
        } catch (Exception e) {
            return cells;
        }
    }

    /**
     * Turns a server reply array into Source objects, one per element, in array order. Each field
     * gets the property object JsonAccessor builds for its key, replacing the one the constructor
     * made. A null or empty array gives an empty list, and any exception returns the sources
     * parsed so far, so a bad element cuts the list short rather than failing the call.
     */
    public static ObservableList<Source> fromJson(JsonArray records) {
        ObservableList<Source> sources = FXCollections.observableArrayList();
        try{
            if(records == null ){
                return sources;
            }
            if(records.isEmpty()){
                return sources;
            }
            for(JsonValue e : records){
                // Each element is cast to an object; a string, number or nested array element
                // raises ClassCastException and ends the loop through the catch.
                JsonObject d= (JsonObject) e;
                Source m = new Source();
                m.sourceId = JsonAccessor.stringProperty(d, "SourceID");
                m.countryId = JsonAccessor.stringProperty(d, "CountryID");
                m.name = JsonAccessor.stringProperty(d, "Name");
                m.slogan = JsonAccessor.stringProperty(d, "Slogan");
                m.thumbUrlPath = JsonAccessor.stringProperty(d, "ThumbURLPath");
                m.description = JsonAccessor.stringProperty(d, "Description");
                m.telephone = JsonAccessor.stringProperty(d, "Telephone");
                m.postalAddress = JsonAccessor.stringProperty(d, "PostalAddress");
                m.physicalAddress = JsonAccessor.stringProperty(d, "PhysicalAddress");
                m.mobile = JsonAccessor.stringProperty(d, "Mobile");
                m.fax = JsonAccessor.stringProperty(d, "Fax");
                m.website = JsonAccessor.stringProperty(d, "Website");
                m.industry = JsonAccessor.stringProperty(d, "Industry");
                m.email = JsonAccessor.stringProperty(d, "Email");
                m.addedBy = JsonAccessor.stringProperty(d, "AddedBy");
                m.active = JsonAccessor.integerProperty(d, "Active");
                m.suspended = JsonAccessor.integerProperty(d, "Suspended");
                m.weight = JsonAccessor.integerProperty(d, "Weight");
                m.bannerUrlPath = JsonAccessor.stringProperty(d, "BannerURLPath");
                m.publish = JsonAccessor.integerProperty(d, "Publish");
                m.deleted = JsonAccessor.integerProperty(d, "Deleted");
                m.dateCreated = JsonAccessor.stringProperty(d, "DateCreated");
                m.dateLastUpdated = JsonAccessor.stringProperty(d, "DateLastUpdated");
                m.bellerId = JsonAccessor.stringProperty(d, "BellerID");
                m.locationName = JsonAccessor.stringProperty(d, "LocationName");
                // address, websiteUrl and rank are not read from the reply, so they keep the
                // constructor values: empty text, and -1 for rank.
                sources.add(m);
            }
            return sources;
        }catch (Exception e){
            return sources;
        }
    }

    /**
     * Fetches one page of sources tied to a user e-mail on this device through
     * Desktop/GetSourcesByUser; the same never-null rule as the other list requests applies.
     */
    public static synchronized ObservableList<Source> getSourcesByUser(Main app, String deviceId, String email, int limit, int offset) {
        ObservableList<Source> samples = FXCollections.observableArrayList();
        try {

            LinkedHashMap params = new LinkedHashMap(){
                {
                    put("DeviceID", "" + deviceId );
                    put("Email", "" + email );
                    put("Limit", "" + limit );
                    put("Offset", "" + offset );
                }
            };
            LinkedHashMap route = new LinkedHashMap(){
                {
                    put("controller", "Desktop");
                    put("action", "GetSourcesByUser");
                }
            };

            SearchTask search = new SearchTask(route, params, null, app);
            if (!search.searchByName()) {
                return samples;
            }
            ObservableList<Source> mySources = fromJson(search.getClient().getData());
            if (mySources == null) {
                return samples;
            }
            if (mySources.isEmpty()) {
                return samples;
            }
            return mySources;
        } catch (Exception e) {
            e.printStackTrace();
            return samples;
        }
    }


    /**
     * Refreshes this Source from the server by its current source ID via
     * Desktop/FindSourceBySourceID. Returns true only when the request succeeds and the reply
     * holds at least one record; otherwise the object is left unchanged and false is returned.
     */
    public boolean loadBySourceId(Main app, String deviceId) {
        try {

            LinkedHashMap params = new LinkedHashMap(){
                {
                    put("DeviceID", "" + deviceId );
                    put("SourceID", "" + getSourceId().getValueSafe() );
                }
            };
            LinkedHashMap route = new LinkedHashMap(){
                {
                    put("controller", "Desktop");
                    put("action", "FindSourceBySourceID");
                }
            };

            SearchTask search = new SearchTask(route, params, null, app);
            if (!search.searchByName()) {
                return false;
            }
            ObservableList<Source> mySources = fromJson(search.getClient().getData());
            if (mySources == null) {
                return false;
            }
            if (mySources.isEmpty()) {
                return false;
            }
            // Only the first record is used when the reply holds several.
            Source m = mySources.get(0);
            //load
            this.sourceId = m.sourceId;
            // Property references, not values, are copied, so this Source now shares property
            // objects with the parsed one and any earlier binding to its old properties is cut
            // off. address, websiteUrl and rank are not copied.
            this.countryId = m.countryId;
            this.bellerId =m.bellerId;
            this.name =m.name;
            this.slogan =m.slogan;
            this.thumbUrlPath =m.thumbUrlPath;
            this.description =m.description;
            this.telephone =m.telephone;
            this.postalAddress =m.postalAddress;
            this.physicalAddress =m.physicalAddress;
            this.locationName =m.locationName;
            this.mobile =m.mobile;
            this.industry =m.industry;
            this.fax =m.fax;
            this.website =m.website;
            this.addedBy =m.addedBy;
            this.active =m.active;
            this.suspended =m.suspended;
            this.weight =m.weight;
            this.bannerUrlPath =m.bannerUrlPath;
            this.deleted =m.deleted;
            this.publish =m.publish;
            this.dateCreated =m.dateCreated;
            this.dateLastUpdated =m.dateLastUpdated;
            this.email =m.email;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Compares two timestamps in the space-separated form Timestamp.valueOf accepts and returns
     * true only when the remote one is strictly earlier. Equal values, a null, or text in another
     * layout, such as an ISO string with a T, all give false.
     */
    protected boolean isBefore(String last_updated_remote, String lastUpdatedLocal) {
        try {
            return Timestamp.valueOf(last_updated_remote).before(Timestamp.valueOf(lastUpdatedLocal));
        } catch (Exception e) {
            return  false;
        }
    }

    /**
     * Sends the editable contact fields to Desktop/EditSource, identified by device and source ID,
     * and returns the request's success flag. Unlike addLittleBeller it sends no beller ID or
     * thumbnail path; exceptions give false.
     */
    public boolean editSource(Main app, String deviceId) {
        try {

            LinkedHashMap params = new LinkedHashMap(){
                {
                    put("DeviceID", "" + deviceId );
                    put("SourceID", "" + getSourceId().getValueSafe() );
                    put("Name", "" + getName().getValueSafe() );
                    put("Slogan", "" + getSlogan().getValueSafe() );
                    put("Description", "" + getDescription().getValueSafe() );
                    put("Telephone", "" + getTelephone().getValueSafe() );
                    put("PostalAddress", "" + getPostalAddress().getValueSafe() );
                    put("PhysicalAddress", "" + getPhysicalAddress().getValueSafe() );
                    put("Mobile", "" + getMobile().getValueSafe() );
                    put("Fax", "" + getFax().getValueSafe() );
                    put("Website", "" + getWebsite().getValueSafe() );
                    put("Email", "" + getEmail().getValueSafe() );
                    put("DisplayLocationName", "" + getLocationName().getValueSafe() );
                }
            };
            LinkedHashMap route = new LinkedHashMap(){
                {
                    put("controller", "Desktop");
                    put("action", "EditSource");
                }
            };

            SearchTask search = new SearchTask(route, params, null, app);
            return search.searchByName();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Wraps the chosen file as an upload named ThumbImage and hands it to uploadThumb; a failure
     * while building the upload gives false.
     */
    public boolean uploadThumbImage(Main app, File thumbImage, String deviceId) {
        try{
            return uploadThumb(app, new UploadFile("ThumbImage", thumbImage), deviceId);
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Posts the device and source ID to Desktop/UploadSourceThumbImage with the file attached. A
     * null upload still sends the request, just with an empty upload list.
     */
    protected boolean uploadThumb(Main app, UploadFile upload, String deviceId) {
        try {

            LinkedHashMap params = new LinkedHashMap(){
                {
                    put("DeviceID", "" + deviceId );
                    put("SourceID", "" + getSourceId().getValueSafe() );
                }
            };
            LinkedHashMap route = new LinkedHashMap(){
                {
                    put("controller", "Desktop");
                    put("action", "UploadSourceThumbImage");
                }
            };

            ObservableList<UploadFile> uploads = FXCollections.observableArrayList();
            if(upload != null) {
                uploads.add(upload);
            }
            SearchTask search = new SearchTask(route, params, uploads, app);
            return search.searchByName();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Writes this Source as a new row of the local Source table. Returns the database layer's
     * insert result, and false when anything throws, for example on a null publish property or
     * database.
     */
    public boolean insertSource() {
        int affectedRows = 0;
        try {
            // A blank beller ID is replaced by the source ID property itself, so the row is stored
            // with BellerID equal to SourceID and the two fields stay tied in memory afterwards.
            if(bellerId.getValueSafe().trim().isEmpty()){
                bellerId = sourceId;
            }
            String sql = "" +
                    "INSERT INTO Source (SourceID, BellerID, CountryID, Name, Slogan, ThumbURLPath, Telephone, PostalAddress, PhysicalAddress, Mobile, Description, Fax, Website, Email, LocationName, Industry, Address, Deleted, Active, Weight, Publish, BannerURLPath, DateCreated, DateLastUpdated, LocalLastUpdated) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            // LocalLastUpdated records when this copy was written locally, as the current time in
            // Timestamp.toString form, separate from the stored DateLastUpdated value.
            Timestamp localLastUpdated = Timestamp.valueOf(LocalDateTime.now());
            // Bind positions 1 to 25 must follow the column order of the INSERT; the text labels
            // do not decide placement. Address comes from getAddressLine (location name, physical
            // and postal address joined with spaces), and that column is what the address searches
            // and counts match against.
            LinkedHashMap params = RequestParameter.toIndexedMap(new RequestParameter[]{
                    new RequestParameter(1, "SourceID,", sourceId.getValueSafe(), ""),
                    new RequestParameter(2, "BellerID,", bellerId.getValueSafe(), ""),
                    new RequestParameter(3, "CountryID", countryId.getValueSafe(), ""),
                    new RequestParameter(4, "Name", name.getValueSafe(), ""),
                    new RequestParameter(5, "Slogan", slogan.getValueSafe(), ""),
                    new RequestParameter(6, "ThumbURLPath", thumbUrlPath.getValueSafe(), ""),
                    new RequestParameter(7, "Telephone", telephone.getValueSafe(), ""),
                    new RequestParameter(8, "PostalAddress", postalAddress.getValueSafe(), ""),
                    new RequestParameter(9, "PhysicalAddress", physicalAddress.getValueSafe(), ""),
                    new RequestParameter(10, "Mobile", mobile.getValueSafe(), ""),
                    new RequestParameter(11, "Description", description.getValueSafe(), ""),
                    new RequestParameter(12, "Fax", fax.getValueSafe(), ""),
                    new RequestParameter(13, "Website", website.getValueSafe(), ""),
                    new RequestParameter(14, "Email", email.getValueSafe(), ""),
                    new RequestParameter(15, "LocationName", locationName.getValueSafe(), ""),
                    new RequestParameter(16, "Industry", industry.getValueSafe(), ""),
                    new RequestParameter(17, "Address", getAddressLine(), ""),
                    new RequestParameter(18, "Deleted", deleted.get(), ""),
                    new RequestParameter(19, "Active", active.get(), ""),
                    new RequestParameter(20, "Weight", weight.get(), ""),
                    new RequestParameter(21, "Publish", publish.get(), ""),
                    new RequestParameter(22, "BannerURLPath", bannerUrlPath.getValueSafe(), ""),
                    new RequestParameter(23, "DateCreated", dateCreated.getValueSafe(), ""),
                    new RequestParameter(24, "DateLastUpdated", dateLastUpdated.getValueSafe(), ""),
                    new RequestParameter(25, "LocalLastUpdated", localLastUpdated.toString(), "")

            });
            return getDatabase().insertRecord(sql, params);
        } catch (Exception e) {
            e.printStackTrace();
            affectedRows = 0;
        }
        return false;
    }

    /**
     * Overwrites the local Source row with the same SourceID using every field of this object,
     * with the same blank-beller rule as insertSource. Returns true only when the database layer
     * reports success; a null database gives false without an exception, and other exceptions are
     * printed and give false.
     */
    public boolean updateSource(){
        boolean updated = false;
        try {
            if(bellerId.getValueSafe().trim().isEmpty()){
                bellerId = sourceId;
            }
            // SourceID is the WHERE key, so it is bound last at position 25, while the 24 SET
            // values take positions 1 to 24 in column order.
            String sql = "UPDATE Source set BellerID = ?,  CountryID = ?, Name = ?, Slogan = ?, ThumbURLPath = ?, Telephone = ?, PostalAddress = ?, PhysicalAddress = ?, Mobile = ?, Description = ?, Fax = ?, Website = ?, Email = ?, LocationName = ?, Industry = ?, Address = ?, Deleted = ?, Active = ?, Weight = ?, Publish = ?, BannerURLPath = ?, DateCreated = ?, DateLastUpdated = ?, LocalLastUpdated = ? WHERE SourceID = ?";
            Timestamp localLastUpdated = Timestamp.valueOf(LocalDateTime.now());
            LinkedHashMap params = RequestParameter.toIndexedMap(new RequestParameter[]{
                    new RequestParameter(1, "BellerID", bellerId.getValueSafe(), ""),
                    new RequestParameter(2, "CountryID", countryId.getValueSafe(), ""),
                    new RequestParameter(3, "Name", name.getValueSafe(), ""),
                    new RequestParameter(4, "Slogan", slogan.getValueSafe(), ""),
                    new RequestParameter(5, "ThumbURLPath", thumbUrlPath.getValueSafe(), ""),
                    new RequestParameter(6, "Telephone", telephone.getValueSafe(), ""),
                    new RequestParameter(7, "PostalAddress", postalAddress.getValueSafe(), ""),
                    new RequestParameter(8, "PhysicalAddress", physicalAddress.getValueSafe(), ""),
                    new RequestParameter(9, "Mobile", mobile.getValueSafe(), ""),
                    new RequestParameter(10, "Description", description.getValueSafe(), ""),
                    new RequestParameter(11, "Fax", fax.getValueSafe(), ""),
                    new RequestParameter(12, "Website", website.getValueSafe(), ""),
                    new RequestParameter(13, "Email", email.getValueSafe(), ""),
                    new RequestParameter(14, "LocationName", locationName.getValueSafe(), ""),
                    new RequestParameter(15, "Industry", industry.getValueSafe(), ""),
                    new RequestParameter(16, "Address", getAddressLine(), ""),
                    new RequestParameter(17, "Deleted", deleted.get(), ""),
                    new RequestParameter(18, "Active", active.get(), ""),
                    new RequestParameter(19, "Weight", weight.get(), ""),
                    new RequestParameter(20, "Publish", publish.get(), ""),
                    new RequestParameter(21, "BannerURLPath", bannerUrlPath.getValueSafe(), ""),
                    new RequestParameter(22, "DateCreated", dateCreated.getValueSafe(), ""),
                    new RequestParameter(23, "DateLastUpdated", dateLastUpdated.getValueSafe(), ""),
                    new RequestParameter(24, "LocalLastUpdated", localLastUpdated.toString(), ""),
                    new RequestParameter(25, "SourceID,", sourceId.getValueSafe(), "")

            });
            if ((getDatabase() != null)) {
                if (getDatabase().updateRecord(sql, params)) {
                    updated = true;
                }
            }
        } catch (Exception e) {
            System.err.println(e.getClass().getName() + " : " + e.getMessage());

            updated = false;
            e.printStackTrace();
        }
        return updated;
    }

    /**
     * Stamps only the LocalLastUpdated column of this row with the current time. The key uses
     * getValue rather than getValueSafe, so a null source ID value is passed through as null; any
     * exception, including a missing database, gives false.
     */
    public boolean touchLocalLastUpdated(){
        boolean updated = false;
        try {
            String sql = "UPDATE Source set LocalLastUpdated = ? WHERE SourceID = ?";
            Timestamp localLastUpdated = Timestamp.valueOf(LocalDateTime.now());
            LinkedHashMap params = RequestParameter.toIndexedMap(new RequestParameter[]{
                    new RequestParameter(1, "LocalLastUpdated", localLastUpdated.toString(), ""),
                    new RequestParameter(2, "SourceID", sourceId.getValue(), "")
            });
            if (getDatabase().updateRecord(sql, params)) {
                updated = true;
            }
        } catch (Exception e) {
            updated = false;
        }
        return updated;
    }

    /**
     * Pulls sources registered after a given timestamp for one country through
     * Desktop/GetRegisteredSourcesByTimestamp. Unlike the other list requests it is not
     * synchronized, and it returns null, not an empty list, on failure, on an empty reply and on
     * any exception, so callers must check for null.
     */
    public static ObservableList<Source> getRegisteredSourcesByTimestamp(Main app, String deviceId, String countryId, String timestamp, int limit) {
        try {

            LinkedHashMap params = new LinkedHashMap(){
                {
                    put("DeviceID", "" + deviceId );
                    put("CountryID", "" + countryId );
                    put("Timestamp", "" + timestamp );
                    put("Limit", "" + limit );
                }
            };
            LinkedHashMap route = new LinkedHashMap(){
                {
                    put("controller", "Desktop");
                    put("action", "GetRegisteredSourcesByTimestamp");
                }
            };

            SearchTask search = new SearchTask(route, params, null, app);
            if (!search.searchByName()) {
                // reload is called on a failed request and after a successful parse, but not on
                // the two empty-reply returns below.
                search.reload();
                return null;
            }
            ObservableList<Source> mySources = fromJson(search.getClient().getData());
            if (mySources == null) {
                return null;
            }
            if (mySources.isEmpty()) {
                return null;
            }
            search.reload();
            search = null;
            return mySources;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fetches one page of sources for a country through Desktop/GetSources; failure or no data
     * gives a new empty list.
     */
    public static synchronized ObservableList<Source> getSources(Main app, String deviceId, String countryId, int limit, int offset) {
        ObservableList<Source> samples = FXCollections.observableArrayList();
        try {

            LinkedHashMap params = new LinkedHashMap(){
                {
                    put("DeviceID", "" + deviceId );
                    put("CountryID", "" + countryId );
                    put("Limit", "" + limit );
                    put("Offset", "" + offset );
                }
            };
            LinkedHashMap route = new LinkedHashMap(){
                {
                    put("controller", "Desktop");
                    put("action", "GetSources");
                }
            };

            SearchTask search = new SearchTask(route, params, null, app);
            if (!search.searchByName()) {
                return samples;
            }
            ObservableList<Source> mySources = fromJson(search.getClient().getData());
            if (mySources == null) {
                return samples;
            }
            if (mySources.isEmpty()) {
                return samples;
            }
            return mySources;
        } catch (Exception e) {
            e.printStackTrace();
            return samples;
        }
    }

    /**
     * Fetches sources changed since dateLastUpdated for a country through
     * Desktop/GetUpdatedSourcesByTimestamp, up to limit records and with no offset. Never returns
     * null.
     */
    public static synchronized ObservableList<Source> getUpdatedSourcesByTimestamp(Main app, String deviceId, String countryId, String dateLastUpdated, int limit) {
        ObservableList<Source> samples = FXCollections.observableArrayList();
        try {

            LinkedHashMap params = new LinkedHashMap(){
                {
                    put("DeviceID", "" + deviceId );
                    put("CountryID", "" + countryId );
                    put("DateLastUpdated", "" + dateLastUpdated );
                    put("Limit", "" + limit );
                }
            };
            LinkedHashMap route = new LinkedHashMap(){
                {
                    put("controller", "Desktop");
                    put("action", "GetUpdatedSourcesByTimestamp");
                }
            };

            SearchTask search = new SearchTask(route, params, null, app);
            if (!search.searchByName()) {
                return samples;
            }
            ObservableList<Source> mySources = fromJson(search.getClient().getData());
            if (mySources == null) {
                return samples;
            }
            if (mySources.isEmpty()) {
                return samples;
            }
            return mySources;
        } catch (Exception e) {
            e.printStackTrace();
            return samples;
        }
    }

    /**
     * Counts every row of the local Source table, published or not. Only SQLException is caught,
     * and then the count read so far, normally 0, is returned; a null database or result set
     * raises NullPointerException to the caller.
     */
    public static Integer countSources(DatabaseManager database) {
        Integer count = 0;
        try {
            String sql = "SELECT count (*) AS TOTAL FROM Source;";
            //parameters
            LinkedHashMap<Integer, RequestParameter> params = new LinkedHashMap<Integer, RequestParameter>();
            //execute query
            ResultSet resultSet = database.executeQuery(sql, params);
            // count(*) yields a single row, so the loop runs once and leaves that row's TOTAL.
            while (resultSet.next()) {
                count = DatabaseManager.getIntValue(resultSet, "TOTAL");
            }
            database.closeResultSet(resultSet);
        } catch (SQLException sqlE) {
        }
        return count;
    }

    /**
     * Joins the trimmed telephone and mobile numbers. Both present gives "123, 456", only one
     * gives that number alone, and neither gives an empty string.
     */
    public String getContactLine() {
        try{
            String contact = "";
            String phone = telephone.getValueSafe().trim();
            String work = mobile.getValueSafe().trim();
            if( (!phone.isEmpty()) && (!work.isEmpty()) ){
                contact = phone + ", " + work;
            }else if( (phone.isEmpty()) && (!work.isEmpty()) ){
                contact = work;
            }else if( (!phone.isEmpty()) && (work.isEmpty()) ){
                contact = phone;
            }
            return contact;
        }catch (Exception e){
            return "";
        }
    }

    /**
     * Searches the local table for names starting with appName, excluding deleted rows, one page
     * at a time. keyword plays no part in the query, and appName is passed as given rather than
     * trimmed, so a leading space stays in the pattern and a null becomes null%. An empty result
     * or any exception yields an empty list.
     */
    public static ObservableList<Source> searchSources(DatabaseManager database, String appName, String keyword, int limit, int offset) {
        ObservableList<Source> sources = FXCollections.observableArrayList();
        try {
            String entered;
            keyword = (keyword != null)? keyword.trim() : "";
            entered = (appName != null)? appName.trim() : "";

            ObservableList<Source> includesSource = searchByNamePrefix(database, appName, limit, offset);
            if(includesSource.isEmpty()) {
                return sources;
            }
            return includesSource;
        } catch (Exception e) {
            return sources;
        }
    }

    /**
     * Chooses one of three local searches by which inputs are non-blank after trimming. With name
     * and location both given it calls searchByAddressRelevance, the name trimmed but the location
     * keyword untrimmed. With the location blank it calls searchUniqueByRelevance on the trimmed
     * name, which also covers both being blank. With only the location given it calls
     * searchByLocation. The result is a fresh list filled from the chosen search, empty on any
     * exception.
     */
    public static ObservableList<Source> searchByKeywordAndLocation(DatabaseManager database, String appName, String keyword, int limit, int offset) {
        ObservableList<Source> sources = FXCollections.observableArrayList();
        try {
            String entered;
            String trimmedKeyword = (keyword != null)? keyword.trim() : "";
            entered = (appName != null)? appName.trim() : "";
            if( (!entered.isEmpty()) && (!trimmedKeyword.isEmpty()) ){
                ObservableList<Source> relevanceLocations = searchByAddressRelevance(database, entered, keyword, limit, offset);
                if(!relevanceLocations.isEmpty()){
                    sources.addAll(relevanceLocations);
                }
            }else if( trimmedKeyword.isEmpty() ){
                //without a location, rank by name relevance, one source per beller
                ObservableList<Source> bellers = searchUniqueByRelevance(database, entered, limit, offset);
                // With both inputs blank the name is empty, so the contains patterns become %% and
                // every published row with non-null values in those columns qualifies, ranked by
                // weight and name.
                if(!bellers.isEmpty()){
                    sources.addAll(bellers);
                }
            }
            //location based
            else if( entered.isEmpty() ){
                // Reached only when the keyword is non-blank and the name is blank; the raw,
                // untrimmed keyword goes into the pattern.
                ObservableList<Source> locations = searchByLocation(database, keyword, limit, offset);
                if(!locations.isEmpty()){
                    sources.addAll(locations);
                }
            }
            return sources;
        } catch (Exception e) {
            return sources;
        }
    }

    /**
     * Lists published sources whose LocationName or PhysicalAddress contains the keyword anywhere,
     * highest Weight first and then by name. Any exception is printed and an empty list is
     * returned.
     */
    public static ObservableList<Source> searchByLocation(DatabaseManager database, String keyword, int limit, int offset) {
        ObservableList<Source> samples = FXCollections.observableArrayList();
        try {
            String sql = "SELECT * FROM Source WHERE (Publish = 1 AND LocationName Like ?) OR (Publish = 1 AND PhysicalAddress Like ?) order by Weight DESC, Name ASC LIMIT ? OFFSET ?";
            String formated = "" + keyword + "%";
            // A keyword Main becomes %Main%, which matches at any position; the same pattern fills
            // both LIKE placeholders.
            String queryText = "%" + keyword + "%";
            //parameters
            LinkedHashMap params = new LinkedHashMap() {
                {
                    put(1, new RequestParameter(1, "Address", "" + queryText, ""));
                    put(2, new RequestParameter(2, "Address", "" + queryText, ""));
                    put(3, new RequestParameter(3, "limit", limit, ""));
                    put(4, new RequestParameter(4, "offset", offset, ""));
                }
            };
            //execute query
            ResultSet query = database.executeQuery(sql, params);
            samples = fromResultSet(query);
            database.closeResultSet(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return samples;
    }

    /**
     * Works like searchByLocation but returns one row per beller. The inner query finds each
     * BellerID's earliest DateCreated, and the join keeps only rows created at that moment. Two
     * rows of a beller sharing that earliest value both come back, and rows with a null BellerID
     * drop out because the join's equality never holds for null. Exceptions silently give an empty
     * list.
     */
    protected static ObservableList<Source> searchUniqueBellers(DatabaseManager manager, String keyword, int limit, int offset) {
        ObservableList<Source> samples = FXCollections.observableArrayList();
        try {
            String sql = "SELECT * FROM Source JOIN( SELECT BellerID, MIN(DateCreated) AS min_id FROM Source GROUP BY BellerID ) BellerSource ON Source.BellerID = BellerSource.BellerID AND Source.DateCreated = BellerSource.min_id WHERE (Source.Publish = 1 AND Source.LocationName Like ?) OR (Source.Publish = 1 AND Source.PhysicalAddress Like ?) order by Source.Weight DESC, Source.Name ASC LIMIT ? OFFSET ?";
            String queryText = "%" + keyword + "%";
            //parameters
            LinkedHashMap params = new LinkedHashMap() {
                {
                    put(1, new RequestParameter(1, "Address", "" + queryText, ""));
                    put(2, new RequestParameter(2, "Address", "" + queryText, ""));
                    put(3, new RequestParameter(3, "limit", limit, ""));
                    put(4, new RequestParameter(4, "offset", offset, ""));
                }
            };
            //execute query
            ResultSet query = manager.executeQuery(sql, params);
            samples = fromResultSet(query);
            manager.closeResultSet(query);
        } catch (Exception e) {
        }
        return samples;
    }

    /**
     * Ranks published sources whose name, slogan, description or industry contains the keyword,
     * returning the computed score under the Weight column name. Exceptions give an empty list.
     */
    protected static ObservableList<Source> searchByNameRelevance(DatabaseManager database, String keyword, int limit, int offset) {
        ObservableList<Source> samples = FXCollections.observableArrayList();
        try {
            // The score is 20 when Name starts with the keyword, otherwise 7 when it contains it,
            // plus 3 for a slogan hit, 5 for a description hit and any positive stored weight. For
            // keyword Bank, Name Bank House scores 20, a slogan mention adds 3 and stored weight
            // 10 adds 10, total 33. AND binds tighter than OR, so each OR branch of the WHERE
            // carries its own Publish = 1.
            String sql = "SELECT Source.*, (CASE WHEN Name LIKE ? THEN 20 ELSE (CASE WHEN Name LIKE ? THEN 7 ELSE 0 END) END) + (CASE WHEN Slogan LIKE ? THEN 3 ELSE 0 END) + (CASE WHEN Description LIKE ? THEN 5 ELSE 0 END) + (CASE WHEN Weight > 0 THEN Weight ELSE 0 END) AS Weight  FROM Source WHERE Publish = 1 AND Name LIKE ? OR Publish = 1 AND Slogan LIKE ? OR Publish = 1 AND Description LIKE ? OR Publish = 1 AND Industry LIKE ?  order by Weight DESC,  Name LIMIT ? OFFSET ?";
            String formated = "" + keyword + "%";
            String queryText = "%" + keyword + "%";
            //parameters
            LinkedHashMap params = new LinkedHashMap() {
                {
                    // Placeholders are filled by position. 1 is the prefix pattern for the first
                    // Name test; 2 to 4 are the contains pattern for the second Name test and the
                    // Slogan and Description scores; 5 to 8 are the contains pattern for the four
                    // WHERE tests; then come limit and offset. The repeated labels do not matter.
                    put(1, new RequestParameter(1, "Name", "" + formated, ""));
                    put(2, new RequestParameter(2, "Slogan", "" + queryText, ""));
                    put(3, new RequestParameter(3, "Description", "" + queryText, ""));
                    put(4, new RequestParameter(4, "Description", "" + queryText, ""));
                    put(5, new RequestParameter(5, "Description", "" + queryText, ""));
                    put(6, new RequestParameter(6, "Description", "" + queryText, ""));
                    put(7, new RequestParameter(7, "Description", "" + queryText, ""));
                    put(8, new RequestParameter(8, "Description", "" + queryText, ""));
                    put(9, new RequestParameter(9, "limit", limit, ""));
                    put(10, new RequestParameter(10, "offset", offset, ""));
                }
            };
            ResultSet resultSet = database.executeQuery(sql, params);
            samples = fromResultSet(resultSet);
            database.closeResultSet(resultSet);
        } catch (Exception e) {
        }
        return samples;
    }

    /**
     * Combines the scoring of searchByNameRelevance with the one-row-per-beller join of
     * searchUniqueBellers, so each beller appears at most once unless two of its rows share the
     * earliest DateCreated. Bind positions are the same as in searchByNameRelevance; exceptions
     * are printed and give an empty list.
     */
    public static ObservableList<Source> searchUniqueByRelevance(DatabaseManager database, String keyword, int limit, int offset) {
        ObservableList<Source> samples = FXCollections.observableArrayList();
        try {
            String sql = "SELECT Source.*, (CASE WHEN Name LIKE ? THEN 20 ELSE (CASE WHEN Name LIKE ? THEN 7 ELSE 0 END) END) + (CASE WHEN Slogan LIKE ? THEN 3 ELSE 0 END) + (CASE WHEN Description LIKE ? THEN 5 ELSE 0 END) + (CASE WHEN Weight > 0 THEN Weight ELSE 0 END) AS Weight FROM Source JOIN( SELECT BellerID, MIN(DateCreated) AS min_id FROM Source GROUP BY BellerID ) BellerSource ON Source.BellerID = BellerSource.BellerID AND Source.DateCreated = BellerSource.min_id WHERE Source.Publish = 1 AND Source.Name LIKE ? OR Source.Publish = 1 AND Source.Slogan LIKE ? OR Source.Publish = 1 AND Source.Description LIKE ? OR Source.Publish = 1 AND Source.Industry LIKE ?  order by Source.Weight DESC,  Source.Name LIMIT ? OFFSET ?";
            String queryText = "%" + keyword + "%";
            String formated = "" + keyword + "%";
            //parameters
            LinkedHashMap params = new LinkedHashMap() {
                {
                    put(1, new RequestParameter(1, "Name", "" + formated, ""));
                    put(2, new RequestParameter(2, "Slogan", "" + queryText, ""));
                    put(3, new RequestParameter(3, "Description", "" + queryText, ""));
                    put(4, new RequestParameter(4, "Description", "" + queryText, ""));
                    put(5, new RequestParameter(5, "Description", "" + queryText, ""));
                    put(6, new RequestParameter(6, "Description", "" + queryText, ""));
                    put(7, new RequestParameter(7, "Description", "" + queryText, ""));
                    put(8, new RequestParameter(8, "Description", "" + queryText, ""));
                    put(9, new RequestParameter(9, "limit", limit, ""));
                    put(10, new RequestParameter(10, "offset", offset, ""));
                }
            };
            //execute query
            ResultSet query = database.executeQuery(sql, params);
            samples = fromResultSet(query);
            database.closeResultSet(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return samples;
    }

    /**
     * Counts published sources whose name, slogan, description or industry contains the keyword. A
     * null result set or any exception gives 0, and a null keyword becomes the pattern %null%.
     */
    public static int countByKeyword(DatabaseManager database, String keyword) {
        int count = 0;
        try {
            String sql = "SELECT count(*) AS TOTAL FROM Source WHERE Publish = 1 AND Name LIKE ? OR Publish = 1 AND Slogan LIKE ? OR Publish = 1 AND Description LIKE ? OR Publish = 1 AND Industry LIKE ?";
            String queryText = "%" + keyword + "%";
            //parameters
            LinkedHashMap params = new LinkedHashMap() {
                {
                    put(1, new RequestParameter(1, "Name", "" + queryText, ""));
                    put(2, new RequestParameter(2, "Slogan", "" + queryText, ""));
                    put(3, new RequestParameter(3, "Description", "" + queryText, ""));
                    put(4, new RequestParameter(4, "Industry", "" + queryText, ""));
                }
            };
            //execute query
            ResultSet resultSet = database.executeQuery(sql, params);
            if (resultSet == null) {
                return count;
            }
            while (resultSet.next()) {
                count = DatabaseManager.getIntValue(resultSet, "TOTAL");
            }
            database.closeResultSet(resultSet);
        } catch (Exception e) {
            return 0;
        }
        return count;
    }

    /**
     * Joins location name, physical address and postal address with single spaces, without
     * trimming or skipping blanks. All three empty gives two spaces, and only a location name X
     * gives X followed by two spaces. insertSource and updateSource store this value in the
     * Address column.
     */
    public String getAddressLine() {
        try {
            String address = "";
            String local = locationName.getValueSafe();
            String phy = physicalAddress.getValueSafe();
            String postal = postalAddress.getValueSafe();

            address = local + " " + phy + " " + postal;
            return address;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Counts published rows whose Address contains the trimmed address and whose name, slogan,
     * description or industry contains the trimmed second argument. A null argument throws on trim
     * and, like any other exception, gives 0.
     */
    public static int countByAddressAndKeyword(DatabaseManager database, String address, String industry) {
        int count = 0;
        try {
            String sql = "SELECT count(*) AS TOTAL FROM Source WHERE Address LIKE ? AND Publish = 1 AND (Name LIKE ? OR Slogan LIKE ? OR Description LIKE ? OR Industry LIKE ?)";
            String addressQuery = "%"+ address.trim() + "%";
            String industryQuery = "%"+ industry.trim() + "%";
            //parameters
            LinkedHashMap params = new LinkedHashMap() {
                {
                    put(1, new RequestParameter(1, "Address", "" + addressQuery, ""));
                    put(2, new RequestParameter(2, "Name", "" + industryQuery, ""));
                    put(3, new RequestParameter(3, "Slogan", "" + industryQuery, ""));
                    put(4, new RequestParameter(4, "Description", "" + industryQuery, ""));
                    put(5, new RequestParameter(5, "Industry", "" + industryQuery, ""));
                }
            };
            //execute query
            ResultSet resultSet = database.executeQuery(sql, params);
            if (resultSet == null) {
                return count;
            }
            while (resultSet.next()) {
                count = DatabaseManager.getIntValue(resultSet, "TOTAL");
            }
            database.closeResultSet(resultSet);
        } catch (Exception e) {
            return 0;
        }
        return count;
    }

    /**
     * Counts published rows whose Address column, built from getAddressLine when the row was
     * written, contains the trimmed address. Null input or any exception gives 0.
     */
    public static int countByAddress(DatabaseManager database, String address) {
        int count = 0;
        try {
            String sql = "SELECT count(*) AS TOTAL FROM Source WHERE Address LIKE ? AND Publish = 1 ";
            String addressQuery = "%"+ address.trim() + "%";
            //parameters
            LinkedHashMap params = new LinkedHashMap() {
                {
                    put(1, new RequestParameter(1, "Address", "" + addressQuery, ""));
                }
            };
            //execute query
            ResultSet resultSet = database.executeQuery(sql, params);
            if (resultSet == null) {
                return count;
            }
            while (resultSet.next()) {
                count = DatabaseManager.getIntValue(resultSet, "TOTAL");
            }
            database.closeResultSet(resultSet);
        } catch (Exception e) {
            return 0;
        }
        return count;
    }

    /**
     * Ranks published sources that contain appName in name, slogan, description or industry and
     * whose Address contains the address text. The score, selected as Weight, adds up matches of
     * both terms; exceptions silently give an empty list.
     */
    public static ObservableList<Source> searchByAddressRelevance(DatabaseManager database, String appName, String address, int limit, int offset) {
        ObservableList<Source> samples = FXCollections.observableArrayList();
        try {
            // Points are: name prefix 25, otherwise name contains 20; slogan 10; description 25;
            // industry 25; location name 20; physical address 20; postal address 5; plus any
            // positive stored weight. For example, a Name starting with the term (25), an Industry
            // containing it (25), a LocationName containing the address (20) and stored weight 5
            // total 75.
            String sql = "SELECT Source.*, " +
                    "(CASE WHEN Name LIKE ? THEN 25 ELSE (CASE WHEN Name LIKE ?  THEN 20 ELSE 0 END) END) + " +
                    "(CASE WHEN Slogan LIKE ? THEN 10 ELSE 0 END) + " +
                    "(CASE WHEN Description LIKE ? THEN 25 ELSE 0 END) + " +
                    "(CASE WHEN Industry LIKE ? THEN 25 ELSE 0 END) + " +
                    "(CASE WHEN LocationName LIKE ? THEN 20 ELSE 0 END) + " +
                    "(CASE WHEN PhysicalAddress LIKE ? THEN 20 ELSE 0 END) + " +
                    "(CASE WHEN PostalAddress LIKE ? THEN 5 ELSE 0 END) + " +
                    "(CASE WHEN Weight > 0 THEN Weight ELSE 0 END) AS Weight " +
                    "FROM Source WHERE Address LIKE ? " +
                    "AND Publish = 1 AND (Name LIKE ? OR Slogan LIKE ? OR Description LIKE ? OR Industry LIKE ?) order by Weight DESC, Name LIMIT ? OFFSET ?";
            String formated = "" + appName + "%";
            String queryText = "%" + appName + "%";

            String destText = "%" + address + "%";
            //parameters: name terms score the name columns, address terms score the location columns
            LinkedHashMap params = new LinkedHashMap() {
                {
                    // Position map: 1 is the name prefix pattern; 2 to 5 are the name contains
                    // pattern for the Name, Slogan, Description and Industry scores; 6 to 8 are
                    // the address pattern for the LocationName, PhysicalAddress and PostalAddress
                    // scores; 9 is the address pattern for the Address filter; 10 to 13 are the
                    // name pattern for the four WHERE tests; then come limit and offset. Neither
                    // term is trimmed here.
                    put(1, new RequestParameter(1, "Name", "" + formated, ""));
                    put(2, new RequestParameter(2, "Slogan", "" + queryText, ""));
                    put(3, new RequestParameter(3, "Description", "" + queryText, ""));
                    put(4, new RequestParameter(4, "Description", "" + queryText, ""));
                    put(5, new RequestParameter(5, "Description", "" + queryText, ""));
                    put(6, new RequestParameter(6, "Description", "" + destText, ""));
                    put(7, new RequestParameter(7, "Description", "" + destText, ""));
                    put(8, new RequestParameter(8, "Description", "" + destText, ""));
                    put(9, new RequestParameter(9, "Description", "" + destText, ""));
                    put(10, new RequestParameter(10, "Description", "" + queryText, ""));
                    put(11, new RequestParameter(11, "Description", "" + queryText, ""));
                    put(12, new RequestParameter(12, "Description", "" + queryText, ""));
                    put(13, new RequestParameter(13, "Description", "" + queryText, ""));
                    put(14, new RequestParameter(14, "limit", limit, ""));
                    put(15, new RequestParameter(15, "offset", offset, ""));
                }
            };
            ResultSet resultSet = database.executeQuery(sql, params);
            samples = fromResultSet(resultSet);
            database.closeResultSet(resultSet);
        } catch (Exception e) {
        }
        return samples;
    }

    /**
     * Searches all rows, published or not, whose name contains a fixed literal. Offset 1 skips the
     * first matching row, and up to 100 more are returned in no set order.
     */
    public static ObservableList<Source> searchByPresetName(DatabaseManager database) {
        ObservableList<Source> samples = FXCollections.observableArrayList();
        try {
            String name = "Mascom";
            // fromResultSet does not read the computed look column. The WHERE already demands the
            // contains match, so the second CASE always adds 20. The first CASE adds 20 for a name
            // starting with the literal and 50 otherwise, so look is 40 for a prefix hit and 70
            // for a hit elsewhere.
            String sql = "SELECT Source.*,(CASE WHEN Name LIKE ? THEN 20 ELSE (CASE WHEN Name LIKE ? THEN 20 ELSE 50 END) END) + (CASE WHEN Name LIKE ? THEN 20 ELSE 50 END) as look FROM Source WHERE Name LIKE ? limit 100 offset 1;";
            String formated = "" + name + "%";
            String queryText = "%" + name + "%";
            //parameters
            LinkedHashMap params = new LinkedHashMap() {
                {
                    put(1, new RequestParameter(1, "NameOne", "" + formated, ""));
                    put(2, new RequestParameter(2, "NameOne", "" + formated, ""));
                    put(3, new RequestParameter(3, "NameOne", "" + queryText, ""));
                    put(4, new RequestParameter(4, "NameOne", "" + queryText, ""));
                }
            };
            //execute query
            ResultSet resultSet = database.executeQuery(sql, params);
            samples = fromResultSet(resultSet);
            database.closeResultSet(resultSet);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return samples;
    }

    /**
     * Prefix search on Name among rows with Deleted = 0, sorted by name. A keyword X becomes X%,
     * so it must match from the first character, and a null keyword becomes null%. Exceptions
     * print their class and message and give an empty list.
     */
    protected static ObservableList<Source> searchByNamePrefix(DatabaseManager database, String keyword, int limit, int offset) {
        ObservableList<Source> samples = FXCollections.observableArrayList();
        try {
            String sql = "SELECT * FROM Source WHERE Deleted = 0 AND Name LIKE ? order by Name LIMIT ? OFFSET ?";
            String formated = "" + keyword + "%";
            //parameters
            LinkedHashMap params = new LinkedHashMap() {
                {
                    put(1, new RequestParameter(1, "Name", "" + formated, ""));
                    put(2, new RequestParameter(2, "limit", limit, ""));
                    put(3, new RequestParameter(3, "offset", offset, ""));
                }
            };
            //execute query
            ResultSet query = database.executeQuery(sql, params);
            samples = fromResultSet(query);
            database.closeResultSet(query);
        } catch (Exception e) {
            System.err.println(e.getClass().getName() + ": " + e.getMessage());
            System.out.println("Operation done successfully");
        }
        return samples;
    }

    /**
     * Lists every row of the local Source table sorted by name, with no publish or delete filter.
     * The null and empty checks after fromResultSet all return the same list; exceptions give an
     * empty list.
     */
    public static ObservableList<Source> listSources(DatabaseManager database, int limit, int offset) {
        ObservableList<Source> sources = FXCollections.observableArrayList();
        try {
            String sql = "SELECT * FROM Source order by Name LIMIT ? OFFSET ?";

            //parameters
            LinkedHashMap params = new LinkedHashMap() {
                {
                    put(1, new RequestParameter(1, "Limit", limit, ""));
                    put(2, new RequestParameter(2, "Offset", offset, ""));
                }
            };
            //execute query
            ResultSet resultSet = database.executeQuery(sql, params);
            sources = fromResultSet(resultSet);
            database.closeResultSet(resultSet);
            if (sources == null) {
                return sources;
            }
            if (sources.isEmpty()) {
                return sources;
            }
            return sources;
        } catch (Exception e) {
            return sources;
        }
    }

    /**
     * Returns one row per name that occurs more than once, up to 5000 names. With SELECT * over a
     * GROUP BY, the columns other than Name come from whichever row of the group the database
     * picks, so the result identifies duplicated names, not a particular copy.
     */
    public static ObservableList<Source> findDuplicateNames(DatabaseManager database) {
        ObservableList<Source> sources = FXCollections.observableArrayList();
        try {
            String sql = "select * from Source group by Name having count(Name) > 1 Limit 5000";
            //parameters
            LinkedHashMap params = new LinkedHashMap() {
                {

                }
            };
            //execute query
            ResultSet resultSet = database.executeQuery(sql, params);
            sources = fromResultSet(resultSet);
            database.closeResultSet(resultSet);
            if (sources == null) {
                return sources;
            }
            if (sources.isEmpty()) {
                return sources;
            }
            return sources;
        } catch (Exception e) {
            System.err.println(e.getClass().getName() + ": " + e.getMessage());
            System.out.println("Operation done successfully");
        }
        return sources;
    }

    /**
     * Loads the local row with exactly this SourceID. Returns null when nothing matches or
     * anything throws, and the first row if several match.
     */
    public static Source findBySourceId(DatabaseManager database, String recordId) {
        ObservableList<Source> data = FXCollections.observableArrayList();
        try {
            String sql = "SELECT * FROM Source WHERE SourceID = ?";

            //parameters
            LinkedHashMap params = new LinkedHashMap() {
                {
                    put(1, new RequestParameter(1, "SourceID", recordId, ""));
                }
            };
            //execute query
            ResultSet resultSet = database.executeQuery(sql, params);
            data = fromResultSet(resultSet);
            database.closeResultSet(resultSet);
            if (data == null) {
                return null;
            }
            if (data.isEmpty()) {
                return null;
            }
            return data.get(0);
        } catch (Exception e) {
            System.err.println(e.getClass().getName() + ": " + e.getMessage());
            System.out.println("Operation done successfully");
        }
        return null;
    }

    /**
     * Returns a list holding at most the single row with the smallest DateLastUpdated, or an empty
     * list on failure.
     */
    public static ObservableList<Source> findLeastRecentlyUpdated(DatabaseManager database) {
        ObservableList<Source> sources = FXCollections.observableArrayList();
        try {
            String sql = "SELECT * FROM Source order by DateLastUpdated ASC LIMIT 1";
            //parameters
            LinkedHashMap<Integer, RequestParameter> params = new LinkedHashMap<Integer, RequestParameter>();
            //execute query
            ResultSet resultSet = database.executeQuery(sql, params);
            sources = fromResultSet(resultSet);
            database.closeResultSet(resultSet);
        } catch (Exception e) {
            System.err.println(e.getClass().getName() + ": " + e.getMessage());
            System.out.println("Operation done successfully");
        }
        return sources;
    }

    /**
     * Returns the row with the largest DateLastUpdated, or null when the table is empty or
     * anything throws.
     */
    public static Source findMostRecentlyUpdated(DatabaseManager database) {
        ObservableList<Source> sources = FXCollections.observableArrayList();
        try {
            String sql = "SELECT * FROM Source order by DateLastUpdated DESC LIMIT 1";
            //parameters
            LinkedHashMap<Integer, RequestParameter> params = new LinkedHashMap<Integer, RequestParameter>();
            //execute query
            ResultSet resultSet = database.executeQuery(sql, params);
            sources = fromResultSet(resultSet);
            database.closeResultSet(resultSet);
            if(sources.isEmpty()) return null;
            return sources.get(0);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns the most recently created row by DateCreated, or null when the table is empty or on
     * any exception. Being static and synchronized, it shares the class lock with the synchronized
     * remote requests.
     */
    public synchronized static Source findNewest(DatabaseManager database) {
        ObservableList<Source> sources = FXCollections.observableArrayList();
        try {
            String sql = "SELECT * FROM Source order by DateCreated DESC LIMIT 1";
            //parameters
            LinkedHashMap<Integer, RequestParameter> params = new LinkedHashMap<Integer, RequestParameter>();
            //execute query
            ResultSet resultSet = database.executeQuery(sql, params);
            sources = fromResultSet(resultSet);
            database.closeResultSet(resultSet);
            if(sources.isEmpty()){
                AppUtils.discardObject(sources);
                AppUtils.discardObject(resultSet);
                return null;
            }
            AppUtils.discardObject(resultSet);
            return sources.get(0);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Reads every remaining row by column name; the caller still closes the result set. A null
     * result set gives an empty list, and an SQLException returns the rows read so far.
     */
    protected static ObservableList<Source> fromResultSet(ResultSet resultSet) {
        ObservableList<Source> sources = FXCollections.observableArrayList();
        try {
            if (resultSet == null) {
                return sources;
            }
            while (resultSet.next()) {
                Source source = new Source();

                String beller = DatabaseManager.getStringValue(resultSet, "BellerID");
                String sourceId = DatabaseManager.getStringValue(resultSet, "SourceID");
                String countryId = DatabaseManager.getStringValue(resultSet, "CountryID");
                String name = DatabaseManager.getStringValue(resultSet, "Name");
                String slogan = DatabaseManager.getStringValue(resultSet, "Slogan");
                String thumbURLPath =  DatabaseManager.getStringValue(resultSet, "ThumbURLPath");
                String description =  DatabaseManager.getStringValue(resultSet, "Description");
                String telephone = DatabaseManager.getStringValue(resultSet, "Telephone");
                String postalAddress = DatabaseManager.getStringValue(resultSet, "PostalAddress");
                String physicalAddress = DatabaseManager.getStringValue(resultSet, "PhysicalAddress");
                String mobile = DatabaseManager.getStringValue(resultSet, "Mobile");
                String fax = DatabaseManager.getStringValue(resultSet, "Fax");
                String website = DatabaseManager.getStringValue(resultSet, "Website");
                String email = DatabaseManager.getStringValue(resultSet, "Email");
                String localLastUpdated = DatabaseManager.getStringValue(resultSet, "LocalLastUpdated");
                String locationName = DatabaseManager.getStringValue(resultSet, "LocationName");
                String bannerUrlPath = DatabaseManager.getStringValue(resultSet, "BannerURLPath");
                String industry = DatabaseManager.getStringValue(resultSet, "Industry");
                int active = DatabaseManager.getIntValue(resultSet, "Active");
                int weight = DatabaseManager.getIntValue(resultSet, "Weight");
                int deleted = DatabaseManager.getIntValue(resultSet, "Deleted");
                String dateCreated = DatabaseManager.getStringValue(resultSet, "DateCreated");
                String dateLastUpdated = DatabaseManager.getStringValue(resultSet, "DateLastUpdated");
                // Values go into the properties the constructor created for this row's Source, so
                // each row yields an independent object.
                source.getSourceId().set(sourceId);
                source.getBellerId().set(beller);
                source.getCountryId().set(countryId);
                source.getName().set(name);
                source.getSlogan().set(slogan);
                source.getTelephone().set(telephone);
                source.getFax().set(fax);
                // Only the location name is trimmed; the other text columns are stored as read.
                source.getLocationName().set(locationName.trim());
                source.getIndustry().set(industry);
                source.getPhysicalAddress().set(physicalAddress);
                source.getPostalAddress().set(postalAddress);
                source.getEmail().set(email);
                source.getWebsite().set(website);
                source.getMobile().set(mobile);
                source.getActive().set(active);
                source.getDeleted().set(deleted);
                source.getWeight().set(weight);
                source.getDescription().set(description);
                source.getThumbUrlPath().set(thumbURLPath);
                // Banner path and publish flag get new property objects because the constructor
                // leaves them null.
                source.setBannerUrlPath(new SimpleStringProperty(bannerUrlPath));
                source.setPublish(new SimpleIntegerProperty(DatabaseManager.getIntValue(resultSet, "Publish")));
                source.getDateCreatedValue().set(dateCreated);
                source.getDateLastUpdatedValue().set(dateLastUpdated);
                // the local update time is kept in the websiteUrl property
                source.getWebsiteUrl().set(localLastUpdated);

                sources.add(source);
            }
            return sources;
        } catch (SQLException ex) {
            return sources;
        }
    }

    /**
     * Builds the cache file path for the thumbnail. The device fingerprint concatenated with the
     * thumbnail URL is SHA-1 hashed, so the same URL on the same device maps to the same .jpg
     * under the assets directory and a new URL maps to a new file. Any exception gives an empty
     * string.
     */
    public String getLocalImagePath() {
        try{
            String fileName = DeviceRegistration.getDeviceFingerprint() + getThumbUrlPath().getValueSafe();
            fileName = AppUtils.sha1Hex(fileName);
            return AppPaths.getAssetsDir() + "" + fileName + ".jpg";
        }catch (Exception e){
            return "";
        }
    }

    /**
     * Checks whether the cached thumbnail file exists. An empty path, meaning getLocalImagePath
     * failed, is reported as true; other exceptions give false.
     */
    public boolean hasLocalImage() {
        try{
            String path = getLocalImagePath();
            if(path.isEmpty()){
                return true;
            }
            File image = new File(path);
            if(!image.exists()){
                return false;
            }else{
                return true;
            }
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Always reports true; no field is checked.
     */
    public boolean isValid() {
        return true;
    }

    /**
     * Picks a random name from the list and loads that file from the user data directory as a
     * background-loading Image. All five entries are the same name, so the same file is chosen
     * every time. Returns null if building the path or Image throws, and the returned Image may
     * still be loading.
     */
    public static Image randomPlaceholderImage() {
        try{
            ArrayList list = new ArrayList();
            list.add("ad-01.jpg");
            list.add("ad-01.jpg");
            list.add("ad-01.jpg");
            list.add("ad-01.jpg");
            list.add("ad-01.jpg");
            Random rand = new Random();
            String fileName = (String)list.get(rand.nextInt(list.size()));

            String fullPath = AppPaths.getUserDataDir() + AppPaths.fileSeparator + fileName ;
            File image = new File(fullPath);

            return new Image(image.toURI().toString(), true);
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Downloads the thumbnail URL into the hashed cache file once. An empty or invalid URL, or a
     * file already present, counts as success with nothing fetched; false comes only from an
     * exception during the download, which is printed.
     */
    public boolean downloadLogo() {
        try {
            if (getThumbUrlPath().getValueSafe().trim().isEmpty()) {
                return true;
            }
            if (!AppUtils.isValidUrl(getThumbUrlPath().getValueSafe())) {
                return true;
            }
            //the local path is a hash of the url, so a file is only downloaded once
            String localPath = getLocalImagePath();
            if(AppUtils.fileExists(localPath)){return true;}
            AppUtils.createFileWithParents(localPath);
            InputStream in = new URL(getThumbUrlPath().getValueSafe()).openStream();
            OutputStream out = new FileOutputStream(localPath);
            // Copies the stream in 2048-byte chunks. read returns -1 at end of stream, and each
            // write uses only the length actually read, so the last partial chunk is not padded.
            byte[] b = new byte[2048];
            int length;

            while ((length = in.read(b)) != -1) {
                out.write(b, 0, length);
            }

            in.close();
            out.close();
            return true;
        } catch (Exception e) {
            System.out.println("Failing To Add Logo: " + "" + e);
            return false;
        }
    }

    /**
     * Makes sure the thumbnail exists as a readable cache file. A present file that decodes
     * without error returns true at once; otherwise, including when the file is corrupt,
     * AppUtils.downloadImage fetches it again and its result is returned. Empty or invalid URLs
     * and exceptions give false, unlike downloadLogo.
     */
    public boolean ensureThumbImage() {
        try {
            if (getThumbUrlPath().getValueSafe().trim().isEmpty()) {
                return false;
            }
            if (!AppUtils.isValidUrl(getThumbUrlPath().getValueSafe())) {
                return false;
            }
            //the local path is a hash of the url, so a file is only downloaded once
            String localPath = getLocalImagePath();
            String localBannerPath = getLocalBannerPath();
            if(AppUtils.fileExists(localPath)){

                // The Image(String) constructor loads synchronously, so progress and isError
                // already reflect the finished load, and isError separates a decodable file from a
                // broken one.
                Image image = new Image("file:"+localPath);
                if (image.getProgress() == 1.0) {
                    if (!image.isError()) {
                        System.out.println("Image Exists: "+ localPath);
                        return true;
                    }
                }
            }
            return AppUtils.downloadImage(getThumbUrlPath().getValueSafe(), localPath);
        } catch (Exception e) { return false; }
    }

    /**
     * Reads thumbUrlPath and the thumbnail cache path, not bannerUrlPath. A present, decodable
     * cache file returns true. Otherwise the URL is downloaded into a random temporary file that
     * is moved over the cache path only after the copy finishes. Empty or invalid URLs and any
     * exception give false.
     */
    public boolean cacheBannerImage() {
        try {
            if (getThumbUrlPath().getValueSafe().trim().isEmpty()) {
                return false;
            }
            if (!AppUtils.isValidUrl(getThumbUrlPath().getValueSafe())) {
                return false;
            }
            //the local path is a hash of the url, so a file is only downloaded once
            String localPath = getLocalImagePath();
            String localBannerPath = getLocalBannerPath();
            if(AppUtils.fileExists(localPath)){
                Image image = new Image("file:"+localPath);
                if (image.getProgress() == 1.0) {
                    if (!image.isError()) {
                        return true;
                    }
                }
            }
            //file does not exist: download to a temporary file first
            AppUtils.createFileWithParents(localPath);
            AppUtils.createFileWithParents(localBannerPath);

            InputStream in = new URL(getThumbUrlPath().getValueSafe()).openStream();
            OutputStream out = new FileOutputStream(localBannerPath);
            byte[] b = new byte[2048];
            int length;

            while ((length = in.read(b)) != -1) {
                out.write(b, 0, length);
            }

            in.close();
            out.close();
            //replace file download
            replaceFile(localBannerPath, localPath);
            // replaceFile's return value is not used, so true is returned once the copy completes
            // whatever the move reports.
            return true;
        } catch (Exception e) { return false; }
    }

    /**
     * Returns a fresh temporary .jpg path built from the temp directory and a random UUID,
     * different on every call, or an empty string on failure.
     */
    protected String getLocalBannerPath() {
        try{
            String downloadDir = AppUtils.getTempDirectory();
            return "" + downloadDir + "" + AppUtils.randomUuid() + ".jpg";
        }catch (Exception e){
            return "";
        }
    }

    /**
     * Deletes any file at newName, then renames oldName to it. File.delete and renameTo report
     * failure through their boolean results, which are not read, and the method returns false in
     * every case.
     */
    public boolean replaceFile(String oldName, String newName) {
        try{
                new File(newName).delete();
                new File(oldName).renameTo(new File(newName));
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shifts DateLastUpdated back ten seconds. LocalDateTime.parse needs the ISO form with a T
     * between date and time, and the result comes back in the space-separated Timestamp.toString
     * form with a fractional part. Text in any other form, or empty text, is returned unchanged.
     */
    public String getLastUpdatedMinus10s() {
        try {
            return Timestamp.valueOf(LocalDateTime.parse(getDateLastUpdatedValue().getValueSafe() ).minusSeconds(10)).toString();
        } catch (Exception e) {
            return getDateLastUpdatedValue().getValueSafe();
        }
    }


    /**
     * Returns a new array of fixed category labels on each call. A few labels appear twice, such
     * as Music and Legal services, so a set or keyed view built from it will see repeats.
     */
    protected String[] getCategoryNames() {
        String[] names = {"General office services", "Printing", "Cleaning equipment & Services", "Secretarial services", "Advertising", "Retail services", "Consultants", "Security services", "Brokers", "Marketing", "Human resources", "Training", "Dry Cleaning", "Health and safety", "Market research", "Overseas business", "Fire safety consultants", "Sales outsourcing", "Business centres", "Public relations", "Auctioneers", "Internet service providers", "Attorney", "Networking", "Web Design", "Computer services", "Communications", "Web development", "Software applications", "Computer consumables", "Computer software solution", "Computer repair", "Information technology", "Web services", "Computers hardware", "Web hosting", "Computer training", "Arts and Crafts", "Fashion", "Sports", "Photography", "Music", "Film,Television and Video", "Pubs and Clubs", "Parties", "Casinos", "Hobbies", "Lifestyle management", "Performing Arts", "Pets and Animals", "Weddings", "Event services", "Conferences", "Event equipment", "Audit and accounting", "Insurance companies", "Financial activity", "Tax consultants", "Business management consulting", "Investment Firms", "Legal services", "Leasing", "Pawnshops", "Banks", "Banking equipment", "Food retailers", "Take aways", "Restaurants", "Wine", "Supermarket", "Catering", "Catering equipment", "Food manufacturing", "Cookery", "Cafes", "Doctors and Clinics", "Hairdressers", "Pharmacies", "Nursing and Care", "Dentists", "Health care", "Beauty professionals", "Beauty products", "Medical equipment", "Opticians", "Fitness", "Mental health care", "Surgery", "Mobility aids", "Massage therapists", "Solicitors", "Wills and Trusts", "Lawyers", "Legal services", "Industrial services", "Civil engineering", "Farming", "Engineers", "Energy suppliers", "Steel Products", "Engineering", "Automotive", "Electrical Service", "Industrial equipment", "Industrial supplies", "Mining Companies", "Industrial premises", "Water treatment", "Industrial automation", "Furniture manufacturers", "Pumps Manufacturers", "Factories", "Home and Garden", "Jewellery", "Clothing and Accessories", "Textile", "Hardware Stores", "Mobile phone shops", "Shopping Malls", "Electrical goods", "Optical shop", "Kids", "Books", "Music", "Electronic equipment", "Furniture", "Shops", "Camping and Outdoors", "Fishing equipment", "Hotels", "Travel agents", "Tour operators", "Apartments", "Guest houses", "Tourist information", "Attractions", "Bed and Breakfast", "Specialist accommodation", "Self catering accommodation", "Hotel & motel equipment", "Construction", "Building materials", "Construction services", "Chemicals", "Aluminium", "Architectural services", "Decorators", "Pest Control", "Construction equipment", "Gardeners", "Locksmiths", "Vehicle services", "Logistics", "Shipping & Port agent", "Air transport", "Car parts and Accessories", "Car rental", "Transport", "Vehicle Dealers", "Air travel", "Petrol station", "Transport agents", "Haulage", "Motorbikes", "Vehicle manufacturers", "Airports", "Bicycles", "Driving schools", "Taxis", "Schools", "Environmental services", "Religion", "Education", "Associations", "Colleges", "Funeral directors", "Children's services", "Universities", "Public transport", "Voluntary organisations", "Ministries", "Social work services", "Information services", "Local authorities", "Charity services", "Unions", "Estate agents", "Interior design", "Security", "Cleaning", "Renovation", "Home Remodeling", "Property development", "Commercial property", "Property consultants", "Removals and Relocation", "Fire safety equipment", "Leasing agents", "Auctions"
        };
        return names;
        }

    /**
     * Builds a short description from at most the first 80 characters of the trimmed description,
     * split on single spaces.
     */
    public String getShortDescription(int indexOfComma) {
        try{
        String text = getDescription().getValueSafe().trim();
        String[] words = text.substring(0, Math.min(80, text.length())).split(" ");
        String describer = "";
        int length = words.length;
        int index = 1;
        for (String word : words) {
            if (index == 1) {
                describer = word ;
            } else {
                describer = describer + " " + word ;
            }
            index = index + 1;
            // The loop stops when index reaches words.length - 1, which drops the last two words
            // once there are three or more: four words a b c d give a b, and three give a. One or
            // two words never reach the stop and come back whole.
            if (index == (length -1) ) {
                break;
            }
        }
        return describer ;
        }catch (Exception e){return "";}
    }

    /**
     * Shortens the trimmed industry text to a 60-character budget. Shorter text returns as is.
     * Text of 60 or more characters that is all upper case keeps 50 characters plus "...", and
     * other text keeps 60 characters plus a space and "...", so text of exactly 60 characters is
     * cut too.
     */
    public String getIndustrySnippet() {
        try{
            int length = 60;
            String industry = getIndustry().getValueSafe().trim();
            String upperCase = industry.toUpperCase();
            if(industry.length() < length ){
                return industry ;
            }else{
                // equals(toUpperCase) is also true for text with no letters, such as digits and
                // punctuation, so such text takes the 50-character branch.
                if(industry.equals(upperCase)){
                    return industry.substring(0, (length - 10)) + "...";
                }
            }
            return industry.substring(0, length) + " ...";
        }catch (Exception e){return "";}
    }

    /**
     * Computes edit distance: the fewest single-character insertions, deletions and substitutions
     * that turn word1 into word2, found by filling an (m+1) by (n+1) table. Row 0 and column 0
     * hold the cost of building from, or deleting down to, an empty string, and each cell takes
     * the cheapest of delete, insert or substitute. Example: kitten to sitting is 3. Null
     * arguments throw NullPointerException.
     */
    public static int levenshteinDistance(String word1, String word2) {
        int m = word1.length();
        int n = word2.length();
        int[][] arr = new int[m+1][n+1];
        for (int i=1; i <= m; i++)
            arr[i][0] = i;
        for (int j=1; j <= n; j++)
            arr[0][j] = j;
        for (int i=1; i <= m; i++)
            for (int j=1; j <= n; j++){
                // A substitution costs 0 when the characters match and 1 otherwise; the comparison
                // is case-sensitive.
                int diff = (word1.charAt(i-1) == word2.charAt(j-1))?0:1;
                arr[i][j] = Integer.min(
                        Integer.min(arr[i-1][j] + 1,
                                arr[i][j-1] + 1),
                        arr[i-1][j-1] + diff);
            }
        return arr[m][n];
    }

    /**
     * Normalised similarity between 0 and 1: the longer length minus the edit distance, divided by
     * the longer length. kitten and sitting have distance 3 and longer length 7, giving 4/7, about
     * 0.571. Two empty strings give 1.0.
     */
    public static double similarity(String x, String y) {
        if (x == null || y == null) {
            throw new IllegalArgumentException("Strings must not be null");
        }
        double maxLength = Double.max(x.length(), y.length());
        if (maxLength > 0) {
            return (maxLength - levenshteinDistance(x, y)) / maxLength;
        }
        return 1.0;
    }

    /**
     * Searches the server through the Desktop/SearchSourceByCountryToClaim action, one page at a
     * time; failure or no data gives a new empty list.
     */
    public static synchronized ObservableList<Source> searchSourcesToClaim(Main app, String deviceId, String keyword, int limit, int offset) {
        ObservableList<Source> samples = FXCollections.observableArrayList();
        try {

            LinkedHashMap params = new LinkedHashMap(){
                {
                    put("DeviceID", "" + deviceId );
                    put("Keyword", "" + keyword );
                    put("Limit", "" + limit );
                    put("Offset", "" + offset );
                }
            };
            LinkedHashMap route = new LinkedHashMap(){
                {
                    put("controller", "Desktop");
                    put("action", "SearchSourceByCountryToClaim");
                }
            };

            SearchTask search = new SearchTask(route, params, null, app);
            if (!search.searchByName()) {
                return samples;
            }
            ObservableList<Source> mySources = fromJson(search.getClient().getData());
            if (mySources == null) {
                return samples;
            }
            if (mySources.isEmpty()) {
                return samples;
            }
            return mySources;
        } catch (Exception e) {
            e.printStackTrace();
            return samples;
        }
    }

    /**
     * Sends this Source's ID and beller ID with the device ID to Desktop/ClaimSource and returns
     * the request's success flag. It is synchronized on this Source, not on the class.
     */
    public synchronized boolean claimSource(Main app, String deviceId) {
        ObservableList<Source> samples = FXCollections.observableArrayList();
        try {

            LinkedHashMap params = new LinkedHashMap(){
                {
                    put("DeviceID", "" + deviceId );
                    put("SourceID", "" + getSourceId().getValueSafe() );
                    put("BellerID", "" + getBellerId().getValueSafe() );
                }
            };
            LinkedHashMap route = new LinkedHashMap(){
                {
                    put("controller", "Desktop");
                    put("action", "ClaimSource");
                }
            };

            SearchTask search = new SearchTask(route, params, null, app);
            return search.searchByName();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True when any listed keyword appears as a substring of the lower-cased industry or
     * description. Industry Hotels lower-cases to hotels, which contains hotel, so the result is
     * true; a description mentioning camping also qualifies.
     */
    public boolean isAccommodation() {
        try{
            ArrayList words_list = new ArrayList<>(Arrays.asList("lodge", "hotel", "guesthouse", "guest house", "accomodation", "hospitality and tourism", "camping"));

            String cat = industry.getValueSafe().trim().toLowerCase();
            String describedAs = description.getValueSafe().trim().toLowerCase();

            String found = "";

            Iterator it = words_list.iterator();
            while (it.hasNext()) {
                // found holds the current keyword and is reset to empty after each miss, so after
                // the loop it is non-empty only when a break happened on a match.
                found =  (String)it.next();
                if((cat.contains(found.trim())) ){
                    break;
                }else if (describedAs.contains(found.trim())) {
                    break;
                }
                found = "";
            }
            if(found.isEmpty()){
                return false;
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }

    }

    public boolean hasValidEmail() {
        try{
           String entered = email.getValueSafe().trim();
           Pattern p = Pattern.compile("([a-z0-9_.-]+)@([a-z0-9_.-]+[a-z])");
           Matcher m = p.matcher(entered);
           boolean matchFound = m.find();
           if(!matchFound){
               return false;
           }
           return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Counts Images rows for this source ID and returns true only when there is exactly one. Zero,
     * two or more rows, a null result set and an SQLException all give false; other exceptions,
     * such as a missing database, propagate. The count is printed with the name to standard error.
     */
    public boolean hasImageRecord() {
        int count = 0;
        try {
            String sql = "SELECT count (*) AS TOTAL FROM Images WHERE SourceID = ?;";
            //parameters
            LinkedHashMap params = new LinkedHashMap() {
                {
                    put(1, new RequestParameter(1, "SourceID", getSourceId().getValueSafe(), ""));
                }
            };
            //execute query
            ResultSet resultSet = getDatabase().executeQuery(sql, params);
            if (resultSet == null) {
                getDatabase().closeResultSet(resultSet);
                return false;
            }
            while (resultSet.next()) {
                count = DatabaseManager.getIntValue(resultSet, "TOTAL");
            }
            System.err.println("Total: "+count + "  "+name.getValue());
            getDatabase().closeResultSet(resultSet);
            if (count == 1) {
                return true;
            }

            return false;
        }
        catch(SQLException sqlE) {
            count = 0;
        }
        return false;
    }

    /**
     * Reads the Thumb blob of this source's first Images row and decodes it synchronously into an
     * Image. Returns null when there is no row, the blob is null, or decoding reports an error.
     * try-with-resources closes the result set on every path, and only SQLException is caught.
     */
    public Image loadThumbImage() {
        try{
            InputStream data = null;
            String sql = "SELECT * FROM Images WHERE SourceID = ? Limit 1;";
            //parameters
            LinkedHashMap params = new LinkedHashMap(){
                {
                    put(1, new RequestParameter(1, "SourceID", getSourceId().getValueSafe(), ""));
                }
            };
            //execute query
            try (ResultSet resultSet = getDatabase().executeQuery(sql, params)) {
                if(resultSet == null){
                    return null;
                }
                if(!resultSet.next()){
                    return null;
                }
                data = resultSet.getBinaryStream("Thumb");
                if(data == null){
                    return null;
                }
                Image img = new Image(data);
                if(!img.isError()){
                    return img;
                }
            }
        }catch (SQLException e){
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Creates the Images row for this source holding only SourceID and BellerID; the Thumb and
     * Banner blobs are filled later by the UPDATE statements in saveThumb and saveBanner. Any
     * exception is printed and gives false.
     */
    public boolean insertImageRecord() {
        int affectedRows = 0;
        try {
            String sql = "" +
                    "INSERT INTO Images (SourceID, BellerID) VALUES (?, ?)";
            Timestamp localLastUpdated = Timestamp.valueOf(LocalDateTime.now());
            LinkedHashMap params = RequestParameter.toIndexedMap(new RequestParameter[]{
                    new RequestParameter(1, "SourceID,", sourceId.getValueSafe(), ""),
                    new RequestParameter(2, "BellerID", bellerId.getValueSafe(), "")
            });
            return getDatabase().insertRecord(sql, params);
        } catch (Exception e) {
            e.printStackTrace();
            affectedRows = 0;
        }
        return false;
    }

    /**
     * Ensures an Images row exists before the blob updates. hasThumbRecord counts only exactly one
     * row as present, so with zero rows, or with two or more, insertImageRecord adds another.
     */
    public boolean ensureImageRecord() {
        try{
            if(hasThumbRecord()){
                return true;
            }else{
                return insertImageRecord();
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Loads the cell layout file through WindowFX with the given map and returns its root
     * AnchorPane. The controller is cast to ResultCardController, so a layout with a different
     * controller type throws ClassCastException and yields null, as does any loading failure.
     */
    public AnchorPane buildCellView(ListingItem item, LinkedHashMap<String, Object> map) {
        try{
            WindowFX window = new WindowFX();
            String url = "Layout/Dashboard/CellViews/LittleBellerCellView.fxml";
            AnchorPane rootPane = (AnchorPane) window.loadNode(map, url);
            ResultCardController controller = (ResultCardController) window.getController();
            return rootPane;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True when bannerUrlPath holds a URL that AppUtils.isValidUrl accepts; this is the same check
     * as isBannerUrlValid.
     */
    public boolean hasBannerUrl() {
        return AppUtils.isValidUrl(bannerUrlPath.getValueSafe());
    }

    /**
     * Fetches the thumbnail from its URL and stores it in the Images table through saveThumb.
     * Empty or invalid URLs, a failed load and any exception give false; otherwise saveThumb's
     * result is returned.
     */
    public boolean syncThumbFromUrl() {
        try{
            if (getThumbUrlPath().getValueSafe().trim().isEmpty()) {
                return false;
            }
            if (!AppUtils.isValidUrl(getThumbUrlPath().getValueSafe())) {
                return false;
            }
            Image thumb = AppUtils.loadRemoteImage(getThumbUrlPath().getValueSafe());
            // instanceof is false for null, so this rejects a load that returned nothing.
            if(!(thumb instanceof  Image)){
                return false;
            }
            return saveThumb(thumb);
        }catch (Exception e) { return false; }
    }

    /**
     * Follows the same flow as syncThumbFromUrl for bannerUrlPath, trimmed before the checks, and
     * ends in saveBanner, which also marks the row as banner-synced.
     */
    public boolean syncBannerFromUrl() {
        try{
            String url = bannerUrlPath.getValueSafe().trim();
            if (url.isEmpty()) {
                return false;
            }
            if (!AppUtils.isValidUrl(url)) {
                return false;
            }
            Image banner = AppUtils.loadRemoteImage(url);
            if(!(banner instanceof  Image)){
                return false;
            }
            return saveBanner(banner);
        }catch (Exception e) { return false; }
    }

    /**
     * Counts Images rows for this source ID and returns true only for exactly one.
     */
    public boolean hasThumbRecord() {
        int count = 0;
        try {
            // LIMIT 1 applies to the single aggregate row, not to the rows counted, so two
            // matching rows still give TOTAL 2 and the method returns false.
            String sql = "SELECT count (*) AS TOTAL FROM Images WHERE SourceID = ? Limit 1;";
            //parameters
            LinkedHashMap params = new LinkedHashMap() {
                {
                    put(1, new RequestParameter(1, "SourceID", getSourceId().getValueSafe(), ""));
                }
            };
            //execute query
            ResultSet resultSet = getDatabase().executeQuery(sql, params);
            while (resultSet.next()) {
                count = DatabaseManager.getIntValue(resultSet, "TOTAL");
            }
            getDatabase().closeResultSet(resultSet);
            if (count == 1) {
                return true;
            }
            return false;
        }
        catch(SQLException sqlE) {
            count = 0;
        }
        return false;
    }

    /**
     * Stores an Image as the Thumb blob of this source's Images row. ensureImageRecord runs first
     * so the UPDATE has a row to change, and its result is not checked. Returns the database
     * layer's update result, or false on any exception.
     */
    public boolean saveThumb(Image thumb) {
        try{
            ensureImageRecord();
            String sql = "UPDATE Images set Thumb = ? WHERE SourceID = ?";
            Timestamp localLastUpdated = Timestamp.valueOf(LocalDateTime.now());
            // The Image is passed with the type tag FILE/JPG for the database layer to encode. The
            // key uses getValue, so a null source ID value is passed through as null.
            LinkedHashMap params = RequestParameter.toIndexedMap(new RequestParameter[]{
                    new RequestParameter(1, "Thumb", thumb, "FILE/JPG"),
                    new RequestParameter(2, "SourceID", getSourceId().getValue(), "")
            });
            return getDatabase().updateRecord(sql, params);
        }catch (Exception e) { return false; }
    }

    /**
     * Stores an Image as the Banner blob and sets BannerSynced to 1 in the same UPDATE, the flag
     * that hasSyncedBanner reads. Creates the row first like saveThumb; exceptions are printed and
     * give false.
     */
    public boolean saveBanner(Image banner) {
        int affectedRows = 0;
        try {
            ensureImageRecord();
            String sql = "UPDATE Images set BannerSynced = 1, Banner = ? WHERE SourceID = ?";
            Timestamp localLastUpdated = Timestamp.valueOf(LocalDateTime.now());
            LinkedHashMap params = RequestParameter.toIndexedMap(new RequestParameter[]{
                    new RequestParameter(1, "Banner", banner, "FILE/JPG"),
                    new RequestParameter(2, "SourceID", getSourceId().getValue(), "")
            });
            return getDatabase().updateRecord(sql, params);
        } catch (Exception e) {
            e.printStackTrace();
            affectedRows = 0;
        }
        return false;
    }

    /**
     * Performs the same check as hasBannerUrl.
     */
    public boolean isBannerUrlValid() {
        return AppUtils.isValidUrl(bannerUrlPath.getValueSafe());
    }

    /**
     * True only when exactly one Images row for this source has BannerSynced = 1, which saveBanner
     * sets. Zero or several rows and an SQLException give false.
     */
    public boolean hasSyncedBanner() {
        int count = 0;
        try {
            String sql = "SELECT count (*) AS TOTAL FROM Images WHERE SourceID = ? AND BannerSynced = 1 Limit 1;";
            //parameters
            LinkedHashMap params = new LinkedHashMap() {
                {
                    put(1, new RequestParameter(1, "SourceID", getSourceId().getValueSafe(), ""));
                }
            };
            //execute query
            ResultSet resultSet = getDatabase().executeQuery(sql, params);
            while (resultSet.next()) {
                count = DatabaseManager.getIntValue(resultSet, "TOTAL");
            }
            getDatabase().closeResultSet(resultSet);
            if (count == 1) {
                return true;
            }

            return false;
        }
        catch(SQLException sqlE) {
            count = 0;
        }
        return false;
    }

    /**
     * Reads the Banner blob of this source's first Images row the way loadThumbImage reads Thumb.
     * It returns null for no row, a null blob or a decode error, and try-with-resources closes the
     * result set.
     */
    public Image loadBannerImage() {
        try{
            InputStream data = null;
            String sql = "SELECT * FROM Images WHERE SourceID = ? Limit 1;";
            //parameters
            LinkedHashMap params = new LinkedHashMap(){
                {
                    put(1, new RequestParameter(1, "SourceID", getSourceId().getValueSafe(), ""));
                }
            };
            //execute query
            try (ResultSet resultSet = getDatabase().executeQuery(sql, params)) {
                if(resultSet == null){
                    return null;
                }
                if(!resultSet.next()){
                    return null;
                }
                data = resultSet.getBinaryStream("Banner");
                if(data == null){
                    return null;
                }
                Image img = new Image(data);
                if(!img.isError()){
                    return img;
                }
            }
        }catch (SQLException e){
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Uses the same query, column and null rules as loadBannerImage.
     */
    public Image loadBannerImageAlt() {
        try{
            InputStream data = null;
            String sql = "SELECT * FROM Images WHERE SourceID = ? Limit 1;";
            //parameters
            LinkedHashMap params = new LinkedHashMap(){
                {
                    put(1, new RequestParameter(1, "SourceID", getSourceId().getValueSafe(), ""));
                }
            };
            //execute query
            try (ResultSet resultSet = getDatabase().executeQuery(sql, params)) {
                if(resultSet == null){
                    return null;
                }
                if(!resultSet.next()){
                    return null;
                }
                data = resultSet.getBinaryStream("Banner");
                if(data == null){
                    return null;
                }
                Image img = new Image(data);
                if(!img.isError()){
                    return img;
                }
            }
        }catch (SQLException e){
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Prints the column names of the Images result for this source to standard error, each
     * preceded by " - ". Whenever it returns, it returns null, and it reads no row.
     */
    public Image logImageColumns() {
        try{
            InputStream data = null;
            String sql = "SELECT * FROM Images WHERE SourceID = ? Limit 1;";
            //parameters
            LinkedHashMap params = new LinkedHashMap(){
                {
                    put(1, new RequestParameter(1, "SourceID", getSourceId().getValueSafe(), ""));
                }
            };
            //execute query
            ResultSet resultSet = getDatabase().executeQuery(sql, params);
            if(resultSet == null){
                return null;
            }
            String names = "";
            String name = "";
            ResultSetMetaData metaData = resultSet.getMetaData();
            int numberOfColumns = metaData.getColumnCount();
            for (int i =1; i<=numberOfColumns;i++){
                name = metaData.getColumnName(i);
                names = names + " - "+name;
            }
            System.err.println("############# "+names);
        }catch (SQLException e){
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Returns how many Images rows exist for this source ID, or 0 after an SQLException. Unlike
     * hasImageRecord it reports the actual number, so two rows give 2.
     */
    public int countImages() {
        int count = 0;
        try {
            String sql = "SELECT count (*) AS TOTAL FROM Images WHERE SourceID = ?;";
            //parameters
            LinkedHashMap params = new LinkedHashMap() {
                {
                    put(1, new RequestParameter(1, "SourceID", getSourceId().getValueSafe(), ""));
                }
            };
            //execute query
            ResultSet resultSet = getDatabase().executeQuery(sql, params);
            while (resultSet.next()) {
                count = DatabaseManager.getIntValue(resultSet, "TOTAL");
            }
            getDatabase().closeResultSet(resultSet);
            return count;
        }
        catch(SQLException sqlE) {
        }
        return count;
    }

    /**
     * True only when the beller ID is non-blank and, after trimming, differs from the source ID.
     * Beller B1 with source S1 gives true; a blank beller, which insertSource would replace by the
     * source ID, gives false.
     */
    public boolean hasDifferentBeller() {
        try{
            if(getBellerId() == null){
                return false;
            }

            String beller = getBellerId().getValueSafe().trim();
            String brand = sourceId.getValueSafe().trim();

            if(beller.isEmpty()){
                return false;
            }

            if(!beller.equals(brand)){
                return true;
            }
            return false;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Returns the trimmed location name cut to at most length characters. A shorter name comes
     * back whole and a longer one is cut with no marker; a negative length throws inside substring
     * and gives an empty string.
     */
    public String getTrimmedAddress(int length) {
        try{
            String address = locationName.getValueSafe().trim();
            if(address.isEmpty()){}

            if(address.length() < length ){
                return address;
            }else{
                return address.substring(0, length);
            }

        }catch (Exception e){return "";}
    }

    /**
     * Follows the same rule as getIndustrySnippet with a 25-character budget: all-upper-case names
     * of 25 or more characters keep 15 plus "...", and others keep 25 plus a space and "...".
     */
    public String getShortName() {
        try{
            int length = 25;
            String thisName = name.getValueSafe().trim();
            String upperCase = thisName.toUpperCase();
            if(thisName.length() < length ){
                return thisName;
            }else{
                if(thisName.equals(upperCase)){
                    return thisName.substring(0, (length - 10)) + "...";
                }
            }
            return thisName.substring(0, length) + " ...";
        }catch (Exception e){return "";}
    }

    /**
     * Returns the trimmed name cut to 60 characters with no marker.
     */
    public String getNameSnippet() {
        try{
            int length = 60;
            String thisName = name.getValueSafe().trim();
            if(thisName.length() < length ){
                return thisName;
            }else{
                return thisName.substring(0, length);
            }

        }catch (Exception e){return "";}
    }

    /**
     * First 60 characters of the trimmed e-mail address, with no marker.
     */
    public String getEmailSnippet() {
        try{
            int length = 60;
            String thisEmail = email.getValueSafe().trim();
            if(thisEmail.length() < length ){
                return thisEmail;
            }else{
                return thisEmail.substring(0, length);
            }

        }catch (Exception e){return "";}
    }

    /**
     * Returns the trimmed physical address cut to take characters plus "...". A take of 0 returns
     * just "..." for any address, and a negative take gives an empty string through the catch.
     */
    public String getPhysicalAddressSnippet(int take) {
        try{
            String thisName = physicalAddress.getValueSafe().trim();
            if(thisName.length() < take ){
                return thisName;
            }else{
                return thisName.substring(0, take) + "...";
            }

        }catch (Exception e){return "";}
    }

    /**
     * Returns the trimmed location name cut to 15 characters plus two dots, so a 20-character name
     * becomes its first 15 followed by "..".
     */
    public String getAddressSnippet() {
        try{
            int length = 15;
            String thisName = locationName.getValueSafe().trim();
            if(thisName.length() < length ){
                return thisName;
            }else{
                return thisName.substring(0, length) + "..";
            }

        }catch (Exception e){return "";}
    }

    /**
     * Lists published sources sharing this Source's beller ID, ordered by location name, with this
     * source's own row included when published. Needs the database field set; any exception,
     * including a null database, gives an empty list.
     */
    public ObservableList<Source> listByBeller(int limit, int offset) {
        ObservableList<Source> sources = FXCollections.observableArrayList();
        try{
            String sql = "SELECT * FROM Source WHERE Publish = 1 AND BellerID = ? order by LocationName LIMIT ? OFFSET ?";
            //parameters
            LinkedHashMap params = new LinkedHashMap() {
                {
                    put(1, new RequestParameter(1, "BellerID", bellerId.getValueSafe(), ""));
                    put(2, new RequestParameter(2, "limit", limit, ""));
                    put(3, new RequestParameter(3, "offset", offset, ""));
                }
            };
            ResultSet query = database.executeQuery(sql, params);
            sources = Source.fromResultSet(query);
            getDatabase().closeResultSet(query);
        }catch (Exception e){
        }
        return sources;
    }

    /**
     * Lists sources of the same beller other than this one, keeping rows with Deleted = 0
     * regardless of Publish, ordered by location name; exceptions give an empty list.
     */
    public ObservableList<Source> listOtherByBeller(int limit, int offset) {
        ObservableList<Source> sources = FXCollections.observableArrayList();
        try{
            String sql = "SELECT * FROM Source WHERE Deleted = 0 AND SourceID != ? AND BellerID = ? order by LocationName LIMIT ? OFFSET ?";
            //parameters
            LinkedHashMap params = new LinkedHashMap() {
                {
                    put(1, new RequestParameter(1, "SourceID", sourceId.getValueSafe(), ""));
                    put(2, new RequestParameter(2, "BellerID", bellerId.getValueSafe(), ""));
                    put(3, new RequestParameter(3, "limit", limit, ""));
                    put(4, new RequestParameter(4, "offset", offset, ""));
                }
            };
            ResultSet query = database.executeQuery(sql, params);
            sources = Source.fromResultSet(query);
            getDatabase().closeResultSet(query);
        }catch (Exception e){
        }
        return sources;
    }

    /**
     * Counts published rows with this beller ID. A blank beller ID returns 0 without querying, as
     * do a null result set and any exception.
     */
    public int countByBeller() {
        int count = 0;
        try{
            if(getBellerId().getValueSafe().trim().isEmpty()){
                return 0;
            }
            String sql = "SELECT count(*) AS TOTAL FROM Source WHERE Publish = 1 AND BellerID = ?";
            //parameters
            LinkedHashMap params = new LinkedHashMap() {
                {
                    put(1, new RequestParameter(1, "BellerID", bellerId.getValueSafe(), ""));
                }
            };
            ResultSet resultSet = database.executeQuery(sql, params);
            if(resultSet == null){
                return 0;
            }
            while (resultSet.next()) {
                count = DatabaseManager.getIntValue(resultSet, "TOTAL");
            }
            database.closeResultSet(resultSet);
        }catch (Exception e){
            return 0;
        }
        return count;
    }

    /**
     * Lists the earliest-created source of each beller among published rows with Weight above 100,
     * heaviest first. Ties on the earliest DateCreated can return two rows for one beller;
     * exceptions are printed and give an empty list.
     */
    public static ObservableList<Source> findTopWeighted(DatabaseManager database,int limit, int offset) {
        ObservableList<Source> sources = FXCollections.observableArrayList();
        try {
            String sql = "SELECT s.* FROM Source s JOIN ( SELECT BellerID, MIN(DateCreated) AS min_id FROM Source GROUP BY BellerID ) first_per_beller ON s.BellerID = first_per_beller.BellerID AND s.DateCreated = first_per_beller.min_id WHERE publish = 1 and Weight > 100 ORDER BY s.Weight DESC LIMIT ? OFFSET ?";

            //parameters
            LinkedHashMap params = new LinkedHashMap() {
                {
                    put(1, new RequestParameter(1, "limit", limit, ""));
                    put(2, new RequestParameter(2, "offset", offset, ""));
                }
            };
            //execute query
            ResultSet resultSet = database.executeQuery(sql, params);
            sources = Source.fromResultSet(resultSet);
            database.closeResultSet(resultSet);
            return sources;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sources;
    }

    /**
     * Lists all published sources by stored Weight, heaviest first, with no per-beller limit;
     * exceptions are printed and give an empty list.
     */
    public static ObservableList<Source> listPublishedByWeight(DatabaseManager database,int limit, int offset) {
        ObservableList<Source> sources = FXCollections.observableArrayList();
        try {

            String sql = "SELECT * FROM Source WHERE Publish = 1 ORDER BY Weight DESC  LIMIT ? OFFSET ?";

            //parameters
            LinkedHashMap params = new LinkedHashMap() {
                {
                    put(1, new RequestParameter(1, "limit", limit, ""));
                    put(2, new RequestParameter(2, "offset", offset, ""));
                }
            };
            //execute query
            ResultSet resultSet = database.executeQuery(sql, params);
            sources = Source.fromResultSet(resultSet);
            database.closeResultSet(resultSet);
            return sources;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sources;
    }

    /**
     * Returns findTopWeighted's list as it is; the empty and non-empty branches return the same
     * object.
     */
    public static ObservableList<Source> listUniqueTopWeighted(DatabaseManager database, int limit, int offset) {
        ObservableList<Source> newsets = FXCollections.observableArrayList();
        try {
            newsets = findTopWeighted(database, limit, offset);
            if (newsets.isEmpty()) {
                return newsets;
            }
            return newsets;
        } catch (Exception e) {
            return newsets;
        }
    }

    /**
     * Applies the same word-dropping rule as getShortDescription to the first 80 characters of the
     * trimmed physical address, then adds a trailing space. Four words a b c d give "a b ", and an
     * empty address gives a single space.
     */
    public String getWordsSnippet(int indexOfComma) {
        try{
            String text = getPhysicalAddress().getValueSafe().trim();
            String[] words = text.substring(0, Math.min(80, text.length())).split(" ");
            String describer = "";
            int length = words.length;
            int index = 1;
            for (String word : words) {
                if (index == 1) {
                    describer = word ;
                } else {
                    describer = describer + " " + word ;
                }
                index = index + 1;
                if (index == (length -1) ) {
                    break;
                }
            }
            return describer + " ";
        }catch (Exception e){return "";}
    }

    /**
     * Sets BellerID equal to SourceID in the local row, but only when this Source's beller ID is
     * blank; otherwise it returns false without a query. The in-memory bellerId property is not
     * changed, so this object still reads a blank beller ID afterwards. Returns true only when the
     * update reports success.
     */
    public boolean assignBeller() {
        boolean updated = false;
        if(!getBellerId().getValueSafe().trim().isEmpty()){
            return false;
        }
        try {
            String sql = "UPDATE Source set BellerID = ? WHERE SourceID = ?";
            LinkedHashMap params = RequestParameter.toIndexedMap(new RequestParameter[]{
                    new RequestParameter(1, "BellerID", getSourceId().getValueSafe(), ""),
                    new RequestParameter(2, "SourceID", getSourceId().getValueSafe(), "")
            });
            if ((getDatabase() != null)) {
                if (getDatabase().updateRecord(sql, params)) {
                    updated = true;
                }
            }
            return updated;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Delegates to DominantColor for an RGB triple and converts it to a Color; any exception gives
     * opaque black.
     */
    public Color computeAverageColor(Image image) {
        try{
            int[] rgb = DominantColor.dominantRgb2(image);
            return DominantColor.toColor(rgb[0], rgb[1], rgb[2]);
        }catch (Exception e){
            return Color.rgb(0, 0, 0);
        }
    }

    /**
     * Counts every ARGB pixel value and returns the colour of the one seen most often, alpha
     * included. A tie is settled by the HashMap's iteration order, which is unspecified. An empty
     * image leaves the max Optional empty and get() throws, so it, like a null image or a missing
     * pixel reader, gives opaque black.
     */
    public Color getMostFrequentColor(Image image) {
        try{
            Map<Integer,Integer> frequencyMap = new HashMap<>();
            int width = (int) image.getWidth();
            int height = (int)image.getHeight();

            for (int y = 0; y < height; ++y) {
                for (int x = 0; x < width; ++x) {
                    int pixel = image.getPixelReader().getArgb(x, y);
                    frequencyMap.put(pixel, frequencyMap.getOrDefault(pixel, 0) + 1);
                }
            }
            int mostFrequentPixel =  frequencyMap.entrySet()
                    .stream()
                    .max(Map.Entry.comparingByValue()).get()
                    .getKey();
            // Unpacks the ARGB int: bits 16 to 23 are red, 8 to 15 green, 0 to 7 blue, and 24 to
            // 31 alpha, scaled to 0..1. For example, 0x80FF0000 gives red 255, green 0, blue 0 and
            // alpha 128/255, about 0.502.
            return Color.rgb(mostFrequentPixel >> 16 & 255, mostFrequentPixel >> 8 & 255, mostFrequentPixel & 255, (mostFrequentPixel >> 24 & 255) / 255.0D);

        }catch (Exception e){
            return Color.rgb(0, 0, 0);
        }
    }

    /**
     * Returns the trimmed slogan cut to 50 characters plus "..."; an empty slogan, or one shorter
     * than 50 characters, comes back as is.
     */
    public String getSloganSnippet() {
        try{
            String data = getSlogan().getValueSafe().trim();
            if(data.isEmpty()){return "";}

            if(data.length() < 50 ){
                return data;
            }
            return data.substring(0, 50) + "...";

        }catch (Exception e){return "";}
    }

    /**
     * Default rendering, such as a ListView without a cell factory, shows the location name rather
     * than the source name; an unset value gives an empty string.
     */
    @Override
    public String toString(){
        return locationName.getValueSafe();
    }

}
