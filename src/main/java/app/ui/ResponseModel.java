/*
 * Holds the outcome of a backend call as plain properties copied from a BackendClient.
 * fromResponse is the entry point: it stores the client, copies its values through
 * populateFromResponse, then sets loaded from the client's success flag. Callers then ask
 * isRequestSuccessful, which compares the copied status, and hasItems or hasSingleItem about the
 * data array.
 */
package app.ui;

import javax.json.JsonArray;
import javax.json.JsonObject;

public class ResponseModel {

    private String status;
    /**
     * Set in fromResponse from the client's isSuccess after the copy step, so it is filled even
     * when that step stopped partway.
     */
    private boolean loaded;
    /**
     * The source client; populateFromResponse reads every value through it, so it must be set
     * first.
     */
    private BackendClient response;
    private int attempts;
    private int responseCode;
    /**
     * Filled from the client's getResponse.
     */
    private JsonObject metadata;
    private JsonObject extras;
    private boolean success;
    /**
     * Filled from the client's getData.
     */
    private JsonArray items;
    private JsonArray errorMessages;
    private JsonArray developerErrorMessages;
    private String session;
    private String support;
    private String declaimer;
    private String timestamp;
    private String reference;
    private String description;
    private int lastInsertId;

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
     * status is filled from getErrorCode, so that value is what gets compared with
     * "REQUEST_SUCCESSFUL".
     */
    public boolean isRequestSuccessful() {
        try {
            if (getStatus() == null) {
                return false;
            }
            // Exact, case-sensitive match; any other code gives false.
            return "REQUEST_SUCCESSFUL".equals(getStatus());
        } catch (Exception ex) {
            return false;
        }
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

    protected boolean isSuccess() {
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

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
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

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getLastInsertId() {
        return lastInsertId;
    }

    public void setLastInsertId(int lastInsertId) {
        this.lastInsertId = lastInsertId;
    }

    public static ResponseModel fromResponse(BackendClient response) {
        ResponseModel result = new ResponseModel();
        try {
            // A null client yields null rather than an empty model, so callers must check the
            // result.
            if (response == null) {
                return null;
            }
            result.setResponse(response);
            // Must follow setResponse, since the copy step reads through getResponse.
            result.populateFromResponse();
            result.setLoaded(response.isSuccess());
            return result;
        } catch (Exception ex) {
            // Reached when the client's isSuccess throws; the copy step catches its own
            // exceptions.
            return null;
        }
    }

    /**
     * status comes from getErrorCode. Failures are swallowed, so
     * an exception partway through leaves the later fields at their defaults.
     */
    protected void populateFromResponse() {
        try {
            this.attempts = getResponse().getAttempts();
            this.responseCode = getResponse().getResponseCode();
            this.metadata = getResponse().getResponse();
            this.extras = getResponse().getExtras();
            this.success = getResponse().isSuccess();
            this.items = getResponse().getData();
            this.errorMessages = getResponse().getErrorMessages();
            this.developerErrorMessages = getResponse().getDeveloperErrorMessages();
            this.session = getResponse().getSession();
            this.support = getResponse().getSupport();
            this.declaimer = getResponse().getDeclaimer();
            this.timestamp = getResponse().getTimestamp();
            this.reference = getResponse().getReference();
            this.description = getResponse().getDescription();
            this.lastInsertId = getResponse().getLastInsertId();
            // Status is copied last, so an exception at any earlier getter leaves it null and
            // isRequestSuccessful false.
            this.status = getResponse().getErrorCode();
        } catch (Exception ex) {
            System.out.println("Model.Action.cleanUpResult()");
        }
    }

    public boolean hasItems() {
        // A null array and an empty array both count as no items.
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
            // True only for exactly one element; null gives false.
            return (getItems().size() == 1);
        }
    }

}
