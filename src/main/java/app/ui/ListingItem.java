package app.ui;

import app.Main;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.image.Image;

/**
 * ListingItem
 * -----------
 * View model for a list row: title/subtitle strings and observable properties,
 * rank, score, kind, flags, creation time and a map of dynamic attributes.
 */
public class ListingItem {

    /* ===================================================================== */
    /* Fields                                                                */
    /* ===================================================================== */
	
	private StringProperty titleProperty;
	private StringProperty subtitleProperty;
	private LocalDateTime createdAt;
	private Main main;
	
	  /** Optional context object. */
    private Object payload;
    
    private Integer score;
    
    private ListingItem.ListingKind kind;
    
    private boolean flagged;
    
    private int rank;
    private BooleanProperty enabledProperty;
    /**
     * These plain strings are separate from titleProperty and subtitleProperty. setTitle does not
     * update the property that toString reads.
     */
    private String title;
    private String subtitle;
    private StringProperty detailProperty;
	
	  public int getRank() {
	        return rank;
	    }
	  
	  public void setRank(int rank) {
	        this.rank = rank;
	    }
	  
	  public BooleanProperty getEnabledProperty() {
		  return enabledProperty;
	  }
	  public void setEnabledProperty(BooleanProperty newEnabledProperty) {
		  // Replacing the property object leaves any existing bindings attached to the old
		  // instance.
		  this.enabledProperty = newEnabledProperty;
		  
	  }
	  public String getSubtitle() {
			return subtitle;
		}



		public void setSubtitle(String subtitle) {
			this.subtitle = subtitle;
		}



		public String getTitle() {
			return title;
		}



		public void setTitle(String title) {
			this.title = title;
		}
	  
/**
 * Insertion order is kept, and null values are allowed. getAttributes returns this live map, not a
 * copy.
 */
private LinkedHashMap<String, Object> attributes = new LinkedHashMap<>();
public boolean isFlagged() {
	return flagged;
}



public void setFlagged(boolean flagged) {
	this.flagged = flagged;
}



public StringProperty getDetailProperty() {
	return detailProperty;
}



public void setDetailProperty(StringProperty detailProperty) {
	this.detailProperty = detailProperty;
}


public LinkedHashMap<String, Object> getAttributes() {
	return attributes;
}




/**
 * The caller's map is stored as given, so later changes on either side are shared. A null map
 * makes every attribute read return null and every write do nothing.
 */
public void setAttributes(LinkedHashMap<String, Object> attributes) {
	this.attributes = attributes;
}




	/**
     * Types of user-facing items that may appear in a list.
     */
    public enum ListingKind {
    	
    	Demo,
    	Advert,
        /** Default kind. */
        Object;

       

        /**
         * Copy of enum values.
         *
         * <p>Returns a clone of the {@code values()} array, so callers may
         * modify it without affecting the enum.</p>
         */
        public static ListingKind[] copyValues() {
            // Callers may modify the returned array without affecting the enum constants.
            return values().clone();
        }
        public static ListingKind parse(String s) {
			// Matching is case-sensitive: "Demo" parses and "demo" throws
			// IllegalArgumentException. A null argument throws NullPointerException.
			return Enum.valueOf(ListingItem.ListingKind.class, s);
        	
        }
          }
    
    public ListingKind getKind() {
		return kind;
	}

	public void setKind(ListingKind kind) {
		this.kind = kind;
	}

	public LocalDateTime getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(LocalDateTime createdAt) {
		this.createdAt = createdAt;
	}

	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}
	public ListingItem everything = this;

	public ListingItem getEverything() {
		return everything;
	}

	public void setEverything(ListingItem everything) {
		this.everything = everything;
	}

	/* ===================================================================== */
	/* Construction                                                          */
	/* ===================================================================== */

	/**
	 * Constructs an empty {@link ListingItem} using default configuration.
	 *
	 *	<p>Delegates to {@link #initDefaults()} to set non-null defaults.
	 **/
    public ListingItem() {
        // Every field below is non-null after construction, apart from main and payload.
        initDefaults();
    }
	/* ===================================================================== */
	/* Defaults & init                                                       */
	/* ===================================================================== */

    /**
     * Initialize fields to defaults.
     * <ul>
     *   <li><b>Rank</b> → {@code 0}</li>
     *   <li><b>Title/subtitle strings</b> → {@code ""}</li>
     *   <li><b>Observable strings</b> → new {@code SimpleStringProperty("")}</li>
     *   <li><b>Score</b> → {@code 0}</li>
     *   <li><b>CreatedAt</b> → {@code LocalDateTime.now()}</li>
     *   <li><b>Kind</b> → {@link ListingItem.ListingKind#Object}</li>
     *   <li><b>Enabled</b> → new {@code SimpleBooleanProperty(false)}</li>
     * </ul>
     */
    protected final void initDefaults() {
    	// final because the constructor calls it. A subclass override would run before that
    	// subclass's own fields were initialised.
    	try {
		// rank for sorting 
		rank = 0;

    	// ---- Title/subTitle ----
    	title = "";
    	subtitle = "";

        // ---- Observable strings ----
    	titleProperty = new SimpleStringProperty("");       // observable title
    	subtitleProperty = new SimpleStringProperty("");    // observable subtitle
    	detailProperty = new SimpleStringProperty("");
        // ---- Score & time ----
        score = 0;
        // The timestamp is taken when the object is constructed, not when it is first displayed.
        createdAt = LocalDateTime.now();

        // ---- Kind ----
        kind = ListingKind.Object;
        
        // Items start disabled until a caller replaces or sets this property.
        enabledProperty = new SimpleBooleanProperty(false);
    	}catch(Exception ex) {
    	}
    }

    /**
     * Sorts the list by score.
     */
    public static void sortByScore(ObservableList<ListingItem> listingItems) {
    	try {
		// Ascending by score: 5, 1, 3 becomes 1, 3, 5. Equal scores keep their relative order. A
		// null score sorts first.
		Collections.sort(listingItems, Comparator
		.comparing(ListingItem::getScore, Comparator.nullsFirst(Comparator.naturalOrder())));
    	}catch(Exception ex) {
    	}
         
    }
    
	  /**
     * Observable title property; also used by {@link #toString()}.
     */
	public StringProperty getTitleProperty() {
		return titleProperty;
	}

	public void setTitleProperty(StringProperty titleProperty) {
		this.titleProperty = titleProperty;
	}

	public StringProperty getSubtitleProperty() {
		return subtitleProperty;
	}

	public void setSubtitleProperty(StringProperty subtitleProperty) {
		this.subtitleProperty = subtitleProperty;
	}

	public Main getMain() {
		return main;
	}

	public void setMain(Main main) {
		this.main = main;
	}

	public Object getPayload() {
		return payload;
	}

	public void setPayload(Object payload) {
		this.payload = payload;
	}

	@Override
	 public String toString() {
		// getValueSafe turns a null value into "". A null titleProperty, possible through
		// setTitleProperty, still throws here.
		return titleProperty.getValueSafe();
		}



	
	  /**
     * <h2>{@code getAttribute}</h2>
     * <p>
     * <b>Purpose</b>: Retrieves an attribute from the internal attributes map.
     * If the attribute does not exist, it returns {@code null}.
     * The method is wrapped in a try-catch to ensure no exceptions propagate.
     * </p>
     *
     * <b>Usage:</b>
     * <pre>
     * Object value = getAttribute("key");
     * </pre>
     *
     * @param key The key of the attribute to retrieve.
     * @return The value of the attribute if present, otherwise {@code null}.
     */
	public Object getAttribute(String key) {
	    try {
	        // A null result can mean the key is absent or that null was stored under it.
	        return getAttributes().get(key);
	    } catch (Exception ex) {
	        return null;
	    }
	}

	     /**
     * <h2>{@code setAttribute}</h2>
     * <p>
     * <b>Purpose</b>: Sets or updates an attribute in the internal attributes map.
     * If an attribute with the same key already exists, it will be overwritten.
     * The method is wrapped in a try-catch to prevent exceptions from propagating.
     * </p>
     *
     * <b>Usage:</b>
     * <pre>
     * setAttribute("key", value);
     * </pre>
     *
     * @param key   The key of the attribute to set.
     * @param value The value to store for the given key.
     */
	public void setAttribute(String key, Object value) {
	    try {
	        // Null values are stored and overwrite any existing entry. setNodeAttribute does not
	        // do this.
	        getAttributes().put(key, value);
	    } catch (Exception ex) {
	    }
	}


     /**
     * <h2>{@code getImageAttribute}</h2>
     * <p>
     * <b>Purpose</b>: Retrieves an attribute stored under the given key 
     * and casts it to an {@link javafx.scene.image.Image}.
     * <ul>
     *   <li>If the attribute is present, it is returned as an {@code Image}.</li>
     *   <li>If the cast fails, the exception is caught and {@code null} is returned.</li>
     *   <li>Returns {@code null} if no attribute exists for the specified key.</li>
     * </ul>
     * This method is safe to call without additional null checks, 
     * as all exceptions are caught.
     * </p>
     *
     * <b>Usage:</b>
     * <pre>
     * Image image = getImageAttribute("profileImage");
     * if (image != null) {
     *     imageView.setImage(image);
     * }
     * </pre>
     *
     * @param key The key of the attribute to retrieve.
     * @return The attribute value as an {@code Image}, or {@code null} if not present or cast fails.
     */
	public Image getImageAttribute(String key) {
	    try {
			 // A value that is not an Image throws ClassCastException, which is caught, so it
			 // reads the same as a missing key.
			 return (Image) getAttribute(key);
	    } catch (Exception ex) {
	        return null;
	    }
	}


	     /**
     * <h2>{@code setImageAttribute}</h2>
     * <p>
     * <b>Purpose</b>: Sets or replaces an {@link javafx.scene.image.Image} attribute 
     * in the internal attributes map under the given key.
     * <ul>
     *   <li>If an attribute with the same key exists, it will be overwritten.</li>
     *   <li>If the key is new, a new attribute entry will be created.</li>
     * </ul>
     * This method is safe to call without pre-checks, 
     * as all exceptions are caught and ignored.
     * </p>
     *
     * <b>Usage:</b>
     * <pre>
     * Image profileImage = new Image("path/to/image.png");
     * setImageAttribute("profileImage", profileImage);
     * </pre>
     *
     * @param key   The key under which to store the {@code Image} attribute.
     * @param value The {@code Image} value to store.
     */
	public void setImageAttribute(String key, Image value) {
	    try {
	        setAttribute(key, value);
	    } catch (Exception ex) {
	    }
	}


	     /**
     * <h2>{@code setNodeAttribute}</h2>
     * <p>
     * <b>Purpose</b>: Sets or replaces a JavaFX {@link Node} attribute 
     * in the internal attributes map under the given key.
     * <ul>
     *   <li>If an attribute with the same key exists, it will be overwritten.</li>
     *   <li>If the provided {@code value} is {@code null}, the method exits without action.</li>
     * </ul>
     * This method is safe to call without pre-checks, 
     * as all exceptions are caught and ignored.
     * </p>
     *
     * <b>Usage:</b>
     * <pre>
     * Node customNode = new Rectangle(100, 100);
     * setNodeAttribute("myNode", customNode);
     * </pre>
     *
     * @param key   The key under which to store the {@code Node} attribute.
     * @param value The JavaFX {@code Node} to store.
     */
	public void setNodeAttribute(String key, Node value) {
	    try {
	        // A null node is ignored, so the previous entry under this key stays in place.
	        if (value == null) return;
	        setAttribute(key, value);
	    } catch (Exception ex) {
	    }
	}


	     /**
     * <h2>{@code getNodeAttribute}</h2>
     * <p>
     * <b>Purpose</b>: Retrieves an attribute stored under the given key 
     * and casts it to a JavaFX {@link Node}.
     * <ul>
     *   <li>If the attribute exists, it is returned as a {@code Node}.</li>
     *   <li>If the cast fails, an exception is thrown and caught, returning {@code null}.</li>
     *   <li>Returns {@code null} if no attribute exists for the specified key.</li>
     * </ul>
     * This method is safe to call without additional null checks, 
     * as all exceptions are caught.
     * </p>
     *
     * <b>Usage:</b>
     * <pre>
     * Node myNode = getNodeAttribute("customNode");
     * if (myNode != null) {
     *     layoutContainer.getChildren().add(myNode);
     * }
     * </pre>
     *
     * @param key The key of the attribute to retrieve.
     * @return The attribute as a {@code Node}, or {@code null} if not present or cast fails.
     */
	public Node getNodeAttribute(String key) {
	    try {
			 return (Node) getAttribute(key);
	    } catch (Exception ex) {
	        return null;
	    }
	}

	
}
