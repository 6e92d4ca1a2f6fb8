/*
 * Sends JSON POST requests to a backend whose URL path is built from request parameter values,
 * then unpacks the reply into fields on this object. The send methods first store the caller's
 * parameters, authentication map and uploads in fields, because buildEndpointUrl, buildAuthParams
 * and buildUploads read those fields rather than arguments. The reply text is parsed, its nested
 * "Response" object replaces the response field, and typed getters pull Code, Success,
 * ErrorMessages, Data and other entries from it. Results, errors and the session key stay on the
 * instance, so a second request on the same instance overwrites the first one's results. Static
 * helpers convert javax.json values to plain Java maps and lists and reduce text to printable
 * ASCII.
 */
package app.ui;

import app.Main;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonNumber;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonReader;
import javax.json.JsonString;
import javax.json.JsonValue;

public class BackendClient {

    /**
     * Volatile, so each new connection a send method assigns to this public field is visible to
     * other threads that read it.
     */
    public volatile HttpURLConnection connection;

    private Main main;
    private String baseUrl;
    /**
     * Set by the send methods and sent as the Authorization header only when non-null; the
     * constructor starts it as null.
     */
    private String authToken;
    private String label = "";
    private String reason = "";
    private String hash = "";
    private int attempts;
    /**
     * Holds the HTTP status right after a request, then parseResponse overwrites it with the
     * reply's "Code" entry, or 0 when that entry is absent.
     */
    private int responseCode;
    /**
     * The whole reply text as read, kept unchanged after the response field is narrowed to the
     * inner object.
     */
    private String rawResponse = "";
    /**
     * Replaced by a fresh random UUID on every buildAuthParams call, so after a send it holds the
     * key used in that request's SessionID.
     */
    private String sessionKey = "";
    /**
     * After parseResponse this holds the inner "Response" object, not the whole reply; every
     * get*Field helper and buildExtras read from it.
     */
    public JsonObject response;
    private boolean success;
    public JsonArray data;
    private JsonArray errorMessages;
    private String errorCode;
    private JsonArray developerErrorMessages;
    private String description;
    private String support;
    private String declaimer;
    private String reference;
    private String session;
    private String timestamp;
    private int lastInsertId;
    private JsonObject extras;
    /**
     * Null until addErrorMessage creates it on first use; clearErrorLog does nothing while it is
     * null.
     */
    private ArrayList<String> errorLog;
    /**
     * True makes buildUrlPath append paths as given; false passes them through PathEncoder first.
     */
    private boolean useRawPath = true;
    /**
     * Files whose Base64 content goes into the "uploads" object of the request body; the send
     * methods replace this list with the caller's list.
     */
    private ObservableList<UploadFile> uploads;
    private LinkedHashMap<String, String> parameters;
    private LinkedHashMap<String, String> authentication;

    private final String userAgent = "Java 17.0.1 2021-10-19 LTS";
    private final String acceptLanguage = "en-US,en;q=0.5";

    /**
     * Static and public, so a change here is seen by every instance.
     */
    public static String controllerName = "Controller";
    public static String methodName = "Method";
    private URL endpointUrl = null;
    private DataOutputStream outputStream = null;
    private String requestBody = null;
    /**
     * Arrays.asList gives a fixed-size list: set works on it, while add or remove throw
     * UnsupportedOperationException.
     */
    private List<String> anonymousRequests = Arrays.asList(new String[]{"UserLogin", "SignupSessionRequest", "RegisterUser"});
    /**
     * When set, buildAuthParams adds its email address and password as Username and Password; null
     * leaves those two keys out.
     */
    private Account credentials;

    /**
     * Returns the key from the most recent buildAuthParams call, or "" before any request was
     * built.
     */
    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public Account getCredentials() {
        return credentials;
    }

    public void setCredentials(Account credentials) {
        this.credentials = credentials;
    }

    /**
     * Any exception is swallowed; baseUrl is read before uploads is created, so a failure in
     * AppPaths leaves both baseUrl and uploads null.
     */
    public BackendClient(Main main) {
        try {
            this.main = main;
            this.authToken = null;
            this.baseUrl = AppPaths.getApiBaseUrl();
            this.uploads = FXCollections.observableArrayList();

            resetCredentials();

        } catch (Exception e) {

        }
    }

    /**
     * Final, so the constructor's call to it cannot run a subclass override.
     */
    final protected void resetCredentials() {
        try {
            this.credentials = null;
        } catch (Exception e) {
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public LinkedHashMap<String, String> getParameters() {
        return parameters;
    }

    public void setParameters(LinkedHashMap<String, String> parameters) {
        this.parameters = parameters;
    }

    public LinkedHashMap<String, String> getAuthentication() {
        return authentication;
    }

    public void setAuthentication(LinkedHashMap<String, String> authentication) {
        this.authentication = authentication;
    }

    public List<String> getAnonymousRequests() {
        return anonymousRequests;
    }

    public void setAnonymousRequests(List<String> anonymousRequests) {
        this.anonymousRequests = anonymousRequests;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public Main getMain() {
        return main;
    }

    public void setMain(Main main) {
        this.main = main;
    }

    public ObservableList<UploadFile> getUploads() {
        return uploads;
    }

    public void setUploads(ObservableList<UploadFile> uploads) {
        this.uploads = uploads;
    }

    public DataOutputStream requestStream = null;

    public JsonArray getDeveloperErrorMessages() {
        return developerErrorMessages;
    }

    public boolean isSuccess() {
        return getSuccess();
    }

    public void setDeveloperErrorMessages(JsonArray developerErrorMessages) {
        this.developerErrorMessages = developerErrorMessages;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public boolean getUseRawPath() {
        return useRawPath;
    }

    public void setUseRawPath(boolean useRawPath) {
        this.useRawPath = useRawPath;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public int getAttempts() {
        return attempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public int getResponseCode() {
        return this.responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    protected boolean getSuccess() {
        return success;
    }

    protected void setSuccess(boolean success) {
        this.success = success;
    }

    public JsonArray getData() {
        return data;
    }

    public void setData(JsonArray data) {
        this.data = data;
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

    public int getLastInsertId() {
        return lastInsertId;
    }

    public void setLastInsertId(int lastInsertId) {
        this.lastInsertId = lastInsertId;
    }

    public JsonObject getExtras() {
        return extras;
    }

    public void setExtras(JsonObject extras) {
        this.extras = extras;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public JsonArray getErrorMessages() {
        return errorMessages;
    }

    public void setErrorMessages(JsonArray errorMessages) {
        this.errorMessages = errorMessages;
    }

    public HttpURLConnection getConnection() {
        return connection;
    }

    public void setConnection(HttpURLConnection connection) {
        this.connection = connection;
    }

    public JsonObject getResponse() {
        return response;
    }

    public void setResponse(JsonObject response) {
        this.response = response;
    }

    /**
     * Alias accessors for the same baseUrl field; buildEndpointUrl and buildUrlPath go through
     * these, so setting either name changes both.
     */
    public String getBaseUrlAlias() {
        return baseUrl;
    }

    public void setBaseUrlAlias(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public ArrayList<String> getErrorLog() {
        return errorLog;
    }

    public void setErrorLog(ArrayList<String> errorLog) {
        this.errorLog = errorLog;
    }

    /**
     * Empties the existing list in place, so a list obtained earlier from getErrorLog is emptied
     * too; success is not reset here.
     */
    protected void clearErrorLog() {
        if (null != getErrorLog()) {
            getErrorLog().clear();
        }
    }

    /**
     * Issues a plain GET to the default API address and counts only an exact 200 as reachable; a
     * 204, a 404 or any IOException, including an unknown host, gives false.
     */
    public boolean isReachable() {
        try {
            URL url = new URL(AppPaths.getDefaultApiUrl());
            HttpURLConnection urlConnect = (HttpURLConnection) url.openConnection();
            try {
                return urlConnect.getResponseCode() == 200;
            } finally {
                // disconnect in finally releases the connection whether getResponseCode returns or
                // throws.
                urlConnect.disconnect();
            }
        } catch (UnknownHostException e) {
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    protected ResponseModel createResponseHandler() {
        return ResponseModel.fromResponse(this);
    }

    protected String buildDefaultBody() {
        return RequestParameter.toJsonString(null);
    }

    /**
     * Builds the authentication block: Username and Password from credentials when set, then
     * Timestamp and SessionID. SessionID is "<key>/<hash>", where the hash is sha256Hex of the new
     * session key, the timestamp and the JSON of the stored authentication map joined by dots; for
     * key k, timestamp t and an empty map the input is "k.t.{}". Each call replaces sessionKey. If
     * anything throws, the map filled so far is returned, possibly without Timestamp and
     * SessionID.
     */
    protected LinkedHashMap<String, String> buildAuthParams() {

        LinkedHashMap<String, String> auth = null;

        try {
            // The empty braces make an anonymous LinkedHashMap subclass; it keeps insertion order
            // like a plain one.
            auth = new LinkedHashMap<String, String>() {
            };
            String username = "";
            String password = "";

            if (credentials != null) {
                username = credentials.getEmailAddress().getValue();
                password = credentials.getPassword().getValueSafe();

                auth.put("Username", username);
                auth.put("Password", password);
            }

            // SessionID = session key / digest of sessionkey.timestamp.authentication
            String timestamp = CommonUtils.currentTimestamp();
            this.sessionKey = CommonUtils.randomUuid();

            // The argument is a LinkedHashMap, so the sanitizing static overload is chosen over
            // the Map one; a null or empty authentication map becomes "{}" in the hash input.
            JsonObject passwordJson = toJsonObject(this.getAuthentication());
            // This local hash shadows the field of the same name; the hash field is not changed
            // here.
            String hash = CommonUtils.sha256Hex(sessionKey + "." + timestamp + "." + String.valueOf(passwordJson));
            auth.put("Timestamp", timestamp);
            auth.put("SessionID", sessionKey + "/" + hash);

        } catch (Exception e) {

        }
        return auth;
    }

    /**
     * Produces {"authentication":{...},"parameters":{...}} and adds "uploads" only when at least
     * one file was encoded, so with empty maps and no files the result is
     * {"authentication":{},"parameters":{}}. An exception midway returns whatever had been added
     * before it.
     */
    public String buildRequestJson(
            LinkedHashMap<String, String> parameters,
            LinkedHashMap<String, String> authentication) {

        JsonObjectBuilder root = Json.createObjectBuilder();

        try {

            root.add("authentication", toJsonObject(authentication));
            root.add("parameters", toJsonObject(parameters));
            // buildUploads reads the uploads field, not an argument, so the send methods must
            // store the caller's list before calling this.
            JsonObject uploads = buildUploads();
            if (!uploads.isEmpty()) {
                root.add("uploads", uploads);
            }
        } catch (Exception e) {

        }

        return root.build().toString();
    }

    /**
     * Each key and value passes through sanitizeText and then StringEscaper.escape. Keys that
     * become equal after sanitizing collide, and JsonObjectBuilder.add keeps the later value:
     * "a\n" and "a " both become "a ". A null or empty map gives {}; an exception stops the loop
     * and returns the entries added so far.
     */
    protected static JsonObject toJsonObject(LinkedHashMap<String, String> map) {

        JsonObjectBuilder builder = Json.createObjectBuilder();

        try {

            if (map == null || map.isEmpty()) {
                return builder.build();
            }

            for (Map.Entry<String, String> entry : map.entrySet()) {

                String key = sanitizeText(entry.getKey());
                String value = sanitizeText(entry.getValue());

                key = StringEscaper.escape(key);
                value = StringEscaper.escape(value);

                builder.add(key, value);

            }

        } catch (Exception e) {

        }

        return builder.build();
    }

    /**
     * Null and empty give "". Line breaks become spaces before the ASCII filter runs, because the
     * filter would otherwise delete them: "a\r\nb" becomes "a b", while tabs and non-ASCII letters
     * are dropped, so "café\tx" becomes "cafx".
     */
    public static String sanitizeText(String text) {

        try {
            if (text == null) {
                return "";
            } else if (text.equals("")) {
                return "";
            }

            // Replace newline characters with a space
            text = text.replaceAll("\\r?\\n|\\r", " ");

            // Remove all non-printable ASCII characters
            text = text.replaceAll("[^\\x20-\\x7E]", "");

            return text;

        } catch (Exception e) {

        }

        return "";
    }

    /**
     * After step 1 only ASCII is left, and \p{C} in step 3 covers every ASCII control character,
     * tab and line breaks included, so the result holds only the printable range 0x20 to 0x7E;
     * "a\tb\né" becomes "ab". Unlike sanitizeText, line breaks here vanish instead of becoming
     * spaces.
     */
    public static String cleanAscii(String input) {
        try {
            if (input == null) {
                return "";
            } else if (input.equals("")) {
                return "";
            }

            String output = input;

            // 1️⃣ Remove non-ASCII characters
            output = output.replaceAll("[^\\x00-\\x7F]", "");

            // 2️⃣ Remove control characters (except newline, carriage return, tab)
            output = output.replaceAll("[\\p{Cntrl}&&[^\r\n\t]]", "");

            // 3️⃣ Remove invisible / formatting characters
            output = output.replaceAll("\\p{C}", "");

            // 4️⃣ Replace line breaks with space
            output = output.replace(System.getProperty("line.separator"), " ");
            output = output.replace("\n", " ");

            return output;

        } catch (Exception e) {

        }

        return "";

    }

    /**
     * Maps each upload's name to its file's Base64 text, both run through StringEscaper.escape;
     * two uploads with the same name leave only the later file. A null or empty list gives {}. If
     * encoding a file throws, files after it are left out and the object holds those before it.
     */
    protected JsonObject buildUploads() {
        JsonObjectBuilder uploads = Json.createObjectBuilder();

        try {

            ObservableList<UploadFile> uploadFiles = getUploads();

            if (uploadFiles == null) {
                return uploads.build();
            }

            if (uploadFiles.isEmpty()) {
                return uploads.build();
            }

            for (UploadFile fileMetadata : uploadFiles) {
                String fieldName = fileMetadata.getName();
                File file = fileMetadata.getFile();

                String base64 = Base64FileEncoder.encodeFileToBase64(file);

                // Escape name and content
                fieldName = StringEscaper.escape(fieldName);
                base64 = StringEscaper.escape(base64);
                uploads.add(fieldName, base64);
            }

        } catch (Exception e1) {

        }

        return uploads.build();
    }

    /**
     * Unlike the static overload, this one escapes without sanitizeText. Overload resolution picks
     * it only for arguments typed as a Map that is not a LinkedHashMap, such as a plain HashMap.
     */
    public JsonObject toJsonObject(Map<String, String> map) {
        JsonObjectBuilder builder = Json.createObjectBuilder();

        try {
            if (map == null || map.isEmpty()) {
                return builder.build();
            }

            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = StringEscaper.escape(entry.getKey());
                String value = StringEscaper.escape(entry.getValue());

                builder.add(key, value);
            }

        } catch (Exception e) {

        }

        return builder.build();
    }

    /**
     * Clears the current uploads list in place; when a send method stored a caller's list, that
     * caller's list is emptied too. A null uploads field throws inside the try and is swallowed.
     */
    protected void clearUploads(LinkedHashMap<String, File> uploads) {
        try {

            this.getUploads().clear();

            if (uploads != null) {

                File value;

                for (Map.Entry<String, File> entry : uploads.entrySet()) {
                    value = entry.getValue();
                }

            }

        } catch (Exception e) {

        }
    }

    /**
     * Returns false without sending while main reports it is not started; otherwise returns
     * sendPost's result, logging any runtime exception from it instead of throwing.
     */
    public boolean sendIfConnected(
            String authToken,
            LinkedHashMap<String, String> parameters,
            LinkedHashMap<String, String> authentication,
            ObservableList<UploadFile> uploads) {

        boolean result = false;

        try {

            if (!main.isStarted()) {
                return false;
            }

            result = sendPost(authToken, parameters, authentication, uploads);

        } catch (Exception e) {

            AppLogger.logException(e, "Unable to CommunicateWithHandshakeTestFirst");

        }

        return result;
    }

    /**
     * Returns the reply's Success entry, turned false when the reply carried any ErrorMessages.
     * Network and I/O failures, a malformed URL included, return false after closeStreams; other
     * runtime exceptions reach the caller.
     */
    public boolean sendPost(
            String authToken,
            LinkedHashMap<String, String> parameters,
            LinkedHashMap<String, String> authentication,
            ObservableList<UploadFile> uploads) {
        // Clear previous errors
        clearErrorLog();

        // Store request data
        this.authToken = authToken;
        // These fields are stored before the try because buildEndpointUrl reads parameters,
        // buildAuthParams hashes authentication and buildRequestJson reads uploads, all through
        // the fields.
        this.authentication = authentication;
        this.parameters = parameters;
        this.uploads = uploads;

        try {
            // Build request URL
            String url = this.buildEndpointUrl();
            // The URL constructor throws MalformedURLException, an IOException, so a bad base URL
            // ends in the catch below and returns false.
            this.endpointUrl = new URL(url);

            // Open connection
            this.connection = (HttpURLConnection) this.endpointUrl.openConnection();

            // Prepare payload
            this.requestBody = this.buildRequestJson(
                    this.getAuthentication(),
                    this.buildAuthParams());

            UserSession userSession = new UserSession(main);

            // Configure HTTP connection
            this.connection.setRequestMethod("POST");
            this.connection.setRequestProperty("User-Agent", userAgent);
            this.connection.setRequestProperty("Accept-Language", acceptLanguage);
            this.connection.setRequestProperty("Content-Length", "0");
            this.connection.setRequestProperty("Content-Type", "application/json; utf-8");
            // Connect and read timeouts are 15000 ms each, that is 15 seconds; sendPostVerbose
            // uses 5 seconds.
            this.connection.setConnectTimeout(15000);
            this.connection.setReadTimeout(15000);
            // getOutputStream throws ProtocolException unless output was enabled on the connection
            // first.
            this.connection.setDoOutput(true);

            // Optional Authorization header
            if (authToken != null) {
                this.connection.setRequestProperty("Authorization", authToken);
            }

            // Write request body (JSON)
            this.outputStream = new DataOutputStream(connection.getOutputStream());
            // writeBytes keeps only the low eight bits of each char, which leaves ASCII text
            // intact; the map entries in the body were already reduced to printable ASCII by
            // sanitizeText.
            this.outputStream.writeBytes(this.requestBody);
            this.outputStream.flush();
            // The output stream is closed before the status is read; getResponseCode then
            // completes the exchange and waits for the reply.
            this.outputStream.close();

            // Read response
            this.responseCode = this.connection.getResponseCode();
            // readResponseBody returns null only after an IOException while reading, which ends
            // the send with false.
            String responseBody = this.readResponseBody(this.connection);

            if (responseBody == null) {
                return false;
            }

            this.rawResponse = responseBody;
            // Text that is not a JSON object parses to an empty object rather than null;
            // parseResponse then finds no "Response" entry and success ends up false.
            this.response = this.parseJson(this.rawResponse);

            if (this.response == null) {
                return false;
            }

            // Parse response details
            this.parseResponse(this.response);

            // Store error messages
            this.recordErrorMessages();

            // Log the response; the payload holds credentials and is not logged
            AppLogger.logIoException(null, "Response: " + this.rawResponse);

            // recordErrorMessages runs after parseResponse, and each message it adds sets success
            // to false, so a reply with Success true and any ErrorMessages makes this return
            // false.
            return this.getSuccess();

        } catch (IOException ex) {
            // closeStreams runs only on IOException; the response fields keep their values from
            // the previous reply.
            closeStreams();
            return false;
        }
    }

    /**
     * Same request as sendPost, but any runtime exception is swallowed and reported as false.
     */
    public boolean sendSafely(String authToken, LinkedHashMap<String, String> parameters, LinkedHashMap<String, String> authentication, ObservableList<UploadFile> uploads) {
        boolean success = false;
        
        try {
            success = this.sendPost(authToken, parameters, authentication, uploads);
        } catch (Exception e) {
            
        }
        return success;
    }

    /**
     * Each field's value is handed to CommonUtils.discardObject; the fields themselves keep their
     * references after this runs, and any exception is swallowed.
     */
    public void closeStreams() {
        try {
            CommonUtils.discardObject(connection);
            CommonUtils.discardObject(endpointUrl);
            CommonUtils.discardObject(outputStream);
            CommonUtils.discardObject(requestBody);
        } catch (Exception e) {

        }
    }

    /**
     * Same request flow as sendPost with 5-second timeouts, printing the endpoint and the reply to
     * standard output. An IOException is printed and returns false without calling closeStreams,
     * and the payload stays in a local instead of requestBody.
     */
    public boolean sendPostVerbose(
            String authToken,
            LinkedHashMap<String, String> parameters,
            LinkedHashMap<String, String> authentication,
            ObservableList<UploadFile> uploads) {
         
        // Prepare required context
        clearErrorLog();

        this.authToken = authToken;

        this.authentication = authentication;
        this.parameters = parameters;
        this.uploads = uploads;

        try {
            // Build the request URL
            String url = buildEndpointUrl();

            // open a connecton to the requested url path
            this.connection = (HttpURLConnection) new URL(url).openConnection();

            // build the request body
            String payload = this.buildRequestJson(getAuthentication(), buildAuthParams());

            UserSession userSession = new UserSession(main);           

            // set connection properties
            this.connection.setRequestMethod("POST");
            this.connection.setRequestProperty("User-Agent", userAgent);
            this.connection.setRequestProperty("Accept-Language", acceptLanguage);
            this.connection.setRequestProperty("Content-Length", "0");
            this.connection.setRequestProperty("Content-Type", "application/json; utf-8");
            this.connection.setConnectTimeout(5000);
            this.connection.setReadTimeout(5000);
            this.connection.setDoOutput(true); // enable writing to connection post method

            // Optional Authorization header
            if (authToken != null) {
                this.connection.setRequestProperty("Authorization", authToken);
            }

            // <editor-fold defaultstate="collapsed" desc="Write request body">
            DataOutputStream stream = new DataOutputStream(this.connection.getOutputStream());
            stream.writeBytes(payload);
            stream.flush();
            stream.close();
            // </editor-fold>

            // Get actual response
            this.responseCode = this.connection.getResponseCode();
            String responseBody = readResponseBody(connection);
            if (responseBody == null) {
                return false;
            }

            this.rawResponse = responseBody;
            // Unlike sendPost, the response field is assigned only after the null check, so a null
            // parse keeps the previous reply in it.
            JsonObject json = parseJson(rawResponse);
            if (json == null) {
                return false;
            }

            this.response = json;

            // Parse base response fields
            parseResponse(this.response);

            // Store Error Messages
            recordErrorMessages();

            // Debug output; the request payload holds credentials and is not printed
            System.out.println("");
            System.out.println("");
            System.out.println("");

            System.out.println("############################################");
            System.out.println("EndpointURL: " + url);
            System.out.println("RawResponse: " + rawResponse);
            System.out.println("Response: " + response);

            System.out.println("");
            System.out.println("");

            return getSuccess();

        } catch (IOException ex) {
            System.out.println("IOException: " + ex);
            return false;

        }
    }

    /**
     * Order matters: response is narrowed to the inner "Response" object first because every
     * get*Field helper reads getResponse(), data is set before readLastInsertKey scans it, and
     * extras is built last from the narrowed object. A null argument leaves every field untouched.
     */
    public void parseResponse(JsonObject response) {

        try {

            String RESPONSE_KEY = "Response";

            if (null == response) {
                return;
            }

            JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
            // A reply without "Response" leaves response null, so the getters below give 0, false
            // or null. A "Response" that is not an object throws ClassCastException, caught below,
            // and the fields after this keep their earlier values.
            this.response = response.getJsonObject(RESPONSE_KEY);
            // Overwrites the HTTP status stored by the send method with the reply's own Code
            // entry.
            this.responseCode = this.getIntField("Code");
            this.success = this.getBooleanField("Success");
            this.errorMessages = this.getArrayField("ErrorMessages");
            this.errorCode = this.getStringField("ResponseCode");
            this.developerErrorMessages = this.getArrayField("DevelopersErrorMessages");
            this.data = this.getArrayField("Data");
            this.description = this.getStringField("Description");
            this.support = this.getStringField("Support");
            this.declaimer = this.getStringField("Declaimer");
            this.reference = this.getStringField("Reference");
            this.session = this.getStringField("Session");
            this.timestamp = this.getStringField("Timestamp");
            // A non-object Data item throws ClassCastException from here, which the catch below
            // reports and which skips buildExtras.
            this.lastInsertId = this.readLastInsertKey();
            this.extras = buildExtras();

        } catch (NullPointerException e) {
            System.err.println("NullPointerException: " + e.toString());
        } catch (Exception e) {
            System.err.println("Exception :***: " + e.toString());
        }
    }

    /**
     * A status below 400 reads the input stream, otherwise the error stream, read as empty when the
     * server sent no body. Lines are joined with no separator, so "a\nb" arrives as "ab". Returns
     * null only when an IOException occurs.
     */
    protected String readResponseBody(HttpURLConnection connection) {
        /*
        This method reads the responses from connection objects rather than from a manually passed response.
        Neither the httpsturlconnection object nor the inputstream is closed here.
         */

        String context = null;
        BufferedReader reader = null;

        try {

            //  open a reader and assign the buffered out of the connections 
            // input or error stream.
            if (connection.getResponseCode() < 400) {
                reader = new BufferedReader(
                        new InputStreamReader(
                                connection.getInputStream(),
                                StandardCharsets.UTF_8));
            } else {
                reader = new BufferedReader(
                        new InputStreamReader(
                                Objects.requireNonNullElse(connection.getErrorStream(), InputStream.nullInputStream()),
                                StandardCharsets.UTF_8));
            }

            // Initialize a stringbuilders variable to asign/merge read contents into
            StringBuilder response = new StringBuilder();

            // set then initialize an empty string to assign read buffered content into
            String line;

            // read all line/breal rine from the response and assign them to a string
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }

            // Convert string builder var to string and return    
            context = response.toString();

        } catch (IOException ex) {
            // context is still null whenever an IOException arrives, so null is both logged and
            // returned.
            AppLogger.logIoException(ex, context);
        }

        return context;

    }

    /**
     * Appends each parameter value, trimmed and URL-encoded, as one path segment in map order;
     * keys are ignored. With base "api" and values "Users" and "List one" the result is
     * "api/Users/List+one", since URLEncoder turns spaces into "+". No slash is added when the
     * base already ends in "/", and no parameters give the base unchanged.
     */
    public String buildEndpointUrl() {

        StringBuilder bldGoodPath = new StringBuilder();

        try {

            LinkedHashMap<String, String> params = getParameters();

            if (params != null && !params.isEmpty()) {

                // An empty base makes substring(-1) throw, and the catch then returns the base
                // with nothing appended; a null parameter value likewise stops the loop and keeps
                // the segments appended before it.
                if (!"/".equals(getBaseUrlAlias().substring(getBaseUrlAlias().length() - 1))) {
                    bldGoodPath.append("/");
                }

                int i = 0;
                for (String key : params.keySet()) {

                    if (i > 0) {
                        bldGoodPath.append("/");
                    }

                    bldGoodPath.append(
                            URLEncoder.encode(params.get(key).trim(), "UTF-8")
                    );

                    i++;
                }
            }

        } catch (Exception e) {

        }

        // getBaseUrl and getBaseUrlAlias return the same field, so the slash check above and this
        // concatenation use the same base.
        return this.getBaseUrl().concat(bldGoodPath.toString());
    }

    protected LinkedHashMap<String, Object> extractStrings(JsonObject jsonObject) {

        LinkedHashMap<String, Object> values = new LinkedHashMap<>();

        if (null == jsonObject || jsonObject.isEmpty()) {
            return values;
        }

        Object value;
        LinkedHashMap<String, Object> map = toJavaMap(jsonObject);

        for (Map.Entry<String, Object> entry : map.entrySet()) {
            value = entry.getValue();
            if (value.getClass() == String.class) {
            }

        }

        return values;
    }

    protected LinkedHashMap<String, Object> extractResponseFields(JsonObject jsonObject) {

        LinkedHashMap<String, Object> fields = new LinkedHashMap<>();

        if (null == jsonObject || jsonObject.isEmpty()) {
            return fields;
        }

        LinkedHashMap<String, Object> map = toJavaMap(jsonObject);
        Set<String> keys = jsonObject.getJsonObject("response").keySet();
        int i = 0;

        for (String key : keys) {

            if (i == 0) {
                //do nothing
            } else {
                fields.put(key, toJavaValue(jsonObject.get(key)));
            }

            i++;
        }

        fields.keySet().toString();
        map.keySet();

        return fields;
    }

    protected void handleField(String fieldName, JsonValue jsonValue) {

        if (null == jsonValue || fieldName.trim().isEmpty()) {
            return;
        }

        if (!isKnownField(fieldName)) {
            return;
        }

        Field field = this.findField(fieldName);

        // get the value type of the JSON value
        JsonValue.ValueType valueType = jsonValue.getValueType();

        if (null != valueType) {

            switch (valueType) {

                case ARRAY:

                    break;

                case FALSE:

                    break;

                case NULL:

                    break;

                case NUMBER:

                    break;

                case OBJECT:

                    break;

                case STRING:

                    break;

                case TRUE:

                    break;
            }

        }

    }

    /**
     * JSON numbers whose scale is zero become Integer through intValue, which can lose magnitude
     * or sign outside the int range; any other number becomes Double, so 3 gives Integer 3 and 3.0
     * gives Double 3.0. Strings, booleans and JSON null map to String, Boolean and null, and a
     * null argument also gives null. Objects and arrays recurse through toJavaMap and toJavaList.
     */
    public static Object toJavaValue(JsonValue value) {

        Object javaValue = null;

        if (null != value) {
            switch (value.getValueType()) {
                case OBJECT:
                    javaValue = toJavaMap((JsonObject) value);
                    break;
                case ARRAY:
                    javaValue = toJavaList((JsonArray) value);
                    break;
                case STRING:
                    javaValue = ((JsonString) value).getString();
                    break;
                case NUMBER:
                    JsonNumber num = (JsonNumber) value;
                    javaValue = num.isIntegral()
                            ? num.intValue()
                            : num.doubleValue();
                    break;
                case TRUE:
                    javaValue = Boolean.TRUE;
                    break;
                case FALSE:
                    javaValue = Boolean.FALSE;
                    break;
                case NULL:
                    javaValue = null;
                    break;
            }
        }

        return javaValue;
    }

    /**
     * A null array gives an empty list; elements are converted in order, with nested objects
     * flattened by toJavaMap.
     */
    public static List<Object> toJavaList(JsonArray array) {

        if (null == array) {
            return new ArrayList();
        }

        List<Object> list = new ArrayList(array.size());
        for (JsonValue value : array) {
            list.add(BackendClient.toJavaValue(value));
        }
        return list;
    }

    /**
     * Nested objects are flattened: their entries are merged into this level and the object's own
     * key disappears, so {"a":1,"b":{"c":2}} becomes {a=1, c=2}. A nested key equal to an existing
     * one overwrites it, as {"a":1,"b":{"a":3}} gives {a=3}, and an empty nested object adds
     * nothing. Arrays keep their nesting. Any exception returns the entries gathered so far.
     */
    public static LinkedHashMap<String, Object> toJavaMap(JsonObject object) {

        LinkedHashMap<String, Object> field = new LinkedHashMap<>();

        try {

            if (null == object) {
                return field;
            }

            for (Map.Entry<String, JsonValue> entry : object.entrySet()) {

                if (entry.getValue().getValueType() == JsonValue.ValueType.OBJECT) {

                    LinkedHashMap<String, Object> subField = BackendClient.toJavaMap((JsonObject) entry.getValue());

                    if (!subField.isEmpty()) {
                        field.putAll(subField);
                    }

                } else {
                    
                    field.put(entry.getKey(), toJavaValue(entry.getValue()));
                }

            }

        } catch (Exception e) {
        }

        return field;
    }

    /**
     * getDeclaredField sees only fields declared by the runtime class itself, not inherited ones;
     * null comes back when no field matches or access is denied.
     */
    protected Field findField(String fieldName) {
        Field field = null;
        try {
            field = this.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
        } catch (NoSuchFieldException | SecurityException e) {
            field = null;
        }

        return field;
    }

    /**
     * Adds each ErrorMessages item's JSON text, so a string item keeps its quote marks: ["Bad"]
     * adds the text "Bad" with the quotes around it. Every addErrorMessage call sets success to
     * false, so a single item is enough to make the send report failure.
     */
    protected void recordErrorMessages() {

        JsonArray errors = getErrorMessages();

        Object value = null;

        if (errors == null) {
            return;
        } else if (errors.isEmpty()) {
            return;
        }

        for (JsonValue item : errors) {

            value = item.toString();

            this.addErrorMessage((String) value);
        }
    }

    /**
     * Copies the entries of the narrowed response whose names are not among the names listed in
     * buildFieldMap; the comparison is exact and case-sensitive. Returns null rather than {} when
     * there is no response, and keeps whatever was copied if a SecurityException stops the loop.
     */
    protected JsonObject buildExtras() {

        JsonObjectBuilder builder = Json.createObjectBuilder();

        try {

            JsonObject object = this.getResponse();

            if (null == object) {
                return null;
            }

            String key;
            JsonValue value;

            for (Iterator iterator = object.keySet().iterator(); iterator.hasNext();) {

                key = (String) iterator.next();

                if (isKnownField(key)) {

                } else {
                    value = object.get(key);
                    builder.add(key, value);
                }

            }

        } catch (SecurityException e) {
        }

        return builder.build();
    }

    /**
     * A missing key makes the getValueType call on null throw, and the catch reports the key on
     * stderr before false is returned; a non-boolean value also ends in the catch with false.
     */
    protected Boolean getBooleanField(String key) {

        boolean value = false;

        try {

            JsonObject json = this.getResponse();

            if (null == json) {
                return false;
            }

            JsonValue jsonValue = json.get(key.trim());
            JsonValue valueInstance = json.get(key);

            // toString() of each json enum returns the value type as a string.
            String typeName = valueInstance.getValueType().toString();

            if (json.containsKey(key)) {

                value = json.getBoolean(key);

            } else {
                value = false;
            }

        } catch (Exception e) {
            System.err.println("Exception: getBooleanFromJson " + e.toString() + " ==> " + key);
        }

        return value;
    }

    /**
     * A missing key gives null without printing, and a non-string value throws ClassCastException,
     * printed, also giving null. A present blank string comes back as a single space, so "" and "
     * " both give " ", which keeps a blank entry distinct from an absent one.
     */
    protected String getStringField(String key) {

        String value = null;

        try {

            JsonObject object = this.getResponse();

            if (null == object) {
                return null;
            }

            JsonValue jsonValue = object.get(key.trim());

            if (!object.containsKey(key)) {

                value = null;

            } else {

                value = object.getString(key);

                if (value.trim().isEmpty()) {
                    value = " ";
                }
                return value;

            }

        } catch (Exception e) {
            System.err.println("Exception: ** " + key + " : " + e.toString());
        }

        return value;
    }

    /**
     * A missing key throws in the getValueType call and the catch prints it and returns 0; a
     * non-number ends there too. getInt truncates a decimal, so 7.9 gives 7.
     */
    protected int getIntField(String key) {

        int value = 0;

        try {

            JsonObject object = this.getResponse();

            if (object == null) {
                return 0;
            }

            JsonValue jsonValue = object.get(key.trim());
            JsonValue valueInstance = object.get(key);

            String typeName = valueInstance.getValueType().toString();

            if (!object.containsKey(key)) {
                value = 0;

            } else {

                value = object.getInt(key);
            }

        } catch (Exception e) {

            System.err.println("Exception: ** " + key + " : " + e.toString());
        }

        return value;
    }

    /**
     * A missing key or a value that is not an array ends in the catch, which prints the exception
     * and returns null.
     */
    protected JsonArray getArrayField(String key) {

        JsonArray array;

        try {

            JsonObject object = this.getResponse();

            if (object == null) {
                return null;
            }

            JsonValue jsonValue = object.get(key.trim());
            JsonValue valueInstance = object.get(key);

            String typeName = valueInstance.getValueType().toString();

            if (!object.containsKey(key)) {

                array = null;

            } else {

                array = object.getJsonArray(key);

            }

        } catch (Exception e) {
            System.err.println("Exception: " + e.toString());
            array = null;
        }

        return array;
    }

    /**
     * Scans Data for the first object holding LAST_INSERT_KEY as a string and parses it, so
     * [{"x":"1"},{"LAST_INSERT_KEY":"42"}] gives 42. A non-numeric string is printed and gives 0;
     * a non-object item or a numeric value throws ClassCastException, which is not caught here and
     * reaches parseResponse's handler.
     */
    protected int readLastInsertKey() {

        int lastInsertId = 0;
        JsonArray dataList;

        try {

            dataList = this.getData();

            String LAST_INSERT_KEY = "LAST_INSERT_KEY";

            if (dataList == null) {
                return lastInsertId;
            }

            for (JsonValue data : dataList) {

                JsonObject json = (JsonObject) data;

                if (!json.containsKey(LAST_INSERT_KEY)) {
                    continue;
                }

                lastInsertId = Integer.parseInt(json.getString(LAST_INSERT_KEY));
                break;
            }

        } catch (NumberFormatException e) {
            System.err.println("Exception: getBooleanFromJson " + e.toString());
        }

        return lastInsertId;
    }

    /**
     * Unlike readLastInsertKey it keeps scanning, so the last item holding lastInsertID wins and
     * is stored through setLastInsertId. Nothing changes when no item has the key, and no
     * exception is caught here.
     */
    protected void readLastInsertID() {

        JsonArray dataList;

        dataList = this.getData();

        String lastInsertIdKey = "lastInsertID";

        if (dataList == null) {
            return;
        }

        for (JsonValue data : dataList) {

            JsonObject json = (JsonObject) data;

            if (!json.containsKey(lastInsertIdKey)) {
                continue;
            }

            setLastInsertId(Integer.parseInt(json.getString(lastInsertIdKey)));

        }
    }

    /**
     * Trims each list item but not value, so value " X" never matches; a null item throws
     * NullPointerException.
     */
    public boolean containsTrimmed(String[] list, String value) {
        for (String item : list) {
            if (item.trim().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The target type comes from the FieldDefinition for the column, not from the JSON: "String"
     * and "Integer" are set from readStringValue and readIntValue, while any other type or an
     * unknown column leaves the field alone. Errors, including a JSON value of the wrong type, are
     * logged at SEVERE.
     */
    public void setFieldFromType(Field field, JsonObject json, String key) {
        try {

            FieldDefinition def = FieldDefinition.findByColumn(key);

            if (def == null) {
                return;
            }

            field.setAccessible(true);

            String valueType = def.getType();

            if (null != valueType) {
                switch (valueType) {
                    case "String":
                        field.set(this, readStringValue(field, json, key));
                        break;
                    case "Integer":
                        field.set(this, readIntValue(field, json, key));
                        break;
                    default:
                        break;
                }
            }

        } catch (Exception ex) {
            Logger.getLogger(BackendClient.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Picks the setter from the JSON value's type name: TRUE and FALSE set the field to that
     * constant, STRING and NUMBER copy the value, ARRAY copies the array. OBJECT is not in
     * acceptedTypes and returns early, while NULL passes the check but matches no case. A missing
     * key throws on getValueType and is logged.
     */
    public void assignFieldByJsonType(Field field, JsonObject json, String key) {

        String[] acceptedTypes = {
            "FALSE",
            "NUMBER",
            "TRUE",
            "ARRAY",
            "STRING",
            "NULL"
        };

        try {

            if (null == json || field == null || key.trim().length() == 0) {
                return;
            }

            JsonValue jsonValue = json.get(key.trim());
            JsonValue valueInstance = json.get(key);
            String valueType = valueInstance.getValueType().toString();

            if (!containsTrimmed(acceptedTypes, valueType)) {
                return;
            }

            if (null != valueType) {
                switch (valueType) {
                    case "TRUE":
                        setTrueField(field, json, key);
                        break;
                    case "FALSE":
                        setFalseField(field, json, key);
                        break;
                    case "STRING":
                        setStringField(field, json, key);
                        break;
                    case "NUMBER":
                        setIntField(field, json, key);
                        break;
                    case "ARRAY":
                        setArrayField(field, json, key);
                        break;
                    default:
                        break;
                }
            }

        } catch (Exception ex) {
            Logger.getLogger(BackendClient.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Writes only when key is one of the buildFieldMap names and is present in json; the Field
     * must belong to this class and accept a JsonArray, otherwise set throws
     * IllegalArgumentException, which is logged.
     */
    protected void setArrayField(Field field, JsonObject json, String key) {
        try {

            if (json == null || key.isEmpty()) {
                return;
            }

            if (!isKnownField(key)) {
                return;
            }

            if (json.containsKey(key)) {
                field.setAccessible(true);
                field.set(this, json.getJsonArray(key));
            }
        } catch (IllegalArgumentException | IllegalAccessException ex) {
            Logger.getLogger(BackendClient.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Expects the number as a JSON string: "12" gives 12, while "x" throws NumberFormatException,
     * an IllegalArgumentException, which is logged and leaves 0. A real JSON number makes
     * getString throw ClassCastException, which goes to the caller. A null json or a missing key
     * gives 0.
     */
    protected int readIntValue(Field field, JsonObject json, String key) {
        int jsonIntValue = 0;
        try {

            if (json == null) {
                return 0;
            }

            if (json.containsKey(key)) {
                jsonIntValue = Integer.parseInt(json.getString(key));
            }

            if (!json.containsKey(key)) {
                jsonIntValue = 0;
            }

        } catch (IllegalArgumentException ex) {
            Logger.getLogger(BackendClient.class.getName()).log(Level.SEVERE, null, ex);
        }
        return jsonIntValue;
    }

    /**
     * A null json or a missing key gives ""; a value that is not a string makes getString throw
     * ClassCastException, which goes to the caller.
     */
    protected String readStringValue(Field field, JsonObject json, String key) {
        String jsonStringValue = "";
        try {

            if (json == null) {
                return "";
            }

            if (!json.containsKey(key)) {
                return "";
            }

            jsonStringValue = json.getString(key);

        } catch (IllegalArgumentException ex) {
            Logger.getLogger(BackendClient.class.getName()).log(Level.SEVERE, null, ex);
        }
        return jsonStringValue;
    }

    /**
     * Same guards as setArrayField; a non-string value throws ClassCastException from getString,
     * which this catch does not cover.
     */
    protected void setStringField(Field field, JsonObject json, String key) {
        try {

            if (json == null || key.isEmpty()) {
                return;
            }

            if (!isKnownField(key)) {
                return;
            }

            if (json.containsKey(key)) {
                field.setAccessible(true);
                field.set(this, json.getString(key));
            }
        } catch (IllegalArgumentException | IllegalAccessException ex) {
            Logger.getLogger(BackendClient.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * getInt truncates a decimal, so 2.9 stores 2; a non-number throws ClassCastException, which
     * this catch does not cover.
     */
    protected void setIntField(Field field, JsonObject json, String key) {
        try {

            if (json == null || key.isEmpty()) {
                return;
            }

            if (!isKnownField(key)) {
                return;
            }

            if (json.containsKey(key)) {
                field.setAccessible(true);
                field.set(this, json.getInt(key));
            }
        } catch (IllegalArgumentException | IllegalAccessException ex) {
            Logger.getLogger(BackendClient.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * getBoolean throws ClassCastException for a non-boolean value, and that exception is not
     * covered by this catch.
     */
    protected void setBooleanField(Field field, JsonObject json, String key) {
        try {

            if (json == null || key.isEmpty()) {
                return;
            }

            if (!isKnownField(key)) {
                return;
            }

            if (json.containsKey(key)) {
                field.setAccessible(true);
                field.set(this, json.getBoolean(key));
            }

        } catch (IllegalArgumentException | IllegalAccessException ex) {
            Logger.getLogger(BackendClient.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Sets true from the key's presence alone, without reading the value; assignFieldByJsonType
     * calls it only after seeing a TRUE value.
     */
    protected void setTrueField(Field field, JsonObject json, String key) {
        try {

            if (json == null || key.isEmpty()) {
                return;
            }

            if (!isKnownField(key)) {
                return;
            }

            if (json.containsKey(key)) {
                field.setAccessible(true);
                field.set(this, true);
            }

        } catch (IllegalArgumentException | IllegalAccessException ex) {
            Logger.getLogger(BackendClient.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    protected void setFalseField(Field field, JsonObject json, String key) {
        try {

            if (json == null || key.isEmpty()) {
                return;
            }

            if (!isKnownField(key)) {
                return;
            }

            if (json.containsKey(key)) {
                field.setAccessible(true);
                field.set(this, false);
            }

        } catch (IllegalArgumentException | IllegalAccessException ex) {
            Logger.getLogger(BackendClient.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Lists 13 names with their current values; HashMap accepts the null values, so the map is
     * never empty and isKnownField depends only on these names. buildExtras and the set* helpers
     * compare keys against this list.
     */
    protected HashMap<String, Object> buildFieldMap() {

        HashMap<String, Object> map = new HashMap<>();

        try {

            map.put("response", this.response);
            map.put("success", this.success);
            map.put("errorCode", this.errorCode);
            map.put("errorMessages", this.errorMessages);
            map.put("developersErrorMessages", this.developerErrorMessages);
            map.put("data", this.data);
            map.put("description", this.description);
            map.put("support", this.support);
            map.put("declaimer", this.declaimer);
            map.put("reference", this.reference);
            map.put("timestamp", this.timestamp);
            map.put("session", this.session);
            map.put("lastInsertID", this.lastInsertId);

        } catch (Exception e) {

        }

        return map;

    }

    /**
     * True exactly when fieldName is one of buildFieldMap's names; a null name is simply absent
     * and gives false.
     */
    protected boolean isKnownField(String fieldName) {

        boolean exists = false;

        try {

            HashMap<String, Object> map = this.buildFieldMap();

            if (map.isEmpty()) {
                return false;
            }

            if (!map.containsKey(fieldName)) {
                return false;
            }

            Object value = map.get(fieldName);

            return true;

        } catch (Exception e) {
            System.err.println("Fieldname: " + e);
        }

        return exists;

    }

    /**
     * Needs getConnection() to hold an opened connection that has not yet connected, because
     * setDoOutput throws IllegalStateException after connecting. On IOException it records a
     * message, which also sets success to false, and returns false.
     */
    protected boolean writeUploadBody() {

        boolean success = true;
        DataOutputStream os = null;

        try {

            this.getConnection().setDoOutput(true);
            os = new DataOutputStream(this.getConnection().getOutputStream());
            String body = buildUploadQuery();
            os.writeBytes(body);
            os.flush();
            os.close();

        } catch (IOException ex) {

            this.addErrorMessage("sendHTTPRequest(): Error sending data to Doorbell.- " + ex);
            success = false;
        }
        return success;
    }

    /**
     * Builds upload_1=...&upload_2=... from each file's Base64 text, replacing every "+" with the
     * marker "[.#.]", since form decoding reads "+" as a space. Numbers count only files that read
     * non-null, so with the second of three files unreadable the parts are upload_1 and upload_2.
     * A null uploads list throws NullPointerException.
     */
    protected String buildUploadQuery() { // POST Multi upload request

        String key = "[.#.]";

        ObservableList<UploadFile> uploads = this.getUploads();
        String queryString = "";
        int i = 1;

        for (UploadFile upload : uploads) {

            String src = Base64Files.readFileBase64(upload.getFile());

            if (src != null) {

                String part = src.replace("+", key);

                if (i == 1) {
                    queryString += "upload_" + i + "=" + part;
                } else {
                    queryString += "&" + "upload_" + i + "=" + part;
                }

                i++;
            }

        }

        return queryString;
    }

    /**
     * Joins name=value pairs with "&" in map insertion order; the Integer keys only locate each
     * parameter. Both sides are URL-encoded, so name "q" with value "a b&c" gives "q=a+b%26c". A
     * null parameter or value throws NullPointerException, which this catch does not cover.
     */
    protected String buildFormBody(LinkedHashMap<Integer, RequestParameter> params) {

        String body = "";
        try {

            if (params != null) {

                String key, value;
                int i = 1;

                for (Integer refKey : params.keySet()) {

                    RequestParameter p = params.get(refKey);

                    key = p.getName();
                    value = p.getValue().toString();

                    key = URLEncoder.encode(key, "UTF-8");
                    value = URLEncoder.encode(value, "UTF-8");

                    if (i == 1) {
                        body += key + "=" + value;
                    } else {
                        body += "&" + key + "=" + value;
                    }

                    i++;
                }

            }

        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(BackendClient.class.getName()).log(Level.SEVERE, null, ex);
        }

        return body;
    }

    /**
     * Every message also forces success to false, and the log list is created on first use.
     */
    public void addErrorMessage(String message) {
        this.setSuccess(false);
        if (null == this.getErrorLog()) {
            this.setErrorLog(new ArrayList());
        }

        this.getErrorLog().add(message);
    }

    /**
     * Resets hash to "" first, so with no parameters, or if toQueryString throws, it stays empty.
     */
    protected void computeHash() {

        this.hash = "";

        if (parameters == null || parameters.isEmpty()) {
            return;
        }

        this.hash = AppUtils.toQueryString(parameters);
    }

    /**
     * Reads only the input stream, so a status of 400 or more throws IOException, which is logged
     * with the empty text and gives null. The reader uses the platform default charset, unlike
     * readResponseBody's UTF-8.
     */
    protected JsonObject readJsonResponse() {

        String jsonString = "";
        JsonObject response = null;

        try ( // get the response from the server
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(
                                this.getConnection().getInputStream()
                        ))) {

            StringBuilder responseBuffer = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                responseBuffer.append(line);
            }

            jsonString = responseBuffer.toString();
            response = this.parseJson(jsonString); // parse the string response

        } catch (IOException ex) {

            // Log the exception here
            AppLogger.logIoException(ex, jsonString);

        }

        return response;
    }

    protected JsonObject parseJson(String jsonString) {
        return this.parseJsonSafely(jsonString);
    }

    /**
     * Any failure, including null input or text that is valid JSON but an array such as "[1]",
     * gives an empty object instead of null.
     */
    protected JsonObject parseJsonSafely(String jsonString) {
        /*
        StringReader: Creates a JSON reader directly from the string response.
        Json.createReader(): Converts the string into a reader object of javax json .
        readObject(): Parses the response into a JsonObject format .                                  
         */

        JsonObject jsonResponse = null;
        JsonReader jsonReader = null;

        try {
            jsonReader = Json.createReader(new StringReader(jsonString));
            jsonResponse = jsonReader.readObject();
            jsonReader.close();
        } catch (Exception ex) {

        }

        return null == jsonResponse ? emptyJsonObject() : jsonResponse;
    }

    /**
     * Returns a new empty object; null comes back only if parsing "{}" itself fails.
     */
    protected JsonObject emptyJsonObject() {
        JsonObject o = null;
        try {
            o = Json.createReader(new StringReader("{}")).readObject();
        } catch (Exception ex) {

        }
        return o;
    }

    /**
     * Appends fullPath to baseUrl and stores the result back into baseUrl, so calls accumulate:
     * base "b" with "/x" twice gives "b/x/x". If concatenation or encoding throws, baseUrl is
     * unchanged and returned as is.
     */
    protected String buildUrlPath(String fullPath) {

        String result = null;

        try {

            if (getUseRawPath()) {
                result = getBaseUrlAlias().concat(fullPath);
                setBaseUrlAlias(result);
            } else {
                String encode = PathEncoder.encode(fullPath);
                result = getBaseUrlAlias().concat(encode);
                setBaseUrlAlias(result);
            }

        } catch (Exception e) {
        }

        return (result != null ? result : getBaseUrlAlias());
    }

    public static String formatTimestamp(String format, Time tm) {

        return null;
    }

    /**
     * code shows responseCode, which after a parsed reply is the reply's Code entry rather than
     * the HTTP status.
     */
    @Override
    public String toString() {
        return "Backend{"
                + "code=" + this.responseCode
                + ", response=" + response
                + ", success=" + success
                + ", data=" + data
                + ", errorMessages=" + errorMessages
                + ", errorCode=" + errorCode + ", developersErrorMessages="
                + developerErrorMessages
                + ", description="
                + description
                + ", support=" + support
                + ", declaimer="
                + declaimer
                + ", reference="
                + reference
                + ", session="
                + session
                + ", timestamp="
                + timestamp + '}';
    }

}
