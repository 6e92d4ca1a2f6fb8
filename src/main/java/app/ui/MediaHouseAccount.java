/*
 * Holds one media house account as JavaFX properties and reaches the remote service through
 * SearchTask, with each call built from a controller and action pair plus a map of request fields.
 * addNewMediaHouse copies its arguments onto a MediaHouse and lets that object save itself, while
 * submitMediaHouse posts this object's own id, name and adder to AddMediaHouse. fetchMediaHouse
 * signs in and keeps the resulting Account, which checkAuthentication then hands to the client as
 * its credentials, so fetchMediaHouse must succeed first. Every call turns an exception into
 * false, except fetchMediaHouse, which returns whatever mediaHouse held.
 */
package app.ui;

import app.Main;

import java.util.LinkedHashMap;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class MediaHouseAccount {

    private StringProperty accountId;
    private StringProperty accountName;
    private IntegerProperty mediaType;
    private IntegerProperty priority;
    private IntegerProperty status;
    private IntegerProperty rank;
    private IntegerProperty tier;
    private StringProperty description;
    private StringProperty region;
    private StringProperty addedBy;
    private CountryModel contact;
    private Account mediaHouse;

    /**
     * accountId is created with no initial value, so its get returns null, while the other text
     * properties start as "". contact is not set here and stays null. The method is final because
     * the constructor calls it.
     */
    protected final void initProperties() {
        try {
            accountId = new SimpleStringProperty();
            accountName = new SimpleStringProperty("");
            addedBy = new SimpleStringProperty("");
            description = new SimpleStringProperty("");
            region = new SimpleStringProperty("");
            mediaType = new SimpleIntegerProperty(0);
            priority = new SimpleIntegerProperty(0);
            status = new SimpleIntegerProperty(0);
            rank = new SimpleIntegerProperty(0);
            tier = new SimpleIntegerProperty(0);
            // A fresh object starts with no signed-in account; fetchMediaHouse sets one.
            mediaHouse = null;

        } catch (Exception ex) {
        }
    }

    public MediaHouseAccount() {
        initProperties();
    }

    public StringProperty getAccountId() {
        return accountId;
    }

    public void setAccountId(StringProperty accountId) {
        this.accountId = accountId;
    }

    public StringProperty getAccountName() {
        return accountName;
    }

    public void setAccountName(StringProperty accountName) {
        this.accountName = accountName;
    }

    public IntegerProperty getMediaType() {
        return mediaType;
    }

    public void setMediaType(IntegerProperty mediaType) {
        this.mediaType = mediaType;
    }

    public IntegerProperty getPriority() {
        return priority;
    }

    public void setPriority(IntegerProperty priority) {
        this.priority = priority;
    }

    public IntegerProperty getStatus() {
        return status;
    }

    public void setStatus(IntegerProperty status) {
        this.status = status;
    }

    public IntegerProperty getRank() {
        return rank;
    }

    public void setRank(IntegerProperty rank) {
        this.rank = rank;
    }

    public IntegerProperty getTier() {
        return tier;
    }

    public void setTier(IntegerProperty tier) {
        this.tier = tier;
    }

    public StringProperty getDescription() {
        return description;
    }

    public void setDescription(StringProperty description) {
        this.description = description;
    }

    public StringProperty getRegion() {
        return region;
    }

    public void setRegion(StringProperty region) {
        this.region = region;
    }

    public StringProperty getAddedBy() {
        return addedBy;
    }

    public void setAddedBy(StringProperty addedBy) {
        this.addedBy = addedBy;
    }

    public CountryModel getContact() {
        return contact;
    }

    public void setContact(CountryModel contact) {
        this.contact = contact;
    }

    public Account getMediaHouse() {
        return mediaHouse;
    }

    public void setMediaHouse(Account mediaHouse) {
        this.mediaHouse = mediaHouse;
    }

    public boolean isActive() {
        return false;
    }

    /**
     * Copies the given values onto a new MediaHouse and delegates the save to it. Any exception
     * is printed and reported as false.
     */
    public boolean addNewMediaHouse(Main main, String countryId, String accountId, String accountName, String address, String countryCode, String countryName, String continentId, String website, String email, String phone, String registrationNumber, String isActive, String addedBy) {
        try {
            MediaHouse registeredMediaHouse = new MediaHouse();

            // continentId is not copied either.
            registeredMediaHouse.getCountryId().setValue(countryId);
            // MediaHouse holds no account id, country code or name, nor registration number, and
            // AddMediaHouse does not take them.
            registeredMediaHouse.getName().setValue(accountName);
            registeredMediaHouse.getPhysicalAddress().setValue(address);
            registeredMediaHouse.getWebsite().setValue(website);
            registeredMediaHouse.getEmail().setValue(email);
            registeredMediaHouse.getTelephone().setValue(phone);
            // isActive arrives as text, for example "1", and is parsed into the integer active
            // flag.
            registeredMediaHouse.getActive().setValue(CommonUtils.safeParseInt(isActive));
            registeredMediaHouse.getAddedBy().setValue(addedBy);

            // The outcome of the save is exactly what MediaHouse.addMediaHouse returns.
            return registeredMediaHouse.addMediaHouse(main);

        } catch (Exception ex) {
            System.out.println("Account addNewMediaHouse ==> : Item added." + ex);
            ex.printStackTrace();
            return false;
        }
    }

    public boolean submitMediaHouse(Main main) {

        try {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>() {
                {
                    // With accountId never set, get returns null and the text "null" is sent.
                    put("AccountID", "" + accountId.get());
                    put("Name", "" + accountName.get());
                    put("AddedBy", "" + getAddedBy().get());
                }
            };

            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>() {
                {
                    put("controller", "admin");
                    put("action", "AddMediaHouse");
                }
            };

            // Sends only the three fields above. The other properties, such as region, tier and
            // rank, are not part of this request.
            SearchTask task = new SearchTask(map, params, null, main);
            return task.searchByName();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * If login throws, mediaHouse keeps its previous value, and that value is returned. A null
     * result from login clears it.
     */
    public Account fetchMediaHouse(Main main, String username, String password, String deviceId) {
        try {
            mediaHouse = Account.login(main, username, password, deviceId);
            if (mediaHouse != null) {
                // The plain password is put back on the returned Account because
                // checkAuthentication hands this account to the client for its Username and
                // Password.
                mediaHouse.getPassword().setValue(password);
            }
        } catch (Exception e) {
        }
        return mediaHouse;
    }

    /**
     * Posts no fields at all; the check rests only on the credentials taken from the account that
     * fetchMediaHouse stored.
     */
    public boolean checkAuthentication(Main main) {

        try {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>() {
                {
                }
            };

            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>() {
                {
                    put("controller", "account");
                    put("action", "CheckAuthenticationDetails");
                }
            };

            SearchTask task = new SearchTask(map, params, null, main);
            // The account signed in by fetchMediaHouse gives the client its Username and Password.
            task.getClient().setCredentials(getMediaHouse());
            return task.searchByName();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Static, so no instance state is involved. It targets the same endpoint as
     * DeviceRegistration.requestDeviceRegistration but with its own field names, such as
     * EmailAddress, and the department argument goes out under DeviceName.
     */
    public static boolean requestAccountCreation(Main main, String emailAddress, String countryId, String signature, String department, String description, String addedBy) {

        try {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>() {
                {
                    put("EmailAddress", "" + emailAddress);
                    put("CountryID", "" + countryId);
                    put("Signature", "" + signature);
                    put("DeviceName", "" + department);
                    put("Description", "" + description);
                    put("AddedBy", "" + addedBy);
                }
            };

            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>() {
                {
                    put("controller", "Desktop");
                    put("action", "AccountCreationUsingEmailAddress");
                }
            };

            SearchTask task = new SearchTask(map, params, null, main);
            // Returns the reply from searchByName directly; unlike the device flow, no email check
            // runs before sending.
            return task.searchByName();
        } catch (Exception e) {
            return false;
        }
    }
}
