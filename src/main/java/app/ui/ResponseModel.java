package app.ui;

import javax.json.JsonArray;
import javax.json.JsonObject;

/**
 * A snapshot of a BackendClient's values, copied once in fromResponse. Later changes to the client
 * are not reflected in these fields.
 */
public class ResponseModel {

    private String status;
    private boolean loaded;
    private BackendClient response;
    private int pageNumber;
    private int pageCount;
    private JsonObject metadata;
    private JsonObject errorDetails;
    private boolean hasMore;
    private JsonArray items;
    private JsonArray messages;
    private JsonArray results;
    private String sessionToken;
    private String errorMessage;
    private String deviceId;
    private String timestamp;
    private String brandName;
    private String logoUrl;
    private int httpCode;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public BackendClient getResponse() {
        return response;
    }

    public void setResponse(BackendClient response) {
        this.response = response;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public JsonObject getMetadata() {
        return metadata;
    }

    /**
     * status is filled from getErrorCode, so that value is what gets compared with
     * "REQUEST_SUCCESSFUL".
     */
    public boolean isRequestSuccessful() {
        try {
            if (getStatus() == null) {
                return false;
            }
            return "REQUEST_SUCCESSFUL".equals(getStatus());
        } catch (Exception ex) {
            return false;
        }
    }

    public void setMetadata(JsonObject metadata) {
        this.metadata = metadata;
    }

    public JsonObject getErrorDetails() {
        return errorDetails;
    }

    public void setErrorDetails(JsonObject errorDetails) {
        this.errorDetails = errorDetails;
    }

    protected boolean isHasMore() {
        return hasMore;
    }

    protected void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public JsonArray getItems() {
        return items;
    }

    public void setItems(JsonArray items) {
        this.items = items;
    }

    public JsonArray getMessages() {
        return messages;
    }

    public void setMessages(JsonArray messages) {
        this.messages = messages;
    }

    public JsonArray getResults() {
        return results;
    }

    public void setResults(JsonArray results) {
        this.results = results;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    /**
     * A null response returns null, and so does any exception. loaded is set only after
     * populateFromResponse and comes from response.isSuccess().
     */
    public static ResponseModel fromResponse(BackendClient response) {
        ResponseModel result = new ResponseModel();
        try {
            if (response == null) {
                return null;
            }
            result.setResponse(response);
            result.populateFromResponse();
            result.setLoaded(response.isSuccess());
            return result;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * The field names do not match the getters they come from. pageNumber comes from getAttempts,
     * pageCount from getReturnStatus, hasMore from isSuccess, errorMessage from getSupport,
     * httpCode from getLastInsertId and status from getErrorCode. Failures are swallowed, so
     * an exception partway through leaves the later fields at their defaults.
     */
    protected void populateFromResponse() {
        try {
            this.pageNumber = getResponse().getAttempts();
            this.pageCount = getResponse().getResponseCode();
            this.metadata = getResponse().getResponse();
            this.errorDetails = getResponse().getExtras();
            this.hasMore = getResponse().isSuccess();
            this.items = getResponse().getData();
            this.messages = getResponse().getErrorMessages();
            this.results = getResponse().getDeveloperErrorMessages();
            this.sessionToken = getResponse().getSession();
            this.errorMessage = getResponse().getSupport();
            this.deviceId = getResponse().getDeclaimer();
            this.timestamp = getResponse().getTimestamp();
            this.brandName = getResponse().getReference();
            this.logoUrl = getResponse().getDescription();
            this.httpCode = getResponse().getLastInsertId();
            this.status = getResponse().getErrorCode();
        } catch (Exception ex) {
            System.out.println("Model.Action.cleanUpResult()");
        }
    }

    /**
     * A null list and an empty list both count as having no items.
     */
    public boolean hasItems() {
        if (getItems() == null) {
            return false;
        } else {
            return !getItems().isEmpty();
        }
    }

    public boolean hasSingleItem() {
        if (getItems() == null) {
            return false;
        } else {
            return (getItems().size() == 1);
        }
    }

}
