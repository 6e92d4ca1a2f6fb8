/*
 * Advert2 models one advert as a set of JavaFX properties so screens can bind to its fields.
 * Request methods build two insertion-ordered maps, form fields and a controller/action route, and
 * hand them to SearchTask. The JSON array from each fetch goes through parseAdverts, which turns
 * it into a list of Advert2 objects. toViewModel then wraps an advert in a ListingItem whose title
 * and subtitle stay two-way bound to the advert. The constructor must run initProperties first so
 * that getters return non-null properties, and loadImage caches the image it loads in the image
 * field.
 */
package app.ui;

import app.Main;

import java.io.File;
import java.util.LinkedHashMap;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.image.Image;

import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonValue;

/**
 * Carries both the advert's data and the calls that fetch, upload or update adverts. Static
 * methods build new instances, while instance methods send this advert's own property values.
 */
public class Advert2 {

    private StringProperty advertId;
    private StringProperty accountId;
    private StringProperty weekId; // weekId of the print week
    private StringProperty weekPrintItemId; // weekPrint item Id
    private StringProperty subtitle;
    private StringProperty displayName;
    private StringProperty displayDescription;
    private StringProperty contactPerson;
    private StringProperty contactResponsibility;
    private StringProperty  notes;
    private StringProperty  contactEmail;
    private StringProperty  contactMobile;
    private StringProperty  contactTelephone;
    private StringProperty  dimensions;
    private StringProperty  advertFileName;
    private StringProperty  publicDirectoryFolderPath;
    /**
     * Its integer value is sent as text in the ShowAboveWeekPrintItem form field by
     * uploadWeekPrintItemAdvert. parseAdverts does not fill it.
     */
    private IntegerProperty  showAboveWeekPrintItem;
    /**
     * Filled from the Publish key by parseAdverts and sent back to the server by updateStatus.
     */
    private IntegerProperty  publish;
    /**
     * Starts false and is set by nothing else in this class. parseAdverts leaves it at that
     * default.
     */
    private SimpleBooleanProperty selected;
    private StringProperty  advertRunsFrom;
    private StringProperty  advertRunsUntil;
    private IntegerProperty  activated;
    private IntegerProperty  suspended;
    private IntegerProperty  isPaid;
    private StringProperty  dateCreatedOn;
    private StringProperty  dateLastUpdatedOn;

    /**
     * The property object created here is replaced by a new false property when initProperties
     * runs. It is set true only by loadImage, when loading the image from url fails.
     */
    private BooleanProperty imageError = new SimpleBooleanProperty(true);
    /**
     * Cache for loadImage. A null value means the image has not been loaded yet or the last
     * attempt failed.
     */
    private Image image;
    private StringProperty  url;
    /**
     * Starts at 0 and is not filled by parseAdverts.
     */
    private SimpleIntegerProperty sortOrder;

    private StringProperty thumbnailPath;
    private StringProperty  addedBy;

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public IntegerProperty getPublish() {
        return publish;
    }

    /**
     * Like the other setters, this swaps the property object itself rather than its value. Any
     * binding or listener attached to the old object stays on the old object.
     */
    public void setPublish(IntegerProperty publish) {
        this.publish = publish;
    }

    public StringProperty getUrl() {
        return url;
    }

    public void setUrl(StringProperty url) {
        this.url = url;
    }

    public StringProperty getPublicDirectoryFolderPath() {
        return publicDirectoryFolderPath;
    }

    public void setPublicDirectoryFolderPath(StringProperty publicDirectoryFolderPath) {
        this.publicDirectoryFolderPath = publicDirectoryFolderPath;
    }

    public StringProperty getAdvertFileName() {
        return advertFileName;
    }

    public void setAdvertFileName(StringProperty advertFileName) {
        this.advertFileName = advertFileName;
    }

    public StringProperty getAdvertRunsFrom() {
        return advertRunsFrom;
    }

    public void setAdvertRunsFrom(StringProperty advertRunsFrom) {
        this.advertRunsFrom = advertRunsFrom;
    }

    public StringProperty getAdvertRunsUntil() {
        return advertRunsUntil;
    }

    public void setAdvertRunsUntil(StringProperty advertRunsUntil) {
        this.advertRunsUntil = advertRunsUntil;
    }

    public IntegerProperty getActivated() {
        return activated;
    }

    public void setActivated(IntegerProperty activated) {
        this.activated = activated;
    }

    public IntegerProperty getSuspended() {
        return suspended;
    }

    public void setSuspended(IntegerProperty suspended) {
        this.suspended = suspended;
    }

    public IntegerProperty getIsPaid() {
        return isPaid;
    }

    public void setIsPaid(IntegerProperty isPaid) {
        this.isPaid = isPaid;
    }

    public StringProperty getDateCreatedOn() {
        return dateCreatedOn;
    }

    public void setDateCreatedOn(StringProperty dateCreatedOn) {
        this.dateCreatedOn = dateCreatedOn;
    }

    public StringProperty getDateLastUpdatedOn() {
        return dateLastUpdatedOn;
    }

    public void setDateLastUpdatedOn(StringProperty dateLastUpdatedOn) {
        this.dateLastUpdatedOn = dateLastUpdatedOn;
    }

    public StringProperty getAccountId() {
        return accountId;
    }

    public void setAccountId(StringProperty accountId) {
        this.accountId = accountId;
    }


    /**
     * Backed by the imagePath field declared at the end of the class. initProperties gives it an
     * empty value and parseAdverts does not read it.
     */
    public StringProperty getImagePath() {
        return imagePath;
    }

    public void setImagePath(StringProperty imagePath) {
        this.imagePath = imagePath;
    }


    public StringProperty getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(StringProperty subtitle) {
        this.subtitle = subtitle;
    }

    public StringProperty getDisplayDescription() {
        return displayDescription;
    }

    public void setDisplayDescription(StringProperty displayDescription) {
        this.displayDescription = displayDescription;
    }

    public StringProperty getDisplayName() {
        return displayName;
    }

    public void setDisplayName(StringProperty displayName) {
        this.displayName = displayName;
    }

    public SimpleIntegerProperty getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(SimpleIntegerProperty sortOrder) {
        this.sortOrder = sortOrder;
    }

    public StringProperty getContactResponsibility() {
        return contactResponsibility;
    }

    public void setContactResponsibility(StringProperty contactResponsibility) {
        this.contactResponsibility = contactResponsibility;
    }

    /**
     * Backed by a field declared at the end of the class. It starts empty and no JSON key fills
     * it.
     */
    public StringProperty getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(StringProperty thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public StringProperty getNotes() {
        return notes;
    }

    public void setNotes(StringProperty notes) {
        this.notes = notes;
    }

    public StringProperty getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(StringProperty contactEmail) {
        this.contactEmail = contactEmail;
    }

    public StringProperty getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(StringProperty contactMobile) {
        this.contactMobile = contactMobile;
    }

    public StringProperty getContactTelephone() {
        return contactTelephone;
    }

    public void setContactTelephone(StringProperty contactTelephone) {
        this.contactTelephone = contactTelephone;
    }

    public StringProperty getDimensions() {
        return dimensions;
    }

    public void setDimensions(StringProperty dimensions) {
        this.dimensions = dimensions;
    }

    public IntegerProperty getShowAboveWeekPrintItem() {
        return showAboveWeekPrintItem;
    }

    /**
     * Takes the concrete SimpleIntegerProperty type, while the getter returns the IntegerProperty
     * interface.
     */
    public void setShowAboveWeekPrintItem(SimpleIntegerProperty showAboveWeekPrintItem) {
        this.showAboveWeekPrintItem = showAboveWeekPrintItem;
    }

    public SimpleBooleanProperty getSelected() {
        return selected;
    }

    public void setSelected(SimpleBooleanProperty selected) {
        this.selected = selected;
    }

    public StringProperty getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(StringProperty contactPerson) {
        this.contactPerson = contactPerson;
    }

    public StringProperty getAdvertId() {
        return advertId;
    }

    public void setAdvertId(StringProperty advertId) {
        this.advertId = advertId;
    }

    public StringProperty getWeekId() {
        return weekId;
    }

    public void setWeekId(StringProperty weekId) {
        this.weekId = weekId;
    }

    public StringProperty getWeekPrintItemId() {
        return weekPrintItemId;
    }

    public void setWeekPrintItemId(StringProperty weekPrintItemId) {
        this.weekPrintItemId = weekPrintItemId;
    }

    public StringProperty getAddedBy() {
        return addedBy;
    }

    public void setAddedBy(StringProperty addedBy) {
        this.addedBy = addedBy;
    }


    public StringProperty getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(StringProperty thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    /**
     * Four named modes. No method in this class reads them.
     */
    public enum DisplayMode{
        Week,
        WeekPrintItem,
        FullPage,
        WeekMobile
        ;

        public static DisplayMode[] getValues(){
            // values() already returns a new array on every call, so the clone gives the caller a
            // second independent copy.
            return DisplayMode.values().clone();
        }

        public static DisplayMode fromName(String type){
            // Enum.valueOf needs an exact, case-sensitive constant name. For example, "FullPage"
            // resolves but "fullpage" throws IllegalArgumentException, and a null name throws
            // NullPointerException.
            return DisplayMode.valueOf(DisplayMode.class , type);
        }

    }





    /**
     * Runs initProperties so every getter returns a live property. Without it,
     * uploadWeekPrintItemAdvert and toViewModel would hit null fields.
     */
    public Advert2() {
        initProperties();
    }

    /**
     * Being final, it cannot be overridden by a subclass even though the constructor calls it.
     * String properties start as "", integer properties as 0, selected and imageError as false,
     * and image as null, so loadImage will load on first use.
     */
    protected final void initProperties(){
        try {
            subtitle = new SimpleStringProperty("");
            dimensions = new SimpleStringProperty("");;
            contactPerson = new SimpleStringProperty("");;
            contactResponsibility = new SimpleStringProperty("");;
            displayName = new SimpleStringProperty("");;
            displayDescription = new SimpleStringProperty("");;
            contactEmail = new SimpleStringProperty("");;
            contactMobile = new SimpleStringProperty("");;
            contactTelephone = new SimpleStringProperty("");;
            weekPrintItemId = new SimpleStringProperty("");;
            advertId = new SimpleStringProperty("");;
            thumbnailPath = new SimpleStringProperty("");;
            weekId = new SimpleStringProperty("");;
            imagePath = new SimpleStringProperty("");;
            notes = new SimpleStringProperty("");;
            accountId = new SimpleStringProperty("");
            url = new SimpleStringProperty("");;
            advertFileName = new SimpleStringProperty("");;
            advertRunsFrom = new SimpleStringProperty("");;
            advertRunsUntil = new SimpleStringProperty("");;
            thumbnailUrl = new SimpleStringProperty("");;
            publicDirectoryFolderPath = new SimpleStringProperty("");

            selected = new SimpleBooleanProperty(false);
            showAboveWeekPrintItem = new SimpleIntegerProperty(0);
            sortOrder = new SimpleIntegerProperty(0);
            publish =new SimpleIntegerProperty(0);
            activated = new SimpleIntegerProperty(0);
            suspended = new SimpleIntegerProperty(0);
            isPaid = new SimpleIntegerProperty(0);
            addedBy = new SimpleStringProperty("");
            dateCreatedOn = new SimpleStringProperty("");
            dateLastUpdatedOn = new SimpleStringProperty("");
            imageError = new SimpleBooleanProperty(false);
            image = null;
        }catch (Exception e){

        }
    }


    /**
     * Sends this advert's fields plus an optional file to the WeekPrintItem/WeekPrintItemAdvert
     * route. It returns the outcome of searchByName, and false if anything throws.
     */
    public boolean uploadWeekPrintItemAdvert(Main main,
                                             UploadFile uploadFile){

          try{

              // The double-brace initializer makes an anonymous LinkedHashMap subclass, so the
              // getters inside it read this Advert2. LinkedHashMap keeps the keys in the order
              // they are put.
              LinkedHashMap<String, String> params = new LinkedHashMap<String, String>() {
                  {
                      // getValueSafe turns a null string into "", so an unset field is sent as an
                      // empty value rather than the text null.
                      put("WeekPrintItemID", ""+ getWeekPrintItemId().getValueSafe());
                      put("WeekID", "" +  getWeekId().getValueSafe());
                      put("DisplayName", "" +  getDisplayName().getValueSafe());
                      put("DisplayDescription", "" +  getDisplayDescription().getValueSafe());
                      put("ContactPerson", "" +  getContactPerson().getValueSafe());
                      put("ContactResponsibility", "" +  getContactResponsibility().getValueSafe());
                      put("ContactMobile", "" +  getContactMobile().getValueSafe());
                      put("ContactTelephone", "" +  getContactTelephone().getValueSafe());
                      put("ContactEmail", "" +  getContactEmail().getValueSafe());
                      put("Dimensions", "" +  getDimensions().getValueSafe());
                      // The integer is turned into decimal text, so 1 is sent as "1".
                      put("ShowAboveWeekPrintItem", "" +  getShowAboveWeekPrintItem().get());
                      put("AddedBy",  "" +  getAddedBy().getValueSafe());
                  }
              };

              LinkedHashMap<String, String> routeParams = new LinkedHashMap<String, String>() {
                  {
                      put("controller", "WeekPrintItem");
                      put("action", "WeekPrintItemAdvert");
                  }
              };

              ObservableList<UploadFile> uploadFiles = FXCollections.observableArrayList();

              // With a null uploadFile the list stays empty and the request still goes out, just
              // without an attachment.
              if( uploadFile != null ){
                  uploadFiles.add(uploadFile);
              }


              SearchTask searchTask = new SearchTask(routeParams, params, uploadFiles, main);

              if (!searchTask.searchByName()) {
                  return false;
              } else {
                  return true;
              }
          }catch (Exception e){
              return false;
          }
      }

    /**
     * Has an empty body and is not called anywhere in this class.
     */
    protected void onLoad(){

    }


    /**
     * Builds a new list on each call, so a caller can modify it without affecting other callers.
     * The order is Above, then Below.
     */
    public static ObservableList<String> getAboveBelowOptions() {

        ObservableList<String> options = FXCollections.observableArrayList();
        try{
            options.add("Above");
            options.add("Below");
        }catch (Exception e){

        }
        return options;
    }


    /**
     * Returns the four fixed labels in the order shown, in a new list on each call.
     */
    public static ObservableList<String> getRowColumnOptions() {

        ObservableList<String> options = FXCollections.observableArrayList();

        try{
            options.add("1R-2C");
            options.add("2R-2C");
            options.add("3R-2C");
            options.add("4R-2C");
        }catch (Exception e){

        }

        return options;
    }




    /**
     * Pages through the adverts of one week print item using Limit and Offset. For example, limit
     * 20 and offset 40 are sent as "20" and "40". It reads no state of this instance.
     */
    public ObservableList<Advert2> retrieveWeekPrintItemAdverts(
            final Main main,
            final String userId,
            final String weekPrintItemId,
            final int limit,
            final int offset){

        ObservableList<Advert2> adverts = FXCollections.observableArrayList();

        try{

            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>() {
                {

                    // String concatenation turns a null userId into the text "null" rather than an
                    // empty string.
                    put("UserID", "" + userId);
                    put("WeekPrintItemID", "" + weekPrintItemId);
                    put("Limit", "" +  limit);
                    put("Offset", "" + offset);
                }
            };


            LinkedHashMap<String, String> routeParams = new LinkedHashMap<String, String>() {
                {
                    put("controller", "WeekPrintItem");
                    put("action", "RetrieveWeekPrintItemAdverts");
                }
            };

            // The null argument means no files are attached to this request.
            SearchTask searchTask = new SearchTask(routeParams, params, null, main);

            // A failed request, an empty parse and an exception all end in the same empty list, so
            // a caller cannot tell them apart.
            if (!searchTask.searchByName()) {
                return adverts;
            } else {

                // getData supplies the JsonArray that parseAdverts expects. A null or empty array
                // makes parseAdverts return an empty list.
                ObservableList<Advert2> items = parseAdverts(searchTask.getClient().getData());
                if( items == null || items.isEmpty() ){
                    return adverts;
                }else{
                    return items;
                }
            }
        }catch (Exception e){
            return adverts;
        }
    }
    


    /**
     * Same flow as retrieveWeekPrintItemAdverts, but on the Week/RetrieveWeekAdverts route and
     * keyed only by WeekID, Limit and Offset.
     */
    public ObservableList<Advert2> retrieveWeekAdverts(
            final Main main,
            final String weekId,
            final int limit,
            final int offset){

        ObservableList<Advert2> adverts = FXCollections.observableArrayList();

        try{

            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>() {
                {

                    // A null weekId is sent as the text "null" because of the string
                    // concatenation.
                    put("WeekID", "" + weekId);
                    put("Limit", "" +  limit);
                    put("Offset", "" + offset);
                }
            };


            LinkedHashMap<String, String> routeParams = new LinkedHashMap<String, String>() {
                {
                    put("controller", "Week");
                    put("action", "RetrieveWeekAdverts");
                }
            };

            SearchTask searchTask = new SearchTask(routeParams, params, null, main);

            if (!searchTask.searchByName()) {
                return adverts;
            } else {

                ObservableList<Advert2> items = parseAdverts(searchTask.getClient().getData());
                if( items == null || items.isEmpty() ){
                    return adverts;
                }else{
                    return items;
                }
            }
        }catch (Exception e){
            return adverts;
        }
    }




    /**
     * Being static synchronized, it holds the Advert2 class lock for the whole request. It cannot
     * overlap with fetchLandingPageAdvert or with another call to itself on a different thread.
     */
    public synchronized static ObservableList<Advert2> getActiveAdvert(
            final Main main,
            final String deviceId,
            final String message){

        ObservableList<Advert2> adverts = FXCollections.observableArrayList();

        try{

            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>() {
                {

                    put("DeviceID", "" + deviceId);
                    put("Message", "" + message);
                }
            };

            LinkedHashMap<String, String> routeParams = new LinkedHashMap<String, String>() {
                {
                    put("controller", "Desktop");
                    put("action", "GetActiveAdvert");
                }
            };

            // Uses the Desktop/GetActiveAdvert route with DeviceID and Message as the only form
            // fields.
            SearchTask searchTask = new SearchTask(routeParams, params, null, main);

            if (!searchTask.searchByName()) {
                return adverts;
            } else {

                ObservableList<Advert2> items = parseAdverts(searchTask.getClient().getData());
                if( items == null || items.isEmpty() ){
                    return adverts;
                }else{

                    return items;
                }
            }
        }catch (Exception e){
            // Unlike the instance fetches, this one prints the stack trace before returning the
            // empty list.
            e.printStackTrace();
            return adverts;
        }
    }

    /**
     * Builds one Advert2 per array element, in array order. Each starts from constructor defaults,
     * and the listed fields are then replaced with properties built by JsonAccessor.
     */
    public static ObservableList<Advert2> parseAdverts(JsonArray jsonArray ){

        ObservableList<Advert2> adverts = FXCollections.observableArrayList();
        try{

            // A null or empty array returns the new empty list without touching the loop.
            if( jsonArray == null || jsonArray.isEmpty()){
                return adverts;
            }

            for (JsonValue jsonValue : jsonArray) {
                // The cast assumes every element is an object. A non-object element throws
                // ClassCastException, which is caught, and the adverts parsed before it are still
                // returned.
                JsonObject jsonObject = (JsonObject) jsonValue;
                Advert2 advert2 = new Advert2();
                // These assignments replace the property objects made by the constructor.
                // Subtitle, notes, sortOrder, selected, thumbnailPath, showAboveWeekPrintItem,
                // imagePath and thumbnailUrl keep their defaults.
                advert2.advertId = JsonAccessor.stringProperty(jsonObject, "AdvertID");
                advert2.accountId = JsonAccessor.stringProperty(jsonObject, "AccountID");
                advert2.weekId = JsonAccessor.stringProperty(jsonObject, "WeekID");
                advert2.weekPrintItemId =  JsonAccessor.stringProperty(jsonObject, "WeekPrintItemID");;
                advert2.displayName = JsonAccessor.stringProperty(jsonObject, "DisplayName");
                advert2.displayDescription = JsonAccessor.stringProperty(jsonObject, "DisplayDescription");
                advert2.contactPerson = JsonAccessor.stringProperty(jsonObject, "ContactPerson");
                advert2.contactResponsibility = JsonAccessor.stringProperty(jsonObject, "ContactResponsibility");
                advert2.contactEmail = JsonAccessor.stringProperty(jsonObject, "ContactEmail");
                advert2.dimensions = JsonAccessor.stringProperty(jsonObject, "Dimensions");
                advert2.contactMobile = JsonAccessor.stringProperty(jsonObject, "ContactMobile");
                advert2.contactTelephone = JsonAccessor.stringProperty(jsonObject, "ContactTelephone");
                advert2.activated = JsonAccessor.integerProperty(jsonObject, "Activated");
                advert2.suspended = JsonAccessor.integerProperty(jsonObject, "Suspended");
                advert2.isPaid = JsonAccessor.integerProperty(jsonObject, "IsPaid");
                advert2.addedBy = JsonAccessor.stringProperty(jsonObject, "AddedBy");;
                advert2.dateCreatedOn = JsonAccessor.stringProperty(jsonObject, "DateCreatedOn");;
                advert2.dateLastUpdatedOn = JsonAccessor.stringProperty(jsonObject, "DateLastUpdatedOn");;
                advert2.advertFileName = JsonAccessor.stringProperty(jsonObject, "AdvertFileName");;
                advert2.publicDirectoryFolderPath = JsonAccessor.stringProperty(jsonObject, "PublicDirectoryFolderPath");;
                advert2.advertRunsFrom = JsonAccessor.stringProperty(jsonObject, "AdvertRunsFrom");;
                advert2.advertRunsUntil = JsonAccessor.stringProperty(jsonObject, "AdvertRunsUntil");;
                // The JSON key is URL in capitals. loadImage later loads from this value.
                advert2.url = JsonAccessor.stringProperty(jsonObject, "URL");;
                advert2.publish =  JsonAccessor.integerProperty(jsonObject, "Publish");
                adverts.add(advert2);

            }

        }catch (Exception e){

        }

        return adverts;
    }


    /**
     * Makes a list item whose title and subtitle are bound both ways to displayName and
     * displayDescription. An edit on either side shows on the other, and the advert itself is
     * attached as payload.
     */
    public ListingItem toViewModel(){
        ListingItem item = new ListingItem();

        try{

            // The binding attaches to the property objects present now. If a setter later replaces
            // displayName, this item stays tied to the old object.
            item.getTitleProperty().bindBidirectional(this.displayName);
            item.getSubtitleProperty().bindBidirectional(this.displayDescription);
            item.setKind(ListingItem.ListingKind.Advert);
            item.setPayload(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        return item;
    }


    /**
     * Returns one ListingItem per advert in the same order. A null or empty list gives an empty
     * result.
     */
    public static ObservableList<ListingItem> toViewModels(ObservableList<Advert2> advert2s ){

        ObservableList<ListingItem> items = FXCollections.observableArrayList();
        try{
            if( advert2s == null || advert2s.isEmpty()){
                return items;
            }

            for( Advert2 advert2 :advert2s){
                items.add(advert2.toViewModel());
            }
        }catch (Exception e){
        }
        return items;
    }



    /**
     * Sends this advert's WeekID, AdvertID and Publish to the Week/UpdateWeekAdvertStatus route.
     * It returns whether searchByName succeeded.
     */
    public boolean updateStatus(Main main) {

        try {

            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>() {
                {
                    // get() is used here instead of getValueSafe, so a null string value would be
                    // sent as the text "null".
                    put("WeekID", "" + Advert2.this.getWeekId().get());
                    put("AdvertID", "" + Advert2.this.getAdvertId().get());
                    // The publish integer is sent as decimal text, so 1 becomes "1".
                    put("Publish", "" + Advert2.this.getPublish().get());
                }
            };

            LinkedHashMap<String, String> routeParams = new LinkedHashMap<String, String>() {
                {
                    put("controller", "Week");
                    put("action", "UpdateWeekAdvertStatus");
                }
            };

            SearchTask searchTask = new SearchTask(routeParams, params, null, main);

            if (!searchTask.searchByName()) {
                return false;
            } else {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the cached image if one exists. Otherwise it loads from url and caches the result
     * only on success, so a failed attempt is retried on the next call.
     */
    public Image loadImage(){

        try{

            // reuse the image once it has been created
            if( image instanceof  Image){
                return image;
            }
            // The single-argument Image constructor loads synchronously, so isError is already
            // known when it returns.
            image = new Image(this.getUrl().getValueSafe());

            // An image that failed is not kept, so a later call does not return it.
            if (image.isError()) {
                this.imageError.setValue(true);
                image = null;
                return null;
            }
            return image;
        }catch (Exception e){
            // An exception from the constructor, such as for a url it cannot use, also gives null,
            // but without setting imageError.
            return null;
        }
    }

    /**
     * Produces a list item titled "__" from a fresh, otherwise empty advert. It returns null if
     * building it throws.
     */
    public  static  ListingItem createPlaceholder(){

        try{

            Advert2 advert2 = new Advert2();
            // setValue on the bound-to property means the item created next shows "__" as its
            // title.
            advert2.getDisplayName().setValue("__");
            ListingItem item = advert2.toViewModel();
            item.setKind(ListingItem.ListingKind.Advert);
            return item;

        }catch (Exception e){
            return null;
        }
    }

    /**
     * Same flow as getActiveAdvert but on the Desktop/GetLandingPageAdvert route. It shares the
     * class lock, so the two never run at once.
     */
    public synchronized static ObservableList<Advert2> fetchLandingPageAdvert(
            final Main main,
            final String deviceId,
            final String message){

        ObservableList<Advert2> adverts = FXCollections.observableArrayList();

        try{

            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>() {
                {

                    put("DeviceID", "" + deviceId);
                    put("Message", "" + message);
                }
            };

            LinkedHashMap<String, String> routeParams = new LinkedHashMap<String, String>() {
                {
                    put("controller", "Desktop");
                    put("action", "GetLandingPageAdvert");
                }
            };

            SearchTask searchTask = new SearchTask(routeParams, params, null, main);

            if (!searchTask.searchByName()) {
                return adverts;
            } else {

                ObservableList<Advert2> items = parseAdverts(searchTask.getClient().getData());
                if( items == null || items.isEmpty() ){
                    return adverts;
                }else{
                    return items;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            return adverts;
        }
    }

    /**
     * Loads the landing page image from a fixed file name in the user data directory. Unlike
     * loadImage, it neither caches the result nor checks isError.
     */
    public static Image getLandingPageImage(){

        try{

            // The path joins the data directory, the separator and the file name, and is turned
            // into a file URI before Image reads it.
            String filePath = AppPaths.getUserDataDir() + AppPaths.fileSeparator + "doorbell-landingpage.jpg";
            File file = new File(filePath);
            return new Image(file.toURI().toString());

        }catch (Exception e){
            return null;
        }
    }

    /**
     * Declared here but given its starting value in initProperties like the other fields. No JSON
     * key fills it in parseAdverts.
     */
    private StringProperty imagePath;
    private StringProperty thumbnailUrl;
}
