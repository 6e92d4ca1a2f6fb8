/*
 * Holds one subscription record as a set of JavaFX properties, and wraps the server requests that
 * list, search, quote and activate subscriptions. Each request fills two ordered maps: one with
 * query parameters, and one with the controller "Desktop" and an action name. It hands both maps
 * to a SearchTask with the Main instance and calls searchByName. The list requests then read the
 * JSON array from the task's client and turn each element into a Subscription through
 * fromJsonArray. toViewModel and toViewModels wrap records as ListingItems bound to their
 * properties for display. Each request method catches its exceptions and returns an empty list,
 * null or false instead.
 */
package app.ui;

import app.Main;

import java.time.LocalDateTime;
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
 * Data model for a subscription, with the server requests that read and change it.
 */
public class Subscription {
    /**
     * Every property starts as "" or 0, so a getter never returns null on a fresh instance.
     * fromJsonArray and the setters replace the property object itself rather than its value.
     */
    private StringProperty subscriptionId=new SimpleStringProperty("") ;
    private StringProperty bellerId=new SimpleStringProperty("");
    private StringProperty userId=new SimpleStringProperty("");
    private StringProperty accountId=new SimpleStringProperty("");
    private StringProperty countryId=new SimpleStringProperty("");
    private StringProperty name=new SimpleStringProperty("");
    private StringProperty tradingName=new SimpleStringProperty("");
    private StringProperty telephone=new SimpleStringProperty("");
    private StringProperty fax=new SimpleStringProperty("");
    private StringProperty postalAddress=new SimpleStringProperty("");
    private StringProperty physicalAddress=new SimpleStringProperty("");
    private StringProperty email=new SimpleStringProperty("");
    private StringProperty registrationNumber=new SimpleStringProperty("");
    private StringProperty remarks=new SimpleStringProperty("");
    private StringProperty contactFullname=new SimpleStringProperty("");
    private StringProperty contactResponsibility=new SimpleStringProperty("");
    /**
     * Eleven integer flags and counters share the 0 default. fromJsonArray overwrites all of these
     * except the listingLimitsUsed default when reading from the server.
     */
    private IntegerProperty priority=new SimpleIntegerProperty(0);
    private StringProperty contactMobileNumber=new SimpleStringProperty("");
    private StringProperty bankName=new SimpleStringProperty("");
    private StringProperty subscriptionCost=new SimpleStringProperty("");
    private StringProperty website=new SimpleStringProperty("");
    private StringProperty bankAccount=new SimpleStringProperty("");
    private StringProperty discountPercentage=new SimpleStringProperty("");
    private IntegerProperty quotationProcessed=new SimpleIntegerProperty(0);
    private StringProperty paymentReference=new SimpleStringProperty("");
    private IntegerProperty paymentType=new SimpleIntegerProperty(0);
    private IntegerProperty uploadLimit=new SimpleIntegerProperty(0);
    private IntegerProperty listingLimit=new SimpleIntegerProperty(0);
    private StringProperty monthlyAmount=new SimpleStringProperty("");
    private StringProperty dateValidUntil=new SimpleStringProperty("");
    private StringProperty dateValidFrom=new SimpleStringProperty("");
    private IntegerProperty listingLimitsUsed=new SimpleIntegerProperty(0);
    private IntegerProperty paid=new SimpleIntegerProperty(0);
    private IntegerProperty subscriptionType=new SimpleIntegerProperty(0);
    private IntegerProperty active=new SimpleIntegerProperty(0);
    private StringProperty processedBy=new SimpleStringProperty("");
    private IntegerProperty deleted=new SimpleIntegerProperty(0);
    private IntegerProperty suspended=new SimpleIntegerProperty(0);
    private IntegerProperty withdrawalComplete=new SimpleIntegerProperty(0);
    private StringProperty dateCreatedOn=new SimpleStringProperty("");
    private StringProperty discountCouponCode=new SimpleStringProperty("");
    private StringProperty dateLastUpdated=new SimpleStringProperty("");
    private StringProperty vatRegistrationNumber=new SimpleStringProperty("");
    private StringProperty vatPercentage=new SimpleStringProperty("");
    private StringProperty vatAmount=new SimpleStringProperty("");
    /**
     * Plain field, not a property, so nothing can bind to it. It stays null until fromJsonArray or
     * setCreatedDateTime fills it, and toViewModel passes it on as is.
     */
    private LocalDateTime createdDateTime;
    
    

	/**
	 * Returns the value parsed from the DateCreatedOn text, or null on an instance not built by
	 * fromJsonArray.
	 */
	public LocalDateTime getCreatedDateTime() {
		return createdDateTime;
	}
	public void setCreatedDateTime(LocalDateTime createdDateTime) {
		this.createdDateTime = createdDateTime;
	}
	 
	 /**
	  * Getters hand out the live property. Calling set on the result changes this record and
	  * anything bound to it, such as the ListingItem from toViewModel.
	  */
	 public StringProperty getPhysicalAddress() {
	        return physicalAddress;
	    }

	    /**
	     * Setters swap in a new property object. A binding made earlier on the old object, for
	     * example by toViewModel, keeps following the old one and no longer sees this record.
	     */
	    public void setPhysicalAddress(StringProperty physicalAddress) {
	        this.physicalAddress = physicalAddress;
	    }

	    public IntegerProperty getSubscriptionType() {
	        return subscriptionType;
	    }

	    public void setSubscriptionType(IntegerProperty subscriptionType) {
	        this.subscriptionType = subscriptionType;
	    }

	    public StringProperty getVatRegistrationNumber() {
	        return vatRegistrationNumber;
	    }

	    public void setVatRegistrationNumber(StringProperty vatRegistrationNumber) {
	        this.vatRegistrationNumber = vatRegistrationNumber;
	    }

	    public StringProperty getVatPercentage() {
	        return vatPercentage;
	    }

	    public void setVatPercentage(StringProperty vatPercentage) {
	        this.vatPercentage = vatPercentage;
	    }

	    public StringProperty getVatAmount() {
	        return vatAmount;
	    }

	    public void setVatAmount(StringProperty vatAmount) {
	        this.vatAmount = vatAmount;
	    }

	    /**
	     * The SubscriptionID that produceQuotation and changeActivationState send, read with
	     * getValueSafe so a null value goes out as "".
	     */
	    public StringProperty getSubscriptionId() {
	        return subscriptionId;
	    }

	    public void setSubscriptionId(StringProperty subscriptionId) {
	        this.subscriptionId = subscriptionId;
	    }

	    public StringProperty getBellerId() {
	        return bellerId;
	    }

	    public void setBellerId(StringProperty bellerId) {
	        this.bellerId = bellerId;
	    }

	    public StringProperty getUserId() {
	        return userId;
	    }

	    public void setUserId(StringProperty userId) {
	        this.userId = userId;
	    }

	    public StringProperty getAccountId() {
	        return accountId;
	    }

	    public void setAccountId(StringProperty accountId) {
	        this.accountId = accountId;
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

	    public StringProperty getTradingName() {
	        return tradingName;
	    }

	    public void setTradingName(StringProperty tradingName) {
	        this.tradingName = tradingName;
	    }

	    public StringProperty getTelephone() {
	        return telephone;
	    }

	    public void setTelephone(StringProperty telephone) {
	        this.telephone = telephone;
	    }

	    public StringProperty getFax() {
	        return fax;
	    }

	    public void setFax(StringProperty fax) {
	        this.fax = fax;
	    }

	    public StringProperty getPostalAddress() {
	        return postalAddress;
	    }

	    public void setPostalAddress(StringProperty postalAddress) {
	        this.postalAddress = postalAddress;
	    }

	    public StringProperty getEmail() {
	        return email;
	    }

	    public void setEmail(StringProperty email) {
	        this.email = email;
	    }

	    public StringProperty getRegistrationNumber() {
	        return registrationNumber;
	    }

	    public void setRegistrationNumber(StringProperty registrationNumber) {
	        this.registrationNumber = registrationNumber;
	    }

	    public StringProperty getRemarks() {
	        return remarks;
	    }

	    public void setRemarks(StringProperty remarks) {
	        this.remarks = remarks;
	    }

	    public StringProperty getContactFullname() {
	        return contactFullname;
	    }

	    public void setContactFullname(StringProperty contactFullname) {
	        this.contactFullname = contactFullname;
	    }

	    public StringProperty getContactResponsibility() {
	        return contactResponsibility;
	    }

	    public void setContactResponsibility(StringProperty contactResponsibility) {
	        this.contactResponsibility = contactResponsibility;
	    }

	    public IntegerProperty getPriority() {
	        return priority;
	    }

	    public void setPriority(IntegerProperty priority) {
	        this.priority = priority;
	    }

	    public StringProperty getContactMobileNumber() {
	        return contactMobileNumber;
	    }

	    public void setContactMobileNumber(StringProperty contactMobileNumber) {
	        this.contactMobileNumber = contactMobileNumber;
	    }

	    public StringProperty getBankName() {
	        return bankName;
	    }

	    public void setBankName(StringProperty bankName) {
	        this.bankName = bankName;
	    }

	    /**
	     * Cost kept as text and sent back unchanged by produceQuotation.
	     */
	    public StringProperty getSubscriptionCost() {
	        return subscriptionCost;
	    }

	    public void setSubscriptionCost(StringProperty subscriptionCost) {
	        this.subscriptionCost = subscriptionCost;
	    }

	    public StringProperty getWebsite() {
	        return website;
	    }

	    public void setWebsite(StringProperty website) {
	        this.website = website;
	    }

	    public StringProperty getBankAccount() {
	        return bankAccount;
	    }

	    public void setBankAccount(StringProperty bankAccount) {
	        this.bankAccount = bankAccount;
	    }

	    public StringProperty getDiscountPercentage() {
	        return discountPercentage;
	    }

	    public void setDiscountPercentage(StringProperty discountPercentage) {
	        this.discountPercentage = discountPercentage;
	    }

	    public IntegerProperty getQuotationProcessed() {
	        return quotationProcessed;
	    }

	    public void setQuotationProcessed(IntegerProperty quotationProcessed) {
	        this.quotationProcessed = quotationProcessed;
	    }

	    public StringProperty getPaymentReference() {
	        return paymentReference;
	    }

	    public void setPaymentReference(StringProperty paymentReference) {
	        this.paymentReference = paymentReference;
	    }

	    public IntegerProperty getPaymentType() {
	        return paymentType;
	    }

	    public void setPaymentType(IntegerProperty paymentType) {
	        this.paymentType = paymentType;
	    }

	    public IntegerProperty getUploadLimit() {
	        return uploadLimit;
	    }

	    public void setUploadLimit(IntegerProperty uploadLimit) {
	        this.uploadLimit = uploadLimit;
	    }

	    /**
	     * produceQuotation sends this integer as decimal text, so a limit of 25 goes out as "25".
	     */
	    public IntegerProperty getListingLimit() {
	        return listingLimit;
	    }

	    public void setListingLimit(IntegerProperty listingLimit) {
	        this.listingLimit = listingLimit;
	    }

	    public StringProperty getMonthlyAmount() {
	        return monthlyAmount;
	    }

	    public void setMonthlyAmount(StringProperty monthlyAmount) {
	        this.monthlyAmount = monthlyAmount;
	    }

	    public StringProperty getDateValidUntil() {
	        return dateValidUntil;
	    }

	    public void setDateValidUntil(StringProperty dateValidUntil) {
	        this.dateValidUntil = dateValidUntil;
	    }

	    public StringProperty getDateValidFrom() {
	        return dateValidFrom;
	    }

	    public void setDateValidFrom(StringProperty dateValidFrom) {
	        this.dateValidFrom = dateValidFrom;
	    }

	    public IntegerProperty getListingLimitsUsed() {
	        return listingLimitsUsed;
	    }

	    public void setListingLimitsUsed(IntegerProperty listingLimitsUsed) {
	        this.listingLimitsUsed = listingLimitsUsed;
	    }

	    public IntegerProperty getPaid() {
	        return paid;
	    }

	    public void setPaid(IntegerProperty paid) {
	        this.paid = paid;
	    }

	    public IntegerProperty getActive() {
	        return active;
	    }

	    public void setActive(IntegerProperty active) {
	        this.active = active;
	    }

	    public StringProperty getProcessedBy() {
	        return processedBy;
	    }

	    public void setProcessedBy(StringProperty processedBy) {
	        this.processedBy = processedBy;
	    }

	    public IntegerProperty getDeleted() {
	        return deleted;
	    }

	    public void setDeleted(IntegerProperty deleted) {
	        this.deleted = deleted;
	    }

	    public IntegerProperty getSuspended() {
	        return suspended;
	    }

	    public void setSuspended(IntegerProperty suspended) {
	        this.suspended = suspended;
	    }

	    public IntegerProperty getWithdrawalComplete() {
	        return withdrawalComplete;
	    }

	    public void setWithdrawalComplete(IntegerProperty withdrawalComplete) {
	        this.withdrawalComplete = withdrawalComplete;
	    }

	    public StringProperty getDateCreatedOn() {
	        return dateCreatedOn;
	    }

	    public void setDateCreatedOn(StringProperty dateCreatedOn) {
	        this.dateCreatedOn = dateCreatedOn;
	    }

	    public StringProperty getDiscountCouponCode() {
	        return discountCouponCode;
	    }

	    public void setDiscountCouponCode(StringProperty discountCouponCode) {
	        this.discountCouponCode = discountCouponCode;
	    }

	    public StringProperty getDateLastUpdated() {
	        return dateLastUpdated;
	    }

	    public void setDateLastUpdated(StringProperty dateLastUpdated) {
	        this.dateLastUpdated = dateLastUpdated;
	    }
		
		


	/**
	 * Sends a quotation request for a beller and returns whatever searchByName reports.
	 * listingLimit is taken as text and priority as an int, and both are sent as text. String
	 * concatenation turns a null argument into the text "null".
	 */
	public static boolean requestQuotation(final Main main,final String deviceId, final String bellerId,
                                               final String contactFullname, final String contactResponsibility,
                                               final String contactMobileNumber, final String listingLimit, final int priority) {
            try {
				// Double-brace initialisation creates an anonymous LinkedHashMap subclass. It
				// keeps the parameters in the order they are put, so DeviceID goes first.
				LinkedHashMap<String,String> qp=new LinkedHashMap<String,String>(){{
					put("DeviceID", ""+deviceId);
					put("BellerID", ""+bellerId);
					put("ContactFullname", ""+contactFullname);
					put("ContactResponsibility", ""+contactResponsibility);
					put("ContactMobileNumber", ""+contactMobileNumber);
					put("Priority", ""+priority);
					put("ListingLimit", ""+listingLimit);
				}};
		    	
		    	// The controller and action pair names the server operation. Only the action
		    	// string changes between the request methods in this class.
		    	LinkedHashMap<String,String> endpoint=new LinkedHashMap<String,String>(){{
		    		put("controller",  "Desktop");
		    		put("action",  "RequestQuotation");
		    	}};
		    	
		   

		    	// The third SearchTask argument is null in every request here. The boolean from
		    	// searchByName is the method's only result, and no response data is read.
		    	return new SearchTask(endpoint,qp,null,main).searchByName();	    

            } catch (Exception e) {
            }
            // Reached only when an exception was thrown above, so the caller cannot tell a failed
            // call from a request the server refused.
            return false;
    }
    /** POJO to bindable ListingItem for display. */
    public ListingItem toViewModel() {
        // Builds a display item whose title and subtitle are bound both ways to dateCreatedOn and
        // contactFullname. Edits made through the item therefore write back into this record.
        ListingItem l = new ListingItem();
        try {
            // The binding attaches to the property objects held right now. Replacing them later
            // through a setter or by reparsing leaves the item tied to the old objects.
            l.getTitleProperty().bindBidirectional(dateCreatedOn);
            l.getSubtitleProperty().bindBidirectional(contactFullname);
            // The payload keeps a reference to this record, so the item can lead back to it.
            l.setPayload(this);
            // Passes the parsed creation time, which is null unless fromJsonArray or
            // setCreatedDateTime has filled it.
            l.setCreatedAt(createdDateTime);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return l;
    }

    public static ObservableList<ListingItem> toViewModels(final ObservableList<Subscription> list) {
        // Always returns a new list. A null or empty input gives an empty one.
        ObservableList<ListingItem> r = FXCollections.observableArrayList();
        try {
            if (list == null || list.isEmpty()) { return r; }
            // Items are added in the input order. If an exception is thrown part way, the items
            // built so far are returned.
            for (Subscription s : list) {
                r.add(s.toViewModel());
            }
        } catch (Exception ex) { /* ignore */ }
        return r;
    }

    /** Fetch subscriptions for a specific Beller. */
    public static synchronized ObservableList<Subscription> fetchSubscriptionsByBeller(final Main main,
                                                                                       final String deviceId,
                                                                                       final String bellerId,
                                                                                       final int limit, final int offset) {
        // Static synchronized methods lock on the Subscription class. The three fetches and
        // produceListingQuotation therefore run one at a time across all threads, but they do not
        // block the instance methods, which lock on their own record.
        ObservableList<Subscription> result = FXCollections.observableArrayList();
        try {
        	LinkedHashMap<String,String> qp=new LinkedHashMap<String,String>(){{
				put("DeviceID", ""+deviceId);
				put("BellerID", ""+bellerId);
				// Paging values are sent as decimal text, so a limit of 20 and an offset of 40 go
				// out as "20" and "40".
				put("Limit", ""+limit);
				put("Offset", ""+offset);
			}};
	    	
	    	LinkedHashMap<String,String> endpoint=new LinkedHashMap<String,String>(){{
	    		put("controller",  "Desktop");
	    		put("action",  "GetSubscriptionsByBeller");
	    	}};
	    	
	    
	    	SearchTask st=new SearchTask(endpoint,qp,null,main);
	    	// A false result from searchByName gives the empty list without reading any data.
	    	if(!st.searchByName()){return result;}    
	    	// The response array is read from the task's client only after searchByName returned
	    	// true.
	    	JsonArray data=st.getClient().getData();
	    	ObservableList<Subscription> items=Subscription.fromJsonArray(data);
	    	// A null or empty parse gives the pre-made empty list. Otherwise the parsed list
	    	// itself is returned, not a copy added into result.
	    	if(items==null||items.isEmpty()){
	    		return result;
	    	}
	    	
	    	return items;	    

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Only exceptions reach this return, so a failed request still gives an empty, non-null
        // list.
        return result;
    }

    /** Fetch subscriptions for the device's country. */
    public static synchronized ObservableList<Subscription> fetchSubscriptionsByCountry(final Main main,final String deviceId,
                                                                                       final int limit, final int offset) {
        // Same flow as fetchSubscriptionsByBeller, but with no BellerID. The request carries only
        // DeviceID, Limit and Offset, so the country is not chosen here.
        ObservableList<Subscription> result = FXCollections.observableArrayList();
        try {
        	LinkedHashMap<String,String> qp=new LinkedHashMap<String,String>(){{
				put("DeviceID", ""+deviceId);
				put("Limit", ""+limit);
				put("Offset", ""+offset);
			}};
	    	
	    	LinkedHashMap<String,String> endpoint=new LinkedHashMap<String,String>(){{
	    		put("controller",  "Desktop");
	    		put("action",  "GetSubscriptionsByDeviceCountry");
	    	}};
	    	
	    
	    	// The action name is the only other difference from the beller fetch. Success, empty
	    	// and failure are handled the same way.
	    	SearchTask st=new SearchTask(endpoint,qp,null,main);
	    	if(!st.searchByName()){return result;}    
	    	JsonArray data=st.getClient().getData();
	    	ObservableList<Subscription> items=Subscription.fromJsonArray(data);
	    	if(items==null||items.isEmpty()){
	    		return result;
	    	}
	    	
	    	return items;	    

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /** Search subscriptions. */
    public static synchronized ObservableList<Subscription> searchSubscriptions(final Main main,final String deviceId, 
                                                                                final String keyword, final int limit, final int offset) {
        // Adds a Keyword parameter to the paged request. A null keyword is sent as the text "null"
        // because of the string concatenation.
        ObservableList<Subscription> result = FXCollections.observableArrayList();
        try {
         	LinkedHashMap<String,String> qp=new LinkedHashMap<String,String>(){{
				put("DeviceID", ""+deviceId);
				put("Keyword", ""+keyword);
				put("Limit", ""+limit);
				put("Offset", ""+offset);
			}};
	    	
	    	LinkedHashMap<String,String> endpoint=new LinkedHashMap<String,String>(){{
	    		put("controller",  "Desktop");
	    		put("action",  "FindSubscriptionByCountryID");
	    	}};
	    	
	    
	    	SearchTask st=new SearchTask(endpoint,qp,null,main);
	    	// If the request fails or returns no rows, the caller gets an empty list rather than
	    	// null, as with both fetches.
	    	if(!st.searchByName()){return result;}    
	    	JsonArray data=st.getClient().getData();
	    	ObservableList<Subscription> items=Subscription.fromJsonArray(data);
	    	if(items==null||items.isEmpty()){
	    		return result;
	    	}
	    	
	    	return items;	    

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

  
    /**
     * Asks the server to produce a listing document for one subscription and returns it as a
     * PdfItem. The result is null when the request fails, the data is null or empty, parsing gives
     * nothing, or an exception is thrown. isQuotation is sent as its decimal text, e.g. 1 becomes
     * "1".
     */
    public static synchronized PdfItem produceListingQuotation(final Main main,final String deviceId, final String subscriptionId,final int isQuotation) {
         try {
        	 LinkedHashMap<String,String> qp=new LinkedHashMap<String,String>(){{
 				put("DeviceID", ""+deviceId);
 				put("SubscriptionID", ""+subscriptionId);
 				put("IsQuotation", ""+isQuotation);
 			}};

 	    	
 	    	
 	    	LinkedHashMap<String,String> endpoint=new LinkedHashMap<String,String>(){{
 	    		put("controller",  "Desktop");
 	    		put("action",  "ProduceBellerListingQuotation");
 	    	}};
 	    	
 	    
 	    	SearchTask st=new SearchTask(endpoint,qp,null,main);
 	    	if(!st.searchByName()){return null;}    
 	    	JsonArray data=st.getClient().getData();
 	    	// The raw array is checked before PdfItem.parseList is called, so an empty response
 	    	// returns null without parsing.
 	    	if(data==null||data.isEmpty()){
 	    		return null;
 	    	}
 	    	ObservableList<PdfItem> items=PdfItem.parseList(data);
 	    	if(items==null||items.isEmpty()){
 	    		return null;
 	    	}
         	// Only the first parsed item is returned. Any further items in the response are
         	// dropped.
         	return items.get(0);	    

        } catch (Exception ex) {  ex.printStackTrace(); }
       return null;
    }

  
    /**
     * Instance method that sends this record's own id, listing limit and cost. It is synchronized
     * on the record, so two threads cannot run it at once on the same subscription, but they can
     * on different ones.
     */
    public synchronized boolean produceQuotation(final Main main,final String deviceId) {
        try {
         	LinkedHashMap<String,String> qp=new LinkedHashMap<String,String>(){{
				put("DeviceID", ""+deviceId);
				// getValueSafe turns a null string into "", so a record with no id sends an empty
				// SubscriptionID rather than "null".
				put("SubscriptionID", ""+getSubscriptionId().getValueSafe());
				put("ListingLimit", ""+getListingLimit().get());
				put("SubscriptionCost", ""+getSubscriptionCost().getValueSafe());
			}};
	    	
	    	
	    	LinkedHashMap<String,String> endpoint=new LinkedHashMap<String,String>(){{
	    		put("controller",  "Desktop");
	    		put("action",  "ProduceQuotation");
	    	}};
	    	
	    	SearchTask st=new SearchTask(endpoint,qp,null,main);
       	    // Returns the request outcome only. No property of this record is updated from the
       	    // response.
       	    return  st.searchByName();	    

        } catch (Exception ex) {  ex.printStackTrace(); }
       return false;
    }

    /**
     * Sends the requested active value for this subscription. The local active property is left
     * unchanged, so a caller that shows the state has to refetch or set it after a true result.
     */
    public synchronized boolean changeActivationState(final Main main, final String deviceId, final int active) {
        try {
         	LinkedHashMap<String,String> qp=new LinkedHashMap<String,String>(){{
				put("DeviceID", ""+deviceId);
				put("SubscriptionID", ""+getSubscriptionId().getValueSafe());
				// The int goes out as decimal text, e.g. 0 becomes "0". No range check is made
				// here.
				put("Active", ""+active);
			}};
	    	
	    	
	    	LinkedHashMap<String,String> endpoint=new LinkedHashMap<String,String>(){{
	    		put("controller",  "Desktop");
	    		put("action",  "ChangeSubscriptionActivationState");
	    	}};
	    	
	    	SearchTask st=new SearchTask(endpoint,qp,null,main);
       	    return  st.searchByName();	    

        } catch (Exception ex) { ex.printStackTrace(); }
       return false;
    }

    // ---- Parsing ----

    public static ObservableList<Subscription> fromJsonArray(final JsonArray array) {
        // Turns each JSON object into a Subscription. A null or empty array gives an empty list.
        // Each element is cast to JsonObject, so a non-object element throws, the exception is
        // ignored, and the records parsed before it are returned.
        ObservableList<Subscription> result = FXCollections.observableArrayList();
        try {
            if (array == null || array.isEmpty()) { return result; }
            for (JsonValue v : array) {
                JsonObject o = (JsonObject) v;
                Subscription s = new Subscription();
                
                // Fields are assigned directly, replacing the default property objects with those
                // from JsonAccessor. remarks, bankName, website and bankAccount are not read from
                // the response and keep their "" defaults.
                s.subscriptionId=JsonAccessor.stringProperty(o,"SubscriptionID");
            	s.bellerId=JsonAccessor.stringProperty(o,"BellerID");
            	s.userId=JsonAccessor.stringProperty(o,"UserID");
            	s.accountId=JsonAccessor.stringProperty(o,"AccountID");
            	s.countryId=JsonAccessor.stringProperty(o,"CountryID");
            	s.name=JsonAccessor.stringProperty(o,"Name");
            	s.tradingName=JsonAccessor.stringProperty(o,"TradingName");
            	s.telephone=JsonAccessor.stringProperty(o,"Telephone");
            	s.fax=JsonAccessor.stringProperty(o,"Fax");
            	s.postalAddress=JsonAccessor.stringProperty(o,"PostalAddress");
            	s.physicalAddress=JsonAccessor.stringProperty(o,"PhysicalAddress");
            	s.email=JsonAccessor.stringProperty(o,"Email");
            	s.registrationNumber=JsonAccessor.stringProperty(o,"RegistrationNumber");
            	s.vatRegistrationNumber=JsonAccessor.stringProperty(o,"VatRegistrationNumber");
            	s.contactFullname=JsonAccessor.stringProperty(o,"ContactFullname");
            	s.contactResponsibility=JsonAccessor.stringProperty(o,"ContactResponsibility");
            	s.subscriptionCost=JsonAccessor.stringProperty(o,"SubscriptionCost");
            	s.discountCouponCode=JsonAccessor.stringProperty(o,"DiscountCouponCode");
            	s.dateLastUpdated=JsonAccessor.stringProperty(o,"DateLastUpdated");
            	s.dateCreatedOn=JsonAccessor.stringProperty(o,"DateCreatedOn");
            	s.dateValidUntil=JsonAccessor.stringProperty(o,"DateValidUntil");
            	s.dateValidFrom=JsonAccessor.stringProperty(o,"DateValidFrom");
            	s.contactMobileNumber=JsonAccessor.stringProperty(o,"ContactMobileNumber");
            	s.contactMobileNumber=JsonAccessor.stringProperty(o,"ContactMobileNumber");
            	// Integer fields use integerProperty and string fields use stringProperty,
            	// matching each field's declared type.
            	s.priority=JsonAccessor.integerProperty(o,"Priority");
            	s.quotationProcessed=JsonAccessor.integerProperty(o,"QuotationProcessed");
            	s.listingLimitsUsed=JsonAccessor.integerProperty(o,"ListingLimitsUsed");
            	s.paid=JsonAccessor.integerProperty(o,"Paid");
            	s.active=JsonAccessor.integerProperty(o,"Active");
            	s.deleted=JsonAccessor.integerProperty(o,"Deleted");
            	s.suspended=JsonAccessor.integerProperty(o,"Suspended");
            	s.withdrawalComplete=JsonAccessor.integerProperty(o,"WithdrawalComplete");
            	s.subscriptionType=JsonAccessor.integerProperty(o,"SubscriptionType");
            	s.paymentType=JsonAccessor.integerProperty(o,"PaymentType");
            	s.uploadLimit=JsonAccessor.integerProperty(o,"UploadLimit");
            	s.listingLimit=JsonAccessor.integerProperty(o,"ListingLimit");
            	// Money and percentage values such as VatAmount, DiscountPercentage and
            	// MonthlyAmount are kept as strings exactly as received, with no numeric parsing.
            	s.vatAmount=JsonAccessor.stringProperty(o,"VatAmount");
            	s.vatPercentage=JsonAccessor.stringProperty(o,"VatPercentage");
            	s.discountPercentage=JsonAccessor.stringProperty(o,"DiscountPercentage");
            	s.paymentReference=JsonAccessor.stringProperty(o,"PaymentReference");
            	s.monthlyAmount=JsonAccessor.stringProperty(o,"MonthlyAmount");
            	s.processedBy=JsonAccessor.stringProperty(o,"ProcessedBy");
            
                // Derives createdDateTime from the DateCreatedOn text that was just read.
                // getValueSafe passes "" rather than null to the parser when that value is null.
                s.setCreatedDateTime(AppUtils.parseDateTime(s.getDateCreatedOn().getValueSafe()));
                // Records are added in the array's order, so the list matches the order the server
                // sent.
                result.add(s);
            }
        } catch (Exception ex) { /* ignore */ }
        return result;
    }

    /** Maps a subscription type name to its code: 1 Express, 2 Standard, 0 otherwise. */
    public static int parseSubscriptionType(String v) {
        // Maps a type name to its code by trimmed, case-sensitive comparison. For example, "
        // Express " becomes 1, while "express" and "Premium" both become 0.
        try {
            if (v == null) { 
            	return 0; 
            	
            }
            // Trimming happens before the empty check, so a string of only spaces counts as empty
            // and gives 0.
            v = v.trim();
            if (v.isEmpty()) { 
            	return 0;
            }
            // Exact matches only: "Express" gives 1 and "Standard" gives 2. Any other text falls
            // through to 0.
            if (v.equals("Express")) { 
            	return 1;
            }
            	
            if (v.equals("Standard")) { 
            	return 2;
            } 
            return 0;
        } catch (Exception ex) {
            return 0;
        }
    }

    @Override
    public String toString() {
        // Text shown wherever the record is turned into a string. getValueSafe makes a null date
        // print as "Created On: " with nothing after it.
        return "Created On: " + dateCreatedOn.getValueSafe();
    }
}
