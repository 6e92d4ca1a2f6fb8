/*
 * Models one user account as JavaFX properties and exchanges it with the server. login sends the
 * username, password and device ID with the account/AccountLogin route through a SearchTask. It
 * then turns the task client's JSON array into accounts with fromJsonArray and keeps only the
 * first. fromJsonArray starts each account from the constructor's defaults and overwrites the
 * fields the reply carries. buildCredentials works on an existing instance, hashing its email and
 * password with a fresh random session key and the local user name.
 */
package app.ui;

import app.Main;

import java.sql.Connection;
import java.util.LinkedHashMap;
import java.util.UUID;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonValue;

public class Account {
	/**
	 * Each property is created once in initProperties with an empty string, 0 or false, so a
	 * getter returns null only if a setter or JsonAccessor has supplied null.
	 */
	private StringProperty userId;
	private StringProperty accountId;
	private StringProperty fullName;
	private StringProperty username;
	private StringProperty emailAddress;
	private StringProperty internationalMobileNumber;
	private StringProperty password;
	private IntegerProperty mobileNumberValidated;
	private IntegerProperty emailAddressValidated;
	private IntegerProperty active;
	private IntegerProperty suspended;
	private IntegerProperty blocked;
	private IntegerProperty deleted;
	private IntegerProperty valid;
	private BooleanProperty loggedIn;
	/**
	 * Neither the constructor nor fromJsonArray sets this, so it stays null until setDbConnection
	 * is called.
	 */
	private Connection dbConnection;


	public BooleanProperty getLoggedIn() {
		return loggedIn;
	}

	/**
	 * Each setter swaps in a new property object rather than changing the value, so listeners and
	 * bindings attached to the old object stay on it and never see the new one.
	 */
	public void setLoggedIn(BooleanProperty loggedIn) {
		this.loggedIn = loggedIn;
	}

	public StringProperty getUsername() {
		return username;
	}

	public void setUsername(StringProperty username) {
		this.username = username;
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

	public StringProperty getFullName() {
		return fullName;
	}

	public void setFullName(StringProperty fullName) {
		this.fullName = fullName;
	}

	public StringProperty getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(StringProperty emailAddress) {
		this.emailAddress = emailAddress;
	}

	public StringProperty getInternationalMobileNumber() {
		return internationalMobileNumber;
	}

	public void setInternationalMobileNumber(StringProperty internationalMobileNumber) {
		this.internationalMobileNumber = internationalMobileNumber;
	}

	public StringProperty getPassword() {
		return password;
	}

	public void setPassword(StringProperty password) {
		this.password = password;
	}

	public IntegerProperty getMobileNumberValidated() {
		return mobileNumberValidated;
	}

	public void setMobileNumberValidated(IntegerProperty mobileNumberValidated) {
		this.mobileNumberValidated = mobileNumberValidated;
	}

	public IntegerProperty getEmailAddressValidated() {
		return emailAddressValidated;
	}

	public void setEmailAddressValidated(IntegerProperty emailAddressValidated) {
		this.emailAddressValidated = emailAddressValidated;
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

	public IntegerProperty getBlocked() {
		return blocked;
	}

	public void setBlocked(IntegerProperty blocked) {
		this.blocked = blocked;
	}

	public IntegerProperty getDeleted() {
		return deleted;
	}

	public void setDeleted(IntegerProperty deleted) {
		this.deleted = deleted;
	}

	public IntegerProperty getValid() {
		return valid;
	}

	public void setValid(IntegerProperty valid) {
		this.valid = valid;
	}

	public Connection getDbConnection() {
		return dbConnection;
	}

	public void setDbConnection(Connection dbConnection) {
		this.dbConnection = dbConnection;
	}

	public Account() {
		initProperties();
	}

	/**
	 * Being final, this method cannot be overridden by a subclass while the constructor is still
	 * running.
	 */
	protected final void initProperties() {
		try {
			userId = new SimpleStringProperty("");
			accountId = new SimpleStringProperty("");
			fullName = new SimpleStringProperty("");
			username = new SimpleStringProperty("");
			emailAddress = new SimpleStringProperty("");
			internationalMobileNumber = new SimpleStringProperty("");
			password = new SimpleStringProperty("");
			mobileNumberValidated = new SimpleIntegerProperty(0);
			emailAddressValidated = new SimpleIntegerProperty(0);
			active = new SimpleIntegerProperty(0);
			suspended = new SimpleIntegerProperty(0);
			blocked = new SimpleIntegerProperty(0);
			deleted = new SimpleIntegerProperty(0);
			valid = new SimpleIntegerProperty(0);
			loggedIn = new SimpleBooleanProperty(false);
		} catch (Exception e) {
		}
	}

	/**
	 * UUID.randomUUID gives a 36-character string with four hyphens; removing them leaves 32
	 * hexadecimal characters, used as the session key.
	 */
	public String randomToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * Each call draws a new session key, so two calls on the same account give different session,
	 * signature and device keys even with the same email and password.
	 */
	public LinkedHashMap<String, String> buildCredentials() {
		String deviceName = System.getProperty("user.name");
		String sessionKey = randomToken();
		// The empty string adds nothing: the input is the user name followed directly by the
		// session key, so user name "u1" and key "k9" hash "u1k9".
		String signatureKey = AppUtils.sha1Hex(deviceName + "" + sessionKey);
		String email = AppUtils.getSafeValue(getEmailAddress());
		String pass = AppUtils.getSafeValue(getPassword());
		// The input is session key, user name, email, password in that order; reordering them
		// gives a different input and so a different device key.
		String deviceKey = AppUtils.sha256Hex(sessionKey + deviceName
				+ email
				+ pass);
		// A LinkedHashMap keeps insertion order, so iterating the result yields email, password,
		// device_key, session_key, signature_key in that order.
		return new LinkedHashMap<String, String>() {
			{
				put("email", email);
				put("password", pass);
				put("device_key", deviceKey);
				put("session_key", sessionKey);
				put("signature_key", signatureKey);
			}
		};
	}

	public ApiResponse buildLoginRequest(Main application) {
		String email = AppUtils.getSafeValue(this.getEmailAddress());
		String password = AppUtils.getSafeValue(this.getPassword());
		LinkedHashMap<String, String> credentials = new LinkedHashMap<String, String>() {
			{
				put("SERVER_REQUEST_CONTROLLER", "user");
				put("SERVER_CONTROLLER_METHOD", "UserLogin");
				put("email", email);
				put("password", password);
			}

		};
		return null;
	}

	/**
	 * Returns null when the search reports failure, when the reply yields no account, or on any
	 * exception, which is printed; callers must check for null.
	 */
	public static Account login(Main application, String username, String password, String deviceId){
		try {

			LinkedHashMap<String, String> credentials = new LinkedHashMap<String, String>() {
				{
					// String concatenation turns a null argument into the text "null" rather than
					// an empty value.
					put("Username", "" + username);
					put("Password", "" + password);
					put("DeviceID", "" + deviceId);
				}
			};
			LinkedHashMap<String, String> routeInfo = new LinkedHashMap<String, String>() {
				{
					put("controller", "account");
					put("action", "AccountLogin");
				}
			};
			SearchTask searchTask = new SearchTask(routeInfo, credentials, null, application);
			boolean result = searchTask.searchByName();
			if (result == false) {
				return null;
			}
			JsonArray jsonArray = searchTask.getClient().getData();
			ObservableList<Account> accounts = fromJsonArray(jsonArray);
			if (accounts == null || accounts.isEmpty()) {
				return null;
			}
			// Only the first account is used; any further entries in the reply are ignored.
			return accounts.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Never returns null: a null or empty array gives an empty list, and an exception while
	 * reading stops the loop and returns the accounts already added.
	 */
	public static ObservableList<Account> fromJsonArray(JsonArray jsonArray) {
		ObservableList<Account> list = FXCollections.observableArrayList();
		try {
			if(jsonArray == null || jsonArray.isEmpty()){
				return list;
			}
			for (JsonValue value : jsonArray) {
				// A non-object element throws ClassCastException here, which ends the loop through
				// the catch below.
				JsonObject object = (JsonObject) value;
				Account instance = new Account();
				// username, password and loggedIn are not read from the JSON and keep the
				// constructor's empty and false defaults.
				instance.userId = JsonAccessor.stringProperty(object, "UserID");
				instance.accountId = JsonAccessor.stringProperty(object, "AccountID");
				instance.fullName = JsonAccessor.stringProperty(object, "Fullname");
				instance.emailAddress = JsonAccessor.stringProperty(object, "EmailAddress");
				instance.internationalMobileNumber = JsonAccessor.stringProperty(object, "InternationalMobileNumber");
				instance.mobileNumberValidated = JsonAccessor.integerProperty(object, "MobileNumberValidated");
				instance.emailAddressValidated = JsonAccessor.integerProperty(object, "EmailAddressValidated");
				instance.active = JsonAccessor.integerProperty(object, "Active");
				instance.suspended = JsonAccessor.integerProperty(object, "Suspended");
				instance.blocked = JsonAccessor.integerProperty(object, "Blocked");
				instance.deleted = JsonAccessor.integerProperty(object, "Deleted");
				instance.valid = JsonAccessor.integerProperty(object, "Valid");

				list.add(instance);
			}
		} catch (Exception e) {
		}
		return list;
	}

}
