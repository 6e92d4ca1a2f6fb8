/*
 * Wraps the result a BackendClient holds after a request. fromSource stores the client, then
 * copyFields reads each of its getters into this object's fields, and fromSource sets loaded from
 * the client's success flag. Callers then read plain getters, and isSuccessful checks the copied
 * status. The fields are read once, so later changes to the client show up only through getSource,
 * unless copyFields runs again.
 */
package app.ui;

import javax.json.JsonArray;
import javax.json.JsonObject;

public class ApiResponse {

	/**
	 * fromSource sets this to the same value as success, which is protected, so code outside the
	 * package reads it through getLoaded.
	 */
	private boolean loaded;
	private int attempts;
	private int responseCode;
	private JsonObject metadata;

	private JsonObject extras;

	private boolean success;

	private JsonArray items;
	private JsonArray errorMessages;
	/**
	 * Holds the client's error code rather than a text message; isSuccessful tests this value.
	 */
	private String status;
	private JsonArray developerErrorMessages;
	private String description;
	private String support;
	private String declaimer;
	private String reference;
	private String session;
	private String timestamp;
	private int lastInsertId;
	/**
	 * copyFields reads every field through this reference, so it must be non-null before that
	 * call.
	 */
	private BackendClient source;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean getLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public BackendClient getSource() {
		return source;
	}

	public void setSource(BackendClient source) {
		this.source = source;
	}

	public int getAttempts() {
		return attempts;
	}

	public void setAttempts(int attempts) {
		this.attempts = attempts;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public JsonObject getMetadata() {
		return metadata;
	}

	/**
	 * Status comes from the client's getErrorCode and must equal "REQUEST_SUCCESSFUL"
	 * exactly. Null or any other value counts as failure.
	 */
	public boolean isSuccessful() {
		try {
			if (getStatus() == null)
				return false;
			return ("REQUEST_SUCCESSFUL".equals(getStatus()));
		} catch (Exception e) {
		}
		return false;
	}

	public void setMetadata(JsonObject metadata) {
		this.metadata = metadata;
	}

	public JsonObject getExtras() {
		return extras;
	}

	public void setExtras(JsonObject extras) {
		this.extras = extras;
	}

	protected boolean getSuccess() {
		return success;
	}

	protected void setSuccess(boolean success) {
		this.success = success;
	}

	public JsonArray getItems() {
		return items;
	}

	public void setItems(JsonArray items) {
		this.items = items;
	}

	public JsonArray getErrorMessages() {
		return errorMessages;
	}

	public void setErrorMessages(JsonArray errorMessages) {
		this.errorMessages = errorMessages;
	}

	public JsonArray getDeveloperErrorMessages() {
		return developerErrorMessages;
	}

	public void setDeveloperErrorMessages(JsonArray developerErrorMessages) {
		this.developerErrorMessages = developerErrorMessages;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSupport() {
		return support;
	}

	public void setSupport(String support) {
		this.support = support;
	}

	public String getDeclaimer() {
		return declaimer;
	}

	public void setDeclaimer(String declaimer) {
		this.declaimer = declaimer;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public int getLastInsertId() {
		return lastInsertId;
	}

	public void setLastInsertId(int lastInsertId) {
		this.lastInsertId = lastInsertId;
	}

	/**
	 * Returns null in two cases: the source is null, or any getter throws while copying. Callers
	 * must check for null before use. The object built on the next line is simply dropped in both
	 * cases.
	 */
	public static ApiResponse fromSource(BackendClient source) {
		ApiResponse response = new ApiResponse();
		try {
			if (source == null)
				return null;
			// Must come before copyFields, which reads through getSource. In the other order the
			// first getter call throws NullPointerException, and the catch below turns that into a
			// null result.
			response.setSource(source);
			response.copyFields();
			// Both loaded and success take the same getSuccess value.
			response.setLoaded(source.getSuccess());
			return response;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Requires the source to be set first.
	 */
	protected void copyFields() {
		this.attempts = getSource().getAttempts();
		this.responseCode = getSource().getResponseCode();
		// Metadata is the client's whole response object, not a separate block.
		this.metadata = getSource().getResponse();
		this.extras = getSource().getExtras();
		this.success = getSource().getSuccess();
		// Items map to the client's data array, the same array SearchTask.getResults returns.
		this.items = getSource().getData();
		this.errorMessages = getSource().getErrorMessages();
		this.developerErrorMessages = getSource().getDeveloperErrorMessages();
		this.description = getSource().getDescription();
		this.support = getSource().getSupport();
		this.declaimer = getSource().getDeclaimer();
		this.reference = getSource().getReference();
		this.session = getSource().getSession();
		this.timestamp = getSource().getTimestamp();
		this.lastInsertId = getSource().getLastInsertId();
		// Status is copied from the error code, so a successful request depends on that code being
		// set to the success value.
		this.status = getSource().getErrorCode();
	}

}
