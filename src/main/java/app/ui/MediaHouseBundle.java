/*
 * Models a bundle belonging to one media house as observable properties and exchanges it with the
 * backend. register sends the owning house id, title, description and creator. fetchBundles asks
 * for the bundles of the house id stored in this object, and fromJsonArray builds bundles from the
 * JSON reply, parsing each creation timestamp into createdDate. toViewModel and toViewModels wrap
 * bundles as ListingItem rows whose title and subtitle stay bound both ways to the bundle.
 * Failures are caught and reported as false or an empty list.
 */
package app.ui;

import app.Main;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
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

public class MediaHouseBundle {

      /**
       * When set through MediaHouse.submitRequest or fetchPage this is the very id property of
       * that house, so a change to one shows in the other.
       */
      private StringProperty mediaHouseId; 
    private StringProperty bundleId;
    
    private StringProperty title;
    private StringProperty description;
     
	
	private IntegerProperty active;
	private IntegerProperty suspended;
	private IntegerProperty deleted;
	
	
	
    private StringProperty addedBy;
    
    /**
     * Raw creation time text from the server; parseDateCreated expects it in the form "yyyy-MM-dd
     * HH:mm:ss".
     */
    private StringProperty dateCreatedOn;
    private StringProperty dateCreatedText;
    
    /**
     * Set to the construction time, then overwritten by fromJsonArray with the parsed server time,
     * or with the parse time when parsing fails.
     */
    private LocalDateTime createdDate;

    // <editor-fold defaultstate="collapsed" desc=" Getters n setters ">
    //=========================================================
    
    public LocalDateTime getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(LocalDateTime createdDate) {
        this.createdDate = createdDate;
    }
  
	public StringProperty getMediaHouseId() {
		return mediaHouseId;
	}

	public void setMediaHouseId(StringProperty mediaHouseId) {
		this.mediaHouseId = mediaHouseId;
	}

	public StringProperty getBundleId() {
		return bundleId;
	}

	public void setBundleId(StringProperty bundleId) {
		this.bundleId = bundleId;
	}

	public StringProperty getTitle() {
		return title;
	}

	public void setTitle(StringProperty title) {
		this.title = title;
	}

	public StringProperty getDescription() {
		return description;
	}

	public void setDescription(StringProperty description) {
		this.description = description;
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

	public IntegerProperty getDeleted() {
		return deleted;
	}

	public void setDeleted(IntegerProperty deleted) {
		this.deleted = deleted;
	}

	public StringProperty getAddedBy() {
		return addedBy;
	}

	public void setAddedBy(StringProperty addedBy) {
		this.addedBy = addedBy;
	}

	public StringProperty getDateCreatedOn() {
		return dateCreatedOn;
	}

	public void setDateCreatedOn(StringProperty dateCreatedOn) {
		this.dateCreatedOn = dateCreatedOn;
	}

	public StringProperty getDateCreatedText() {
		return dateCreatedText;
	}

	public void setDateCreatedText(StringProperty dateCreatedText) {
		this.dateCreatedText = dateCreatedText;
	}
	//=========================================================
     // </editor-fold>
	
	public MediaHouseBundle() {
       
        initProperties();
    }
 
    
     /**
      * Final because the constructor calls it, so a subclass cannot override it while that
      * subclass is only partly built.
      */
     protected final void initProperties() {
       
     this.mediaHouseId  = new SimpleStringProperty("");
     this.bundleId  = new SimpleStringProperty("");
     this.title  = new SimpleStringProperty("");
     this.description  = new SimpleStringProperty("");
     this.dateCreatedOn  = new SimpleStringProperty("");
     this.dateCreatedText  = new SimpleStringProperty("");
     this.addedBy = new SimpleStringProperty("");
     
     this.active  = new SimpleIntegerProperty(0);
     this.suspended  = new SimpleIntegerProperty(0);
     this.deleted  = new SimpleIntegerProperty(0);
     
     this.createdDate = LocalDateTime.now();
     
    }
     
    /**
     * Sends four values under the account controller's RegisterMediaHouseBundle action; the bundle
     * id and the flags are not sent. Returns searchByName's result, or false on an exception.
     */
    public boolean register(Main main){
        try {
            
            // Double-brace initialisation creates an anonymous subclass that holds a reference to
            // this MediaHouseBundle.
            LinkedHashMap request = new LinkedHashMap<String, String>() {
                {
                    put("MediaHouseID", "" + getMediaHouseId().getValueSafe());
                    put("Title", ""+ getTitle().getValueSafe());
                    put("Description", "" + getDescription().getValueSafe());
                    // AddedBy uses get() where the others use getValueSafe(), so a null creator is
                    // sent as the text "null" while a null title is sent as "".
                    put("AddedBy", "" + getAddedBy().get());
                }
            };
             
            LinkedHashMap route = new LinkedHashMap<String, String>() {
                {
                    put("controller", "account");
                    put("action", "RegisterMediaHouseBundle");
                }
            };
            
            
            SearchTask search = new SearchTask(route, request, null, main);
            
            return search.searchByName();
            
            
            
        } catch (Exception e) {
             
        }
        
        return false;
    }

    /**
     * Reads the mediaHouseId field directly, so that field should hold the owning house's id
     * before the call; limit 10 and offset 0 send "10" and "0".
     */
    public ObservableList<MediaHouseBundle> fetchBundles(Main main, int limit, int offset){
         ObservableList<MediaHouseBundle> list = FXCollections.observableArrayList();
        try {
            
       LinkedHashMap  request = new LinkedHashMap<String, String>() {
                {
                    put("MediaHouseID", "" + mediaHouseId.getValueSafe());
                    put("Limit", "" + limit);
                    put("Offset", "" + offset);
                }
            };
             
             
          LinkedHashMap    route = new LinkedHashMap<String, String>() {
                {
                    put("controller", "account");
                    put("action", "GetRegisteredMediaHouseBundleByMediaHouse");
                }
            };
             
            
            SearchTask search = new SearchTask(route, request, null, main);
            
            if (!search.searchByName()) {
                
                return list;
            }
            
            list = fromJsonArray(search.getClient().getData());
            
            // A null or empty parse becomes a fresh empty list, so callers never get null from
            // this method.
            return (list == null || list.isEmpty()) ? FXCollections.observableArrayList() : list;
            
        } catch (Exception e) {
        }
        
        return list;
    }
    
    /**
     * A null or empty array gives an empty list. A non-object element throws ClassCastException
     * inside the loop, so the bundles read before it are returned.
     */
    public static ObservableList<MediaHouseBundle> fromJsonArray(JsonArray data) {
       ObservableList<MediaHouseBundle> list = FXCollections.observableArrayList();
       
       try {
           
           
           if(data == null || data.isEmpty()){
           
               return list;
           }
           
           for(JsonValue json: data){
           
               JsonObject source = (JsonObject) json;
               MediaHouseBundle item = new MediaHouseBundle();
               
               // Fields are assigned directly, replacing the default properties the constructor
               // made.
               item.mediaHouseId= JsonAccessor.stringProperty(source, "MediaHouseID");
               item.bundleId = JsonAccessor.stringProperty(source, "MediaHouseBundleID");
               item.title = JsonAccessor.stringProperty(source, "Title");
               item.description = JsonAccessor.stringProperty(source, "Description");
               item.dateCreatedOn = JsonAccessor.stringProperty(source, "DateCreatedOn");
               item.dateCreatedText = JsonAccessor.stringProperty(source, "DateCreatedOn");
               item.addedBy = JsonAccessor.stringProperty(source, "AddedBy");
               item.active = JsonAccessor.integerProperty(source, "Active");
               item.deleted = JsonAccessor.integerProperty(source, "Deleted");
               item.suspended = JsonAccessor.integerProperty(source, "Suspended");
               
               // Must follow the dateCreatedOn assignment, since parseDateCreated reads that
               // property; run earlier, it would see the empty default and fall back to the
               // current time.
               item.createdDate = item.parseDateCreated();
               
               list.add(item);
           }
           
       } catch (Exception e) {
       }
       
        return list;
    }

    /**
     * The text must match the pattern exactly: a space between date and time, two-digit fields and
     * a 24-hour hour. An ISO form with a "T" separator, an empty value or a missing time fails and
     * yields the current time, so a caller cannot tell a parsed time from the fallback.
     */
    public LocalDateTime parseDateCreated() {
        try {
            
            
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            
            return LocalDateTime.parse(getDateCreatedOn().getValueSafe(), formatter);
            
        } catch (Exception e) {
        }
         
        return LocalDateTime.now();
    }

    public ListingItem toViewModel() {
        
        ListingItem item = new ListingItem();
        //Binding ===========================================================================================================================================================
        try {
            
            // Both bindings run both ways, so editing the row's title or subtitle writes into this
            // bundle's title or description. The created time is copied once, and the bundle
            // itself becomes the payload.
            item.getTitleProperty().bindBidirectional(getTitle());
            item.getSubtitleProperty().bindBidirectional(getDescription());
            item.setPayload(this);
            item.setCreatedAt(getCreatedDate());
            
        } catch (Exception e) {
        }
        
        return item;
    }

    /**
     * One row per bundle in input order; null or empty input gives an empty list.
     */
    public static ObservableList<ListingItem> toViewModels(ObservableList<MediaHouseBundle> list) {
       
        ObservableList<ListingItem> viewModels = FXCollections.observableArrayList();
        
        try {
            
            if (list== null || list.isEmpty()) {
                
                return viewModels;
            }
            
            for (MediaHouseBundle item : list) {
                viewModels.add(item.toViewModel());
            }
            
        } catch (Exception e) {
        }
        return viewModels;
    }
    
    @Override
    public String toString() {
        
        // getValueSafe turns a null title into "".
        return title.getValueSafe() + "";
    }
}
