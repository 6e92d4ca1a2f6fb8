/*
 * Holds one advert's display data as JavaFX properties and fetches the active adverts from the
 * server. fetchActiveAdverts sends the device ID and a message with the Desktop/GetActiveAdvert
 * route through a SearchTask. It hands the client's JSON array to fromJsonArray, which fills only
 * the ID, the two dates and the published flag. toLink then wraps an advert in a ListingItem whose
 * title and subtitle follow the footer and caption.
 */
package app.ui;

import app.Main;

import java.util.LinkedHashMap;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonValue;

/**
 * Every property field starts null: none has an initialiser, and BaseModel cannot reach these
 * private fields. A getter returns null until a setter or fromJsonArray assigns the field (toLink
 * assigns footer and caption), so callers that bind to or read a property must allow for null.
 */
public class Advert extends BaseModel {

	/**
	 * title and footer are separate properties; toLink binds the listing title to footer, not to
	 * title.
	 */
	private StringProperty title;
    /**
     * Filled from the reply's AdvertID key by fromJsonArray; it is the only identifying field the
     * fetch sets.
     */
    private StringProperty advertId;

    private StringProperty headline;     
    private StringProperty subtitle;     
    private StringProperty linkUrl;      
    private StringProperty imageUrl;     
    private StringProperty buttonText;   
    private StringProperty footer;       
    private StringProperty caption;      
    /**
     * The only field held as a plain value rather than a property, so nothing can bind to it or
     * listen for its changes.
     */
    private javafx.scene.image.Image image; 
    private StringProperty previewText;  
    private StringProperty shortTitle;
    private StringProperty schedule;
    private StringProperty description;
    private StringProperty label;
	private StringProperty url;
    private StringProperty altText;          
    private StringProperty link;             
    private StringProperty sponsor;          
    private StringProperty note;             
    private StringProperty extra;
    private StringProperty region;
    private StringProperty segment;
    private StringProperty campaign;
    private StringProperty keywords;
    private StringProperty audience;
    private StringProperty location;
    
    /**
     * Taken from the reply's Publish key; fromJsonArray keeps every entry whatever this value is.
     */
    private IntegerProperty published;
    private IntegerProperty duration;
    private IntegerProperty priority;
    private IntegerProperty rank;
    private IntegerProperty viewCount;       
    private IntegerProperty clickCount;      
    private IntegerProperty sortOrder;       
    private IntegerProperty viewLimit;       
    private IntegerProperty maxViews; 
    
    private StringProperty tag;              
    private StringProperty summary;          
    
    /**
     * Both dates are kept as the text the server sends under DateCreatedOn and DateLastUpdatedOn,
     * without parsing.
     */
    private StringProperty dateCreated;
    private StringProperty dateLastUpdated;

    
    // The general design pattern here as you can see is a private field with associated getter and setter methods
    public StringProperty getHeadline() {
        return headline;
    }

    public void setHeadline(StringProperty headline) {
        this.headline = headline;
    }

    public StringProperty getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(StringProperty subtitle) {
        this.subtitle = subtitle;
    }

    public StringProperty getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(StringProperty linkUrl) {
        this.linkUrl = linkUrl;
    }

    public StringProperty getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(StringProperty imageUrl) {
        this.imageUrl = imageUrl;
    }

    public StringProperty getButtonText() {
        return buttonText;
    }

    public void setButtonText(StringProperty buttonText) {
        this.buttonText = buttonText;
    }

    public StringProperty getCaption() {
        return caption;
    }

    /**
     * Replacing the caption after toLink leaves the listing's subtitle bound to the old property,
     * so edits to the new caption do not reach that listing.
     */
    public void setCaption(StringProperty caption) {
        this.caption = caption;
    }

    public StringProperty getAltText() {
        return altText;
    }

    public void setAltText(StringProperty altText) {
        this.altText = altText;
    }

    public StringProperty getLink() {
        return link;
    }

    public void setLink(StringProperty link) {
        this.link = link;
    }

    public IntegerProperty getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(IntegerProperty sortOrder) {
        this.sortOrder = sortOrder;
    }

    public StringProperty getTag() {
        return tag;
    }

    public void setTag(StringProperty tag) {
        this.tag = tag;
    }

    public StringProperty getSummary() {
        return summary;
    }

    public void setSummary(StringProperty summary) {
        this.summary = summary;
    }
    public StringProperty getSponsor() {
        return sponsor;
    }

    public void setSponsor(StringProperty sponsor) {
        this.sponsor = sponsor;
    }

    public IntegerProperty getPriority() {
        return priority;
    }

    public void setPriority(IntegerProperty priority) {
        this.priority = priority;
    }

    public IntegerProperty getViewCount() {
        return viewCount;
    }

    public void setViewCount(IntegerProperty viewCount) {
        this.viewCount = viewCount;
    }

    public IntegerProperty getClickCount() {
        return clickCount;
    }

    public void setClickCount(IntegerProperty clickCount) {
        this.clickCount = clickCount;
    }

    public StringProperty getAudience() {
        return audience;
    }

    public void setAudience(StringProperty audience) {
        this.audience = audience;
    }

    public StringProperty getLocation() {
        return location;
    }

    public void setLocation(StringProperty location) {
        this.location = location;
    }

    public IntegerProperty getDuration() {
        return duration;
    }

    public void setDuration(IntegerProperty duration) {
        this.duration = duration;
    }

    public StringProperty getTitle() {
        return title;
    }

    public void setTitle(StringProperty title) {
        this.title = title;
    }

    public StringProperty getAdvertId() {
        return advertId;
    }

    public void setAdvertId(StringProperty advertId) {
        this.advertId = advertId;
    }

    public StringProperty getFooter() {
        return footer;
    }

    /**
     * As with setCaption, a listing made earlier by toLink stays bound to the footer object it
     * saw, not the one passed here.
     */
    public void setFooter(StringProperty footer) {
        this.footer = footer;
    }

    /**
     * Neither fromJsonArray nor toLink fills this; it holds only what setImage stores.
     */
    public javafx.scene.image.Image getImage() { 
        return image;
    }

    public void setImage(javafx.scene.image.Image image) {
        this.image = image;
    }

    public StringProperty getSchedule() {
        return schedule;
    }

    public void setSchedule(StringProperty schedule) {
        this.schedule = schedule;
    }

    public StringProperty getDescription() {
        return description;
    }

    public void setDescription(StringProperty description) {
        this.description = description;
    }

    public StringProperty getLabel() {
        return label;
    }

    public void setLabel(StringProperty label) {
        this.label = label;
    }

    public StringProperty getUrl() {
        return url;
    }

    public void setUrl(StringProperty url) {
        this.url = url;
    }

    public StringProperty getNote() {
        return note;
    }

    public void setNote(StringProperty note) {
        this.note = note;
    }

    public StringProperty getExtra() {
        return extra;
    }

    public void setExtra(StringProperty extra) {
        this.extra = extra;
    }

    public StringProperty getRegion() {
        return region;
    }

    public void setRegion(StringProperty region) {
        this.region = region;
    }

    public StringProperty getSegment() {
        return segment;
    }

    public void setSegment(StringProperty segment) {
        this.segment = segment;
    }

    public StringProperty getCampaign() {
        return campaign;
    }

    public void setCampaign(StringProperty campaign) {
        this.campaign = campaign;
    }

    public StringProperty getKeywords() {
        return keywords;
    }

    public void setKeywords(StringProperty keywords) {
        this.keywords = keywords;
    }

    public IntegerProperty getPublished() {
        return published;
    }

    public void setPublished(IntegerProperty published) {
        this.published = published;
    }

    public IntegerProperty getRank() {
        return rank;
    }

    public void setRank(IntegerProperty rank) {
        this.rank = rank;
    }

    public StringProperty getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(StringProperty dateCreated) {
        this.dateCreated = dateCreated;
    }

    public StringProperty getDateLastUpdated() {
        return dateLastUpdated;
    }

    public void setDateLastUpdated(StringProperty dateLastUpdated) {
        this.dateLastUpdated = dateLastUpdated;
    }
    
	/**
	 * Builds a listing entry whose title and subtitle are bound both ways to this advert's footer
	 * and caption, so an edit on either side shows on the other. A footer or caption still null
	 * (as after fromJsonArray) is first set to an empty property. The advert itself travels as the
	 * payload. Any exception is printed, and the link is still returned, possibly without its
	 * bindings or kind.
	 */
	public ListingItem toLink() {
        ListingItem lnk = new ListingItem();
        try {
            // bindBidirectional rejects a null property with a NullPointerException, so the empty
            // placeholders must exist before the binding lines run.
            if (getFooter() == null) setFooter(new SimpleStringProperty(""));
            if (getCaption() == null) setCaption(new SimpleStringProperty(""));
            // The listing's title first takes the footer's current value, and from then on each
            // side follows the other.
            lnk.getTitleProperty().bindBidirectional(getFooter());
            lnk.getSubtitleProperty().bindBidirectional(getCaption());
            // The kind and payload are set after both bindings, so a failure while binding leaves
            // the link with neither.
            lnk.setKind(ListingItem.ListingKind.Advert);
            lnk.setPayload(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lnk;
    }

	/**
	 * static synchronized locks on the Advert class, so concurrent callers run one fetch at a
	 * time. The result is never null: an empty list comes back when the search fails, when nothing
	 * parses, or after an exception is printed.
	 */
	public static synchronized ObservableList<Advert> fetchActiveAdverts(Main application, String deviceId, String message){
		ObservableList<Advert> data = FXCollections.observableArrayList();
		try {
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>(){{
				// Concatenating with "" turns a null device ID or message into the text "null".
				put("DeviceID", "" + deviceId);
			    put("Message", "" + message);
			}};
			LinkedHashMap<String, String> routeInfo = new LinkedHashMap<String, String>(){{
				put("controller", "Desktop");
			    put("action", "GetActiveAdvert");
			}};
			SearchTask searchTask = new SearchTask(routeInfo, params, null, application);
			// A false result means no reply data is read and the empty list is returned.
			boolean result = searchTask.searchByName();
			if (result == false) {
				return data;
			}
			// The data is taken from the task's client only after searchByName has returned true.
			JsonArray jsonArray = searchTask.getClient().getData();
			ObservableList<Advert> adverts = fromJsonArray(jsonArray);
			if (adverts == null || adverts.isEmpty()) {
				return data;
			}
			// On success the list built by fromJsonArray is returned directly, not copied into the
			// one created above.
			data = adverts;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

    /**
     * Never returns null; a null or empty array gives an empty list, and an exception stops the
     * loop and keeps the adverts already added.
     */
    public static ObservableList<Advert> fromJsonArray(JsonArray jsonArray) { 
        ObservableList<Advert> data = FXCollections.observableArrayList(); 
        try {
            if (jsonArray == null || jsonArray.isEmpty()) {
                return data;
            }
            for (JsonValue value : jsonArray) { 
                // An element that is not a JSON object throws ClassCastException, ending the loop
                // through the catch below.
                JsonObject object = (JsonObject) value;
                // Each entry gets its own new Advert, so two entries with the same AdvertID become
                // two separate objects.
                Advert instance = new Advert();
                // Only these four keys are read; every other property of the new advert keeps its
                // null start.
                instance.advertId = JsonAccessor.stringProperty(object, "AdvertID");  
                instance.dateCreated = JsonAccessor.stringProperty(object, "DateCreatedOn"); 
                instance.dateLastUpdated = JsonAccessor.stringProperty(object, "DateLastUpdatedOn"); 
                instance.published = JsonAccessor.integerProperty(object, "Publish");
                data.add(instance); 
            }
        } catch (Exception e) {
        }
        return data;
    }

    
}
