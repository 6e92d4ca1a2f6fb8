/*
 * Holds one record's fields as JavaFX properties and exchanges them with a remote Desktop
 * controller through SearchTask requests. Outgoing calls (register, edit, uploads and paged
 * fetches) build two ordered maps, one naming the controller and action and one carrying form
 * values read with getValueSafe. Each call hands the maps, with optional upload files, to
 * SearchTask.searchByName and returns its boolean. Incoming JSON arrays become Beller objects
 * through fromJsonArray, and those become ListingItem view models whose title and subtitle are
 * bound both ways to Name and Description. loadSources appends further pages of source items to
 * the lazily created littleBellers list, using the list's size as the next offset, and every
 * network method turns exceptions into false or null.
 */
package app.ui;

import app.Main;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.LinkedHashMap;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonValue;

/**
 * Each field holds a JavaFX property object rather than a plain value, so callers read and write
 * through get and set and can bind controls to them, while the setters below swap the whole
 * property object.
 */
public class Beller {

    /**
     * Sent as BellerID by editBeller, loadSources and both upload requests; registerBeller does
     * not send it.
     */
    private StringProperty BellerID;
    private StringProperty AccountID;
    private StringProperty CountryID;
    private StringProperty UserID;
    private StringProperty DistrictLevelID;
    private StringProperty LocationLevelID;
    private StringProperty WardLevelID;
    private StringProperty StreetLevelID;
    private StringProperty Name;
    private StringProperty TradingName;
    private StringProperty RegistrationNumber;
    private StringProperty VatRegistrationNumber;
    private StringProperty Slogan;
    /**
     * Filled only by fromJsonArray; no request in this class sends it.
     */
    private StringProperty BellerImagePath;
    private StringProperty Description;
    private StringProperty Industry;
    private StringProperty Telephone;
    private StringProperty Mobile;
    private StringProperty PostalAddress;
    private StringProperty DisplayLocationName;
    private StringProperty PhysicalAddress;

    private StringProperty Fax;
    private StringProperty Website;
    private StringProperty Email;

    /**
     * These three flags start at 0 in initProperties and are read from JSON as integers; neither
     * registerBeller nor editBeller sends them.
     */
    private IntegerProperty Active;
    private IntegerProperty Suspended;
    private IntegerProperty Deleted;

    /**
     * initProperties never creates this property, so on a Beller built with the constructor
     * getAddedBy returns null until fromJsonArray or setAddedBy supplies one, and toString prints
     * null for it.
     */
    private StringProperty AddedBy;
    private StringProperty DateCreated; // DateCreatedOn
    private StringProperty DateLastUpdated; // DateLastUpdatedOn
    /**
     * Created on first use by getLittleBellers; loadSources appends source cell models here and
     * uses the list's size as its paging offset.
     */
    private ObservableList<ListingItem> littleBellers;
    /**
     * Created on first use by getSubscriptionList; nothing in this class adds to it.
     */
    private ObservableList<ListingItem> subscriptionList;

    /**
     * @return the subscriptionList
     */
    public synchronized ObservableList<ListingItem> getSubscriptionList() {
        // Lazy creation runs under the instance lock, so two threads calling at once share one
        // list instead of each making its own; toString reads the field directly and can still see
        // null.
        if (subscriptionList == null) {
            subscriptionList = FXCollections.observableArrayList();
        }
        return subscriptionList;
    }

    /**
     * @param subscriptionList the subscriptionList to set
     */
    public synchronized void setSubscriptionList(ObservableList<ListingItem> subscriptionList) {
        // Replaces the list object; a null argument is accepted, and the getter then creates a
        // fresh empty list on its next call.
        this.subscriptionList = subscriptionList;
    }

    /**
     * @return the littleBellers
     */
    public synchronized ObservableList<ListingItem> getLittleBellers() {
        if (littleBellers == null) {
            littleBellers = FXCollections.observableArrayList();
        }
        return littleBellers;
    }

    /**
     * @param littleBellers the littleBellers to set
     */
    public synchronized void setLittleBellers(ObservableList<ListingItem> littleBellers) {
        // Replacing the list also changes the offset that the next loadSources call sends, since
        // that offset is the size of whatever list is held here.
        this.littleBellers = littleBellers;
    }

    /**
     * @return the Industry
     */
    public StringProperty getIndustry() {
        return Industry;
    }

    /**
     * @param Industry the Industry to set
     */
    public void setIndustry(StringProperty Industry) {
        // Setters swap the property object instead of its value, so any earlier binding stays on
        // the old object; passing null makes the later getValueSafe calls in registerBeller or
        // editBeller throw, which those methods turn into false.
        this.Industry = Industry;
    }

    /**
     * @return the CountryID
     */
    public StringProperty getCountryID() {
        return CountryID;
    }

    /**
     * @param CountryID the CountryID to set
     */
    public void setCountryID(StringProperty CountryID) {
        this.CountryID = CountryID;
    }

    /**
     * @return the BellerID
     */
    public StringProperty getBellerID() {
        return BellerID;
    }

    /**
     * @param BellerID the BellerID to set
     */
    public void setBellerID(StringProperty BellerID) {
        this.BellerID = BellerID;
    }

    /**
     * @return the AccountID
     */
    public StringProperty getAccountID() {
        return AccountID;
    }

    /**
     * @param AccountID the AccountID to set
     */
    public void setAccountID(StringProperty AccountID) {
        this.AccountID = AccountID;
    }

    /**
     * @return the UserID
     */
    public StringProperty getUserID() {
        return UserID;
    }

    /**
     * @param UserID the UserID to set
     */
    public void setUserID(StringProperty UserID) {
        this.UserID = UserID;
    }

    /**
     * @return the DistrictLevelID
     */
    public StringProperty getDistrictLevelID() {
        return DistrictLevelID;
    }

    /**
     * @param DistrictLevelID the DistrictLevelID to set
     */
    public void setDistrictLevelID(StringProperty DistrictLevelID) {
        this.DistrictLevelID = DistrictLevelID;
    }

    /**
     * @return the LocationLevelID
     */
    public StringProperty getLocationLevelID() {
        return LocationLevelID;
    }

    /**
     * @param LocationLevelID the LocationLevelID to set
     */
    public void setLocationLevelID(StringProperty LocationLevelID) {
        this.LocationLevelID = LocationLevelID;
    }

    /**
     * @return the WardLevelID
     */
    public StringProperty getWardLevelID() {
        return WardLevelID;
    }

    /**
     * @param WardLevelID the WardLevelID to set
     */
    public void setWardLevelID(StringProperty WardLevelID) {
        this.WardLevelID = WardLevelID;
    }

    /**
     * @return the StreetLevelID
     */
    public StringProperty getStreetLevelID() {
        return StreetLevelID;
    }

    /**
     * @param StreetLevelID the StreetLevelID to set
     */
    public void setStreetLevelID(StringProperty StreetLevelID) {
        this.StreetLevelID = StreetLevelID;
    }

    /**
     * @return the Name
     */
    public StringProperty getName() {
        return Name;
    }

    /**
     * @param Name the Name to set
     */
    public void setName(StringProperty Name) {
        // Replacing Name after toViewModel has run leaves that view model's title bound to the
        // previous property, so edits to one no longer reach the other.
        this.Name = Name;
    }

    /**
     * @return the TradingName
     */
    public StringProperty getTradingName() {
        return TradingName;
    }

    /**
     * @param TradingName the TradingName to set
     */
    public void setTradingName(StringProperty TradingName) {
        this.TradingName = TradingName;
    }

    /**
     * @return the RegistrationNumber
     */
    public StringProperty getRegistrationNumber() {
        return RegistrationNumber;
    }

    /**
     * @param RegistrationNumber the RegistrationNumber to set
     */
    public void setRegistrationNumber(StringProperty RegistrationNumber) {
        this.RegistrationNumber = RegistrationNumber;
    }

    /**
     * @return the VatRegistrationNumber
     */
    public StringProperty getVatRegistrationNumber() {
        return VatRegistrationNumber;
    }

    /**
     * @param VatRegistrationNumber the VatRegistrationNumber to set
     */
    public void setVatRegistrationNumber(StringProperty VatRegistrationNumber) {
        this.VatRegistrationNumber = VatRegistrationNumber;
    }

    /**
     * @return the Slogan
     */
    public StringProperty getSlogan() {
        return Slogan;
    }

    /**
     * @param Slogan the Slogan to set
     */
    public void setSlogan(StringProperty Slogan) {
        this.Slogan = Slogan;
    }

    /**
     * @return the BellerImagePath
     */
    public StringProperty getBellerImagePath() {
        return BellerImagePath;
    }

    /**
     * @param BellerImagePath the BellerImagePath to set
     */
    public void setBellerImagePath(StringProperty BellerImagePath) {
        this.BellerImagePath = BellerImagePath;
    }

    /**
     * @return the Description
     */
    public StringProperty getDescription() {
        return Description;
    }

    /**
     * @param Description the Description to set
     */
    public void setDescription(StringProperty Description) {
        this.Description = Description;
    }

    /**
     * @return the Telephone
     */
    public StringProperty getTelephone() {
        return Telephone;
    }

    /**
     * @param Telephone the Telephone to set
     */
    public void setTelephone(StringProperty Telephone) {
        this.Telephone = Telephone;
    }

    /**
     * @return the Mobile
     */
    public StringProperty getMobile() {
        return Mobile;
    }

    /**
     * @param Mobile the Mobile to set
     */
    public void setMobile(StringProperty Mobile) {
        this.Mobile = Mobile;
    }

    /**
     * @return the PostalAddress
     */
    public StringProperty getPostalAddress() {
        return PostalAddress;
    }

    /**
     * @param PostalAddress the PostalAddress to set
     */
    public void setPostalAddress(StringProperty PostalAddress) {
        this.PostalAddress = PostalAddress;
    }

    /**
     * @return the DisplayLocationName
     */
    public StringProperty getDisplayLocationName() {
        return DisplayLocationName;
    }

    /**
     * @param DisplayLocationName the DisplayLocationName to set
     */
    public void setDisplayLocationName(StringProperty DisplayLocationName) {
        this.DisplayLocationName = DisplayLocationName;
    }

    /**
     * @return the PhysicalAddress
     */
    public StringProperty getPhysicalAddress() {
        return PhysicalAddress;
    }

    /**
     * @param PhysicalAddress the PhysicalAddress to set
     */
    public void setPhysicalAddress(StringProperty PhysicalAddress) {
        this.PhysicalAddress = PhysicalAddress;
    }

    /**
     * @return the Fax
     */
    public StringProperty getFax() {
        return Fax;
    }

    /**
     * @param Fax the Fax to set
     */
    public void setFax(StringProperty Fax) {
        this.Fax = Fax;
    }

    /**
     * @return the Website
     */
    public StringProperty getWebsite() {
        return Website;
    }

    /**
     * @param Website the Website to set
     */
    public void setWebsite(StringProperty Website) {
        this.Website = Website;
    }

    /**
     * @return the Email
     */
    public StringProperty getEmail() {
        return Email;
    }

    /**
     * @param Email the Email to set
     */
    public void setEmail(StringProperty Email) {
        this.Email = Email;
    }

    /**
     * @return the Active
     */
    public IntegerProperty getActive() {
        return Active;
    }

    /**
     * @param Active the Active to set
     */
    public void setActive(IntegerProperty Active) {
        this.Active = Active;
    }

    /**
     * @return the Suspended
     */
    public IntegerProperty getSuspended() {
        return Suspended;
    }

    /**
     * @param Suspended the Suspended to set
     */
    public void setSuspended(IntegerProperty Suspended) {
        this.Suspended = Suspended;
    }

    /**
     * @return the Deleted
     */
    public IntegerProperty getDeleted() {
        return Deleted;
    }

    /**
     * @param Deleted the Deleted to set
     */
    public void setDeleted(IntegerProperty Deleted) {
        this.Deleted = Deleted;
    }

    /**
     * @return the AddedBy
     */
    public StringProperty getAddedBy() {
        return AddedBy;
    }

    /**
     * @param AddedBy the AddedBy to set
     */
    public void setAddedBy(StringProperty AddedBy) {
        this.AddedBy = AddedBy;
    }

    /**
     * @return the DateCreated
     */
    public StringProperty getDateCreated() {
        return DateCreated;
    }

    /**
     * @param DateCreated the DateCreated to set
     */
    public void setDateCreated(StringProperty DateCreated) {
        this.DateCreated = DateCreated;
    }

    /**
     * @return the DateLastUpdated
     */
    public StringProperty getDateLastUpdated() {
        return DateLastUpdated;
    }

    /**
     * @param DateLastUpdated the DateLastUpdated to set
     */
    public void setDateLastUpdated(StringProperty DateLastUpdated) {
        this.DateLastUpdated = DateLastUpdated;
    }

    /**
     * Starts every property at an empty string or 0, so the getters hand back non-null objects,
     * except for AddedBy.
     */
    public Beller() {
        initProperties();
    }

    protected final void initProperties() {
        try {
            // Each property object must exist before registerBeller or editBeller dereferences it;
            // starting at an empty string means an unfilled field is sent as an empty value.
            BellerID = new SimpleStringProperty("");
            AccountID = new SimpleStringProperty("");
            CountryID = new SimpleStringProperty("");
            UserID = new SimpleStringProperty("");
            DistrictLevelID = new SimpleStringProperty("");
            LocationLevelID = new SimpleStringProperty("");
            WardLevelID = new SimpleStringProperty("");
            StreetLevelID = new SimpleStringProperty("");
            Name = new SimpleStringProperty("");
            TradingName = new SimpleStringProperty("");
            RegistrationNumber = new SimpleStringProperty("");
            VatRegistrationNumber = new SimpleStringProperty("");
            Slogan = new SimpleStringProperty("");
            BellerImagePath = new SimpleStringProperty("");
            Description = new SimpleStringProperty("");
            Industry = new SimpleStringProperty("");
            Telephone = new SimpleStringProperty("");
            Mobile = new SimpleStringProperty("");
            PostalAddress = new SimpleStringProperty("");
            DisplayLocationName = new SimpleStringProperty("");
            PhysicalAddress = new SimpleStringProperty("");

            Fax = new SimpleStringProperty("");
            Website = new SimpleStringProperty("");
            Email = new SimpleStringProperty("");

            // These stay 0 unless fromJsonArray replaces them.
            Active = new SimpleIntegerProperty(0);
            Suspended = new SimpleIntegerProperty(0);
            Deleted = new SimpleIntegerProperty(0);

            DateCreated = new SimpleStringProperty("");
            DateLastUpdated = new SimpleStringProperty("");
        } catch (Exception ex) {
        }
    }

    /**
     * Static, and reads the given beller only through its getters. getValueSafe turns a property
     * holding null into an empty string, while a null deviceId becomes the text "null" through
     * string concatenation. Returns false for a null beller or any exception; otherwise it returns
     * whatever searchByName reports.
     */
    public static boolean registerBeller(final Main main, final String deviceId, final Beller beller) {
        try {
            if (beller == null) {
                return false;
            }
            // The double-brace idiom makes an anonymous raw LinkedHashMap subclass. LinkedHashMap
            // keeps keys in insertion order, so SearchTask receives the form fields in exactly the
            // order they are put here.
            LinkedHashMap<String, String> prms = new LinkedHashMap() {
                {
                    put("DeviceID", deviceId + "");
                    put("Name", beller.getName().getValueSafe() + "");
                    put("TradingName", beller.getTradingName().getValueSafe() + "");
                    put("RegistrationNumber", beller.getRegistrationNumber().getValueSafe() + "");
                    put("VatRegistrationNumber", beller.getVatRegistrationNumber().getValueSafe() + "");
                    put("Slogan", beller.getSlogan().getValueSafe() + "");
                    put("Description", beller.getDescription().getValueSafe() + "");
                    put("Industry", beller.getIndustry().getValueSafe() + "");
                    put("Telephone", beller.getTelephone().getValueSafe() + "");
                    put("Fax", beller.getFax().getValueSafe() + "");
                    put("Mobile", beller.getMobile().getValueSafe() + "");
                    put("Email", beller.getEmail().getValueSafe() + "");
                    put("PostalAddress", beller.getPostalAddress().getValueSafe() + "");
                    put("DisplayLocationName", beller.getDisplayLocationName().getValueSafe() + "");
                    put("PhysicalAddress", beller.getPhysicalAddress().getValueSafe() + "");
                    put("Website", beller.getWebsite().getValueSafe() + "");
                }
            };
            // The route map is kept apart from the form values; SearchTask receives both.
            LinkedHashMap<String, String> uris = new LinkedHashMap() {
                {
                    put("controller", "Desktop");
                    put("action", "RegisterNewBeller");
                }
            };
            // No files are attached here; the upload methods pass a list in this position instead.
            SearchTask task = new SearchTask(uris, prms, null, main);
            return task.searchByName();
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Sends the same form as registerBeller plus this instance's BellerID; an empty BellerID is
     * still sent as an empty value and the request is still made.
     */
    public boolean editBeller(final Main main, final String deviceId) {
        try {
            // Inside an instance method the anonymous map's initializer calls the enclosing
            // Beller's getters, so the map object also holds a reference to this Beller.
            LinkedHashMap<String, String> prms = new LinkedHashMap() {
                {
                    put("DeviceID", deviceId + "");
                    put("BellerID", getBellerID().getValueSafe() + "");
                    put("Name", getName().getValueSafe() + "");
                    put("TradingName", getTradingName().getValueSafe() + "");
                    put("RegistrationNumber", getRegistrationNumber().getValueSafe() + "");
                    put("VatRegistrationNumber", getVatRegistrationNumber().getValueSafe() + "");
                    put("Slogan", getSlogan().getValueSafe() + "");
                    put("Description", getDescription().getValueSafe() + "");
                    put("Industry", getIndustry().getValueSafe() + "");
                    put("Telephone", getTelephone().getValueSafe() + "");
                    put("Fax", getFax().getValueSafe() + "");
                    put("Mobile", getMobile().getValueSafe() + "");
                    put("Email", getEmail().getValueSafe() + "");
                    put("PostalAddress", getPostalAddress().getValueSafe() + "");
                    put("DisplayLocationName", getDisplayLocationName().getValueSafe() + "");
                    put("PhysicalAddress", getPhysicalAddress().getValueSafe() + "");
                    put("Website", getWebsite().getValueSafe() + "");
                }
            };
            LinkedHashMap<String, String> uris = new LinkedHashMap() {
                {
                    put("controller", "Desktop");
                    put("action", "EditBeller");
                }
            };
            SearchTask fetchTask = new SearchTask(uris, prms, null, main);
            return fetchTask.searchByName();
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Returns null when the request fails, when the reply data is null or empty, or when parsing
     * throws, so a caller cannot tell an account with no records from a failure.
     */
    public static ObservableList<Beller> fetchBellersByAccount(final Main main, final String deviceId, final int limit, final int offset) {
        try {
            LinkedHashMap<String, String> prms = new LinkedHashMap() {
                {
                    put("DeviceID", deviceId + "");
                    // Both numbers go out as decimal text; for example, limit 20 and offset 40 are
                    // sent as "20" and "40".
                    put("Limit", limit + "");
                    put("Offset", offset + "");
                }
            };
            LinkedHashMap<String, String> uris = new LinkedHashMap() {
                {
                    put("controller", "Desktop");
                    put("action", "GetBellerByAccount");
                }
            };
            SearchTask fetchTask = new SearchTask(uris, prms, null, main);
            if (!fetchTask.searchByName()) {
                return null;
            }
            // Reached only after searchByName returned true; the rows come from the task's client.
            JsonArray data = fetchTask.getClient().getData();
            return fromJsonArray(data);

        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns null, not an empty list, for a null or empty array. Each element is cast to
     * JsonObject, so a single non-object element throws ClassCastException and the catch discards
     * the whole array, returning null even if earlier rows parsed.
     */
    public static ObservableList<Beller> fromJsonArray(JsonArray jsonArray) {
        try {

            if ((jsonArray == null) || (jsonArray.isEmpty())) {
                return null;
            }
            ObservableList<Beller> bellers = FXCollections.observableArrayList();
            for (JsonValue value : jsonArray) {
                JsonObject json = (JsonObject) value;
                // The constructor's fresh properties are replaced at once by the objects
                // JsonAccessor returns, AddedBy included; littleBellers and subscriptionList are
                // not read from JSON.
                Beller beller = new Beller();
                beller.BellerID = JsonAccessor.stringProperty(json, "BellerID");
                beller.AccountID = JsonAccessor.stringProperty(json, "AccountID");
                beller.CountryID = JsonAccessor.stringProperty(json, "CountryID");
                beller.UserID = JsonAccessor.stringProperty(json, "UserID");
                beller.DistrictLevelID = JsonAccessor.stringProperty(json, "DistrictLevelID");
                beller.LocationLevelID = JsonAccessor.stringProperty(json, "LocationLevelID");
                beller.WardLevelID = JsonAccessor.stringProperty(json, "WardLevelID");
                beller.StreetLevelID = JsonAccessor.stringProperty(json, "StreetLevelID");
                beller.Name = JsonAccessor.stringProperty(json, "Name");
                beller.TradingName = JsonAccessor.stringProperty(json, "TradingName");
                beller.DisplayLocationName = JsonAccessor.stringProperty(json, "DisplayLocationName");
                beller.RegistrationNumber = JsonAccessor.stringProperty(json, "RegistrationNumber");
                beller.VatRegistrationNumber = JsonAccessor.stringProperty(json, "VatRegistrationNumber");
                beller.Slogan = JsonAccessor.stringProperty(json, "Slogan");
                beller.BellerImagePath = JsonAccessor.stringProperty(json, "BellerImagePath");
                beller.Description = JsonAccessor.stringProperty(json, "Description");
                beller.Industry = JsonAccessor.stringProperty(json, "Industry");
                beller.Telephone = JsonAccessor.stringProperty(json, "Telephone");
                beller.PostalAddress = JsonAccessor.stringProperty(json, "PostalAddress");
                beller.PhysicalAddress = JsonAccessor.stringProperty(json, "PhysicalAddress");
                beller.Mobile = JsonAccessor.stringProperty(json, "Mobile");

                beller.Fax = JsonAccessor.stringProperty(json, "Fax");
                beller.Website = JsonAccessor.stringProperty(json, "Website");
                beller.Email = JsonAccessor.stringProperty(json, "Email");

                beller.AddedBy = JsonAccessor.stringProperty(json, "AddedBy");
                // These three are the only fields read as integer properties.
                beller.Active = JsonAccessor.integerProperty(json, "Active");
                beller.Suspended = JsonAccessor.integerProperty(json, "Suspended");
                beller.Deleted = JsonAccessor.integerProperty(json, "Deleted");
                beller.DateCreated = JsonAccessor.stringProperty(json, "DateCreated");
                beller.DateLastUpdated = JsonAccessor.stringProperty(json, "DateLastUpdated");
                bellers.add(beller);

            }
            return bellers;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * bindBidirectional first copies this Beller's Name and Description onto the item's title and
     * subtitle, then keeps them in step both ways, so editing the item writes back into the
     * Beller.
     */
    public ListingItem toViewModel() {
        ListingItem vModel = new ListingItem();
        try {
            vModel.getTitleProperty().bindBidirectional(Name);
            vModel.getSubtitleProperty().bindBidirectional(Description);
            // The payload maps a chosen list item back to this Beller.
            vModel.setPayload(this);
        } catch (Exception ex) {
            // A failed bind is only printed; the item is still returned, possibly without its
            // title, subtitle or payload.
            ex.printStackTrace();
        }
        return vModel;
    }

    /**
     * Never returns null: a null or empty input gives an empty list, and an exception partway
     * through the loop leaves the items built so far.
     */
    public static ObservableList<ListingItem> toViewModels(ObservableList<Beller> bellers) {
        ObservableList<ListingItem> vModels = FXCollections.observableArrayList();
        try {
            if (bellers == null) {
                return vModels;
            }
            if (bellers.isEmpty()) {
                return vModels;
            }
            for (Beller beller : bellers) {
                vModels.add(beller.toViewModel());
            }
        } catch (Exception ex) {
        }
        return vModels;
    }

    /**
     * Holds this Beller's lock for the whole network round trip, so getLittleBellers and
     * getSubscriptionList on the same instance block until the request returns.
     */
    public synchronized boolean loadSources(final Main main, final String deviceId) {
        final int limit = 10;
        // The offset is the number of items already held: the first call sends Offset 0, and after
        // 10 items are added the next call sends Offset 10, so repeated calls page forward. It is
        // computed before the try, and getLittleBellers creates the list on first use.
        final int offset = getLittleBellers().size();
        try {
            LinkedHashMap<String, String> prms = new LinkedHashMap() {
                {
                    put("DeviceID", deviceId + "");
                    put("BellerID", getBellerID().getValueSafe() + "");
                    put("Limit", limit + "");
                    put("Offset", offset + "");
                }
            };
            LinkedHashMap<String, String> uris = new LinkedHashMap() {
                {
                    put("controller", "Desktop");
                    put("action", "GetSourcesByBellerID");
                }
            };
            SearchTask task = new SearchTask(uris, prms, null, main);
            // Returns false for a failed request, a null or empty Source list, or null or empty
            // cell models; the list changes only on the success path, which returns true.
            if (!task.searchByName()) {
                return false;
            }
            JsonArray data = task.getClient().getData();
            ObservableList<Source> sources = Source.fromJson(data);
            if (sources == null) {
                return false;
            }
            if (sources.isEmpty()) {
                return false;
            }
            ObservableList<ListingItem> cellModels = Source.toCellModels(sources);
            if (cellModels == null) {
                return false;
            }
            if (cellModels.isEmpty()) {
                return false;
            }
            // Appending instead of replacing keeps the size-based offset in step with the pages
            // already fetched.
            getLittleBellers().addAll(cellModels);
            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;

    }

    /**
     * Wraps the file under the part name "UploadDocument" and delegates. If building the
     * UploadFile throws, the method returns false without making any request.
     */
    public boolean uploadDocument(final Main main, final File file, final String deviceId, final String comments, final String uploadCode, final String documentType) {
        try {
            UploadFile uploadFile = new UploadFile("UploadDocument", file);
            return uploadDocument(main, uploadFile, deviceId, comments, uploadCode, documentType);

        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * A null uploadFile still sends the request, with an empty file list. uploadCode is put
     * without + "", so a null code stays null in the map, while null comments or documentType
     * become the text "null".
     */
    protected boolean uploadDocument(final Main main, final UploadFile uploadFile, final String deviceId,
            final String comments, final String uploadCode, final  String documentType) {
        try {
            LinkedHashMap<String, String> prms = new LinkedHashMap() {
                {
                    put("DeviceID", deviceId + "");
                    put("BellerID", getBellerID().getValueSafe() + "");
                    put("UploadCode", uploadCode);
                    put("Comments", comments + "");
                    put("DocumentType", documentType + "");
                }
            };
            LinkedHashMap<String, String> uris = new LinkedHashMap() {
                {
                    put("controller", "Desktop");
                    put("action", "UploadFile");
                }
            };
            // A new list is built on each call, so one upload never carries a file from another.
            ObservableList<UploadFile> files = FXCollections.observableArrayList();
            if (uploadFile != null) {
                files.add(uploadFile);
            }
            SearchTask task = new SearchTask(uris, prms, files, main);
            return task.searchByName();

        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Follows the same pattern as uploadDocument, with the part name "ThumbImage".
     */
    public boolean uploadThumbImage(final Main main, final File file, final String deviceId) {
        try {
            UploadFile uploadFile = new UploadFile("ThumbImage", file);
            return uploadThumbImage(main, uploadFile, deviceId);

        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Sends only DeviceID and BellerID alongside the file; a null uploadFile still makes the
     * request with no attachment.
     */
    protected boolean uploadThumbImage(final Main main, final UploadFile uploadFile, final String deviceId) {
        try {
            LinkedHashMap<String, String> prms = new LinkedHashMap() {
                {
                    put("DeviceID", deviceId + "");
                    put("BellerID", getBellerID().getValueSafe() + "");
                }
            };
            LinkedHashMap<String, String> uris = new LinkedHashMap() {
                {
                    put("controller", "Desktop");
                    put("action", "UploadBellerFeaturedThumbImage");
                }
            };
            ObservableList<UploadFile> files = FXCollections.observableArrayList();
            if (uploadFile != null) {
                files.add(uploadFile);
            }
            SearchTask task = new SearchTask(uris, prms, files, main);
            return task.searchByName();

        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * An empty or invalid URL returns true without touching the disk, so true does not mean a file
     * was written. A null fromUrl, or a null toFile once the URL checks pass, throws and ends
     * in false through the catch.
     */
    public static boolean downloadFile(String fromUrl, String toFile) {
        try {

            if (fromUrl.trim().isEmpty()) {
                return true;
            }
            if (!CommonUtils.isValidUrl(fromUrl)) {
                return true;
            }
            String file = toFile.trim();
            // An existing file is overwritten by the download below.
            CommonUtils.fileExists(file);
            CommonUtils.createFileWithParents(file);

            // Try-with-resources closes both streams even when reading fails; bytes already
            // written stay in the file, and the method then returns false.
            try (InputStream is = new URL(fromUrl).openStream();
                    OutputStream os = new FileOutputStream(file)) {

                // Copies in 2048-byte chunks. read returns -1 only at end of stream, and write
                // uses length, so a short last chunk of, say, 500 bytes writes just those 500.
                byte[] b = new byte[2048];
                int length;
                while ((length = is.read(b)) != -1) {
                    os.write(b, 0, length);
                }
            }
            return true;
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Static, and ignores any Beller state. Returns true only for a non-null subscription whose
     * Paid value is non-zero and whose UploadLimit is exactly 1; for example, Paid 1 with
     * UploadLimit 5 gives false, and so does any exception, such as a null property.
     */
    public static boolean isSuccess(Subscription subscription) {
        try {
            if (subscription == null) {
                return false;
            }
            if (subscription.getPaid().get() == 0) {
                return false;
            }
            if (subscription.getUploadLimit().get() == 1) {
                return true;
            }
        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * Concatenation prints each property through the property's own toString, which shows more
     * than the bare value. The labels DateCreatedOn and DateLastUpdatedOn differ from the field
     * names, and the two lists print as null until their getters have been called.
     */
    @Override
    public String toString() {
        return "Beller{" + "BellerID=" + BellerID + ", AccountID=" + AccountID + ", CountryID=" + CountryID + ", UserID=" + UserID + ", DistrictLevelID=" + DistrictLevelID + ", LocationLevelID=" + LocationLevelID + ", WardLevelID=" + WardLevelID + ", StreetLevelID=" + StreetLevelID + ", Name=" + Name + ", TradingName=" + TradingName + ", RegistrationNumber=" + RegistrationNumber + ", VatRegistrationNumber=" + VatRegistrationNumber + ", Slogan=" + Slogan + ", BellerImagePath=" + BellerImagePath + ", Description=" + Description + ", Industry=" + Industry + ", Telephone=" + Telephone + ", Mobile=" + Mobile + ", PostalAddress=" + PostalAddress + ", DisplayLocationName=" + DisplayLocationName + ", PhysicalAddress=" + PhysicalAddress + ", Fax=" + Fax + ", Website=" + Website + ", Email=" + Email + ", Active=" + Active + ", Suspended=" + Suspended + ", Deleted=" + Deleted + ", AddedBy=" + AddedBy + ", DateCreatedOn=" + DateCreated + ", DateLastUpdatedOn=" + DateLastUpdated + ", LittleBellers=" + littleBellers + ", SubscriptionList=" + subscriptionList + '}';
    }
}
