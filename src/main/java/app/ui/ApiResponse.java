package app.ui;

import javax.json.JsonArray;
import javax.json.JsonObject;

/**
 * Response view of a BackendClient. fromSource copies the values once, so later changes to the
 * client's fields are not seen here. Json values still share the client's instances.
 */
public class ApiResponse {

	private boolean paged;
	private int pageIndex;
	private int pageSize;
	private JsonObject metadata;

	private JsonObject errors;

	private boolean hasNext;

	private JsonArray items;
	private JsonArray links;
	private String status;
	private JsonArray warnings;
	private String nextToken;
	private String previousToken;
	private String requestId;
	private String message;
	private String code;
	private String timestamp;
	private int totalCount;
	private BackendClient source;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean getPaged() {
		return paged;
	}

	public void setPaged(boolean paged) {
		this.paged = paged;
	}

	public BackendClient getSource() {
		return source;
	}

	public void setSource(BackendClient source) {
		this.source = source;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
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

	public JsonObject getErrors() {
		return errors;
	}

	public void setErrors(JsonObject errors) {
		this.errors = errors;
	}

	protected boolean getHasNext() {
		return hasNext;
	}

	protected void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	public JsonArray getItems() {
		return items;
	}

	public void setItems(JsonArray items) {
		this.items = items;
	}

	public JsonArray getLinks() {
		return links;
	}

	public void setLinks(JsonArray links) {
		this.links = links;
	}

	public JsonArray getWarnings() {
		return warnings;
	}

	public void setWarnings(JsonArray warnings) {
		this.warnings = warnings;
	}

	public String getNextToken() {
		return nextToken;
	}

	public void setNextToken(String nextToken) {
		this.nextToken = nextToken;
	}

	public String getPreviousToken() {
		return previousToken;
	}

	public void setPreviousToken(String previousToken) {
		this.previousToken = previousToken;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	/**
	 * Returns null for a null source or when any getter throws, so a partly filled response is
	 * never returned.
	 */
	public static ApiResponse fromSource(BackendClient source) {
		ApiResponse response = new ApiResponse();
		try {
			if (source == null)
				return null;
			response.setSource(source);
			response.copyFields();
			// Both paged and hasNext take the same getSuccess value.
			response.setPaged(source.getSuccess());
			return response;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Fields do not follow the source getters' names. For example, pageSize holds
	 * getResponseCode, links holds getErrorMessages, and totalCount holds getLastInsertId. Check
	 * this list before relying on a getter's name. Requires the source to be set first.
	 */
	protected void copyFields() {
		this.pageIndex = getSource().getAttempts();
		this.pageSize = getSource().getResponseCode();
		this.metadata = getSource().getResponse();
		this.errors = getSource().getExtras();
		this.hasNext = getSource().getSuccess();
		this.items = getSource().getData();
		this.links = getSource().getErrorMessages();
		this.warnings = getSource().getDeveloperErrorMessages();
		this.nextToken = getSource().getDescription();
		this.previousToken = getSource().getSupport();
		this.requestId = getSource().getDeclaimer();
		this.message = getSource().getReference();
		this.code = getSource().getSession();
		this.timestamp = getSource().getTimestamp();
		this.totalCount = getSource().getLastInsertId();
		this.status = getSource().getErrorCode();
	}

}
