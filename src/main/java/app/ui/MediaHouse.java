/*
 * Models a media house as JavaFX observable properties and exchanges it with a backend. Each call
 * builds two insertion-ordered string maps, a route naming the controller and action and a
 * parameter map, and passes them to a SearchTask whose searchByName boolean marks success. Reads
 * then take the JSON array from the task's client and turn it into houses through fromJsonArray.
 * toRow and toRows wrap houses as ListingItem rows, and the bundle methods hand this house's id
 * property to a MediaHouseBundle. The network methods catch every exception and fall back to
 * false, null or an empty list.
 */
package app.ui;

import app.Main;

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

public class MediaHouse {

	/**
	 * Every string field starts as an empty-string property from initProperties, so reading a
	 * value gives "" rather than null until a property is replaced.
	 */
	private StringProperty
			mediaHouseId,
			name,
			countryId,
			displayName,
			slogan,
			imagePath,
			description,
			telephone,
			mobile,
			postalAddress,
			physicalAddress,
			fax,
			website,
			email,
			addedBy;

	/**
	 * These start at 0; fromJsonArray replaces them with the server's values.
	 */
	private IntegerProperty active, suspended, deleted;
			
	/**
	 * Starts as an empty observable list; setItems swaps in another list object.
	 */
	private ObservableList<ListingItem> items;

    public ObservableList<ListingItem> getItems() { return items; }
    public void setItems(ObservableList<ListingItem> items) { this.items = items; }
	
	public IntegerProperty getActive() {
		return active;
	}

	/**
	 * Like every setter here, this swaps the property object itself rather than its value, so
	 * listeners or bindings attached to the old property keep watching the old object.
	 */
	public void setActive(IntegerProperty active) {
		this.active = active;
	}

	public IntegerProperty getSuspended() {
		return suspended;
	}

	public void setSuspended(IntegerProperty suspended) {
		this.suspended = suspended;
	}

	public IntegerProperty getDeleted() {
		return deleted;
	}

	public void setDeleted(IntegerProperty deleted) {
		this.deleted = deleted;
	}

	public StringProperty getImagePath() {
		return imagePath;
	}

	public void setImagePath(StringProperty imagePath) {
		this.imagePath = imagePath;
	}

	public StringProperty getCountryId() {
		return countryId;
	}

	public void setCountryId(StringProperty countryId) {
		this.countryId = countryId;
	}

	public StringProperty getMediaHouseId() {
		return mediaHouseId;
	}

	public void setMediaHouseId(StringProperty mediaHouseId) {
		this.mediaHouseId = mediaHouseId;
	}

	public StringProperty getName() {
		return name;
	}

	public void setName(StringProperty name) {
		this.name = name;
	}

	public StringProperty getDisplayName() {
		return displayName;
	}

	public void setDisplayName(StringProperty displayName) {
		this.displayName = displayName;
	}

	public StringProperty getSlogan() {
		return slogan;
	}

	public void setSlogan(StringProperty slogan) {
		this.slogan = slogan;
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

	public StringProperty getPostalAddress() {
		return postalAddress;
	}

	public void setPostalAddress(StringProperty postalAddress) {
		this.postalAddress = postalAddress;
	}

	public StringProperty getPhysicalAddress() {
		return physicalAddress;
	}

	public void setPhysicalAddress(StringProperty physicalAddress) {
		this.physicalAddress = physicalAddress;
	}

	public StringProperty getAddedBy() {
		return addedBy;
	}

	public void setAddedBy(StringProperty addedBy) {
		this.addedBy = addedBy;
	}
	
	public MediaHouse () {
		initProperties();
	}
	
	/**
	 * Final because both constructors call it; an override in a subclass would run before that
	 * subclass's own field initializers.
	 */
	protected final void initProperties(){
		name = new SimpleStringProperty("");
		countryId = new SimpleStringProperty("");
		mediaHouseId = new SimpleStringProperty("");
		slogan = new SimpleStringProperty("");
		displayName = new SimpleStringProperty("");
		description = new SimpleStringProperty("");
		telephone = new SimpleStringProperty("");
		mobile = new SimpleStringProperty("");
		fax = new SimpleStringProperty("");
		website = new SimpleStringProperty("");
		email = new SimpleStringProperty("");
		postalAddress = new SimpleStringProperty("");
		physicalAddress = new SimpleStringProperty("");
		addedBy = new SimpleStringProperty("");
		imagePath = new SimpleStringProperty("");
		active = new SimpleIntegerProperty(0);
		suspended = new SimpleIntegerProperty(0);
		deleted = new SimpleIntegerProperty(0);
		items = FXCollections.observableArrayList();
	}
	
	/**
	 * Fills only the id and name; displayName stays empty, so toString returns "" for houses made
	 * this way.
	 */
	public MediaHouse(String mediaHouseId, String name){
		initProperties();
		this.name.set(name);
		this.mediaHouseId.set(mediaHouseId);
	}
	
	/**
	 * Builds a fixed list of seven houses with only id and name set. It reads nothing from this
	 * object, so any instance can serve it.
	 */
	public ObservableList<MediaHouse> getSampleMediaHouses(){
		ObservableList<MediaHouse> houses = null;
		try{
			houses = FXCollections.observableArrayList();
			houses.add(new MediaHouse("M123e4567-e89b-42d3-a456-556642440001", "Mmegi"));
			houses.add(new MediaHouse("M123e4567-e89b-42d3-a456-556642440002", "The Business Week & Review"));
			houses.add(new MediaHouse("M123e4567-e89b-42d3-a456-556642440003", "Botswana Guardian"));
			houses.add(new MediaHouse("M123e4567-e89b-42d3-a456-556642440004", "The Monitor"));
			houses.add(new MediaHouse("M123e4567-e89b-42d3-a456-556642440005", "The Midweek Sun"));
			houses.add(new MediaHouse("M123e4567-e89b-42d3-a456-556642440006", "Sunday Standard"));
			houses.add(new MediaHouse("M123e4567-e89b-42d3-a456-556642440007", "Daily News"));
		} catch (Exception ex){}
		return houses;
	}
	
	/**
	 * Sends the thirteen editable fields under the admin controller's AddMediaHouse action,
	 * leaving out the id, the image path and the three flags. The result is searchByName's
	 * boolean, or false on an exception.
	 */
	public boolean addMediaHouse(Main main){
		try{
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>(){
					{
						// Concatenating with "" turns a null value into the text "null" instead of
						// throwing; the getters inside this initializer read the enclosing house.
						put("CountryID", "" + getCountryId().get());
						put("Name", "" + getName().get());
						put("DisplayName", "" + getDisplayName().get());
						put("Slogan", "" + getSlogan().get());
						put("Description", "" + getDescription().get());
						put("Telephone", "" + getTelephone().get());
						put("Mobile", "" + getMobile().get());
						put("Fax", "" + getFax().get());
						put("Website", "" + getWebsite().get());
						put("Email", "" + getEmail().get());
						put("PostalAddress", "" + getPostalAddress().get());
						put("PhysicalAddress", "" + getPhysicalAddress().get());
						put("AddedBy", "" + getAddedBy().get());
					}
			};
			
			LinkedHashMap<String, String> taskType = new LinkedHashMap<String, String>(){{
				put("controller", "admin");
				put("action", "AddMediaHouse");
			}};
			
			SearchTask task = new SearchTask(taskType, params, null, main);
			return task.searchByName();
			
		} catch (Exception ex){}
		return false;
	}
	
	/**
	 * Reads one page of houses for a country without using this object's own fields. Limit and
	 * offset travel as decimal strings, so limit 20 and offset 40 send "20" and "40".
	 */
	public ObservableList<MediaHouse> fetchByCountry(Main mainApp, String countryId, int limit, int offset){
		ObservableList<MediaHouse> houses = FXCollections.observableArrayList();
		try{
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>(){
					{
						put("CountryID", "" + countryId);
						put("Limit", "" + limit);
						put("Offset", "" + offset); 
					}
			};		
			
			LinkedHashMap<String, String> taskType = new LinkedHashMap<String, String>(){{
				put("controller", "account");
				put("action", "GetRegisteredMediaHouseByCountry");
			}};
			
			SearchTask task = new SearchTask(taskType, params, null, mainApp);
			// Never returns null: a failed task, a null or empty parse, or an exception all yield
			// the empty list created above.
			if (!task.searchByName()) 
				return houses;
			
			JsonArray jar = task.getClient().getData();
			ObservableList<MediaHouse> fetched = fromJsonArray(jar);
			if (fetched == null || fetched.isEmpty()) 
				return houses;
			return fetched;
		} catch (Exception ex){}
		return houses;
	}
	
	/**
	 * Looks up one house by id and returns the first parsed element, so any extra matches are
	 * ignored; a failed task, an empty result or an exception gives null instead.
	 */
	public static MediaHouse fetchById(Main mainApp, String mediaHouseID){
		ObservableList<MediaHouse> houses = FXCollections.observableArrayList();
		try{
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>(){
					{
						put("MediaHouseID", "" + mediaHouseID);
					}
			};
			
			LinkedHashMap<String, String> taskType = new LinkedHashMap<String, String>(){{
				put("controller", "account");
				put("action", "GetMediaHouseByMediaHouseID");
			}};
			
			SearchTask task = new SearchTask(taskType, params, null, mainApp);
			
			if (!task.searchByName()) 
				return null;
			
			JsonArray jar = task.getClient().getData();
			houses = fromJsonArray(jar);
			if (houses == null || houses.isEmpty()) 
				return null;
			
			
			return houses.get(0);
		} catch (Exception ex){}
		return null;
	}
	
	/**
	 * Each element is cast to JsonObject. An element of another kind throws ClassCastException,
	 * which the catch absorbs, so the houses parsed before it are returned and the rest are
	 * dropped. A null or empty array gives an empty list.
	 */
	public static ObservableList<MediaHouse> fromJsonArray(JsonArray jsonArray){
		ObservableList<MediaHouse> iList = FXCollections.observableArrayList();
		try{
			if (jsonArray == null || jsonArray.isEmpty())
				return iList;
			
			for(JsonValue p : jsonArray){
				JsonObject pObject = (JsonObject)p;
				// The no-argument constructor first creates empty default properties, which the
				// setters below replace with the ones JsonAccessor builds; addedBy is not read
				// from the JSON and keeps its empty default.
				MediaHouse m = new MediaHouse();
				m.setMediaHouseId(JsonAccessor.stringProperty(pObject, "MediaHouseID"));
				m.setCountryId(JsonAccessor.stringProperty(pObject, "CountryID"));
				m.setName(JsonAccessor.stringProperty(pObject, "Name"));
				m.setDisplayName(JsonAccessor.stringProperty(pObject, "DisplayName"));
				m.setSlogan(JsonAccessor.stringProperty(pObject, "Slogan"));
				m.setImagePath(JsonAccessor.stringProperty(pObject, "ImagePath"));
				m.setDescription(JsonAccessor.stringProperty(pObject, "Description"));
				m.setTelephone(JsonAccessor.stringProperty(pObject, "Telephone"));
				m.setMobile(JsonAccessor.stringProperty(pObject, "Mobile"));
				m.setPostalAddress(JsonAccessor.stringProperty(pObject, "PostalAddress"));
				m.setPhysicalAddress(JsonAccessor.stringProperty(pObject, "PhysicalAddress"));
				m.setFax(JsonAccessor.stringProperty(pObject, "Fax"));
				m.setWebsite(JsonAccessor.stringProperty(pObject, "Website"));
				m.setEmail(JsonAccessor.stringProperty(pObject, "Email"));
				m.setActive(JsonAccessor.integerProperty(pObject, "Active"));
				m.setDeleted(JsonAccessor.integerProperty(pObject, "Deleted"));
				m.setSuspended(JsonAccessor.integerProperty(pObject, "Suspended"));
				
				iList.add(m);
			}
		} catch (Exception ex){}
		return iList;
	}
	
	public ListingItem toRow(){
		ListingItem listingItem = new ListingItem();
		try{
			// The title is bound both ways to name, so editing either side updates the other. The
			// subtitle is a one-time copy of description that later edits don't reach, and
			// getValueSafe turns a null description into "". The house is stored as the payload so
			// whoever handles the row can get it back.
			listingItem.getTitleProperty().bindBidirectional(getName());
			listingItem.getSubtitleProperty().setValue(getDescription().getValueSafe());
			listingItem.setPayload(this);
		} catch (Exception ex){}
		return listingItem;
	}
	
	/**
	 * Keeps the input order, one row per house; null or empty input gives an empty list.
	 */
	public static ObservableList<ListingItem> toRows(ObservableList<MediaHouse> houses){
		ObservableList<ListingItem> rows = FXCollections.observableArrayList();
		try{
			if (houses == null || houses.isEmpty()) 
				return rows;
			for(MediaHouse house : houses){
				rows.add(house.toRow());
			}
		} catch(Exception ex){}
		return rows;
	}
	
	/**
	 * Files the request as a MediaHouseBundle carrying this house's id. Returns false on any exception.
	 */
	public Boolean submitRequest(String requestTitle, String requestName,String addedBy, Main main){
		try {
			MediaHouseBundle bundle = new MediaHouseBundle();
			// The bundle receives this house's id property object, not a copy of its text, so both
			// share one property; requestName goes into the bundle's description.
			bundle.setMediaHouseId(getMediaHouseId());
			bundle.getTitle().setValue(requestTitle);
			bundle.getDescription().setValue(requestName);
			bundle.getAddedBy().setValue(addedBy);
			return bundle.register(main);
		}catch (Exception e) {}
		return false;
	}
	
	/**
	 * Offset comes before count here, but fetchBundles takes limit before offset, so
	 * fetchPage(main, 40, 20) requests Limit "20" and Offset "40".
	 */
	public ObservableList<MediaHouseBundle> fetchPage(Main main, int offset, int count) {

        ObservableList<MediaHouseBundle> bundles = FXCollections.observableArrayList();
        try {
            MediaHouseBundle bundle = new MediaHouseBundle();
			bundle.setMediaHouseId(getMediaHouseId());
            bundles = bundle.fetchBundles(main, count, offset);

        } catch (Exception ignored) {}
        return bundles;
    }
	
	/**
	 * Uses displayName, not name, so a house with only a name set prints as empty text.
	 */
	@Override
    public String toString() {
        return getDisplayName().getValueSafe();
    }
}
