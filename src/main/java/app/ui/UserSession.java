/*
 * Builds a client session from the user's details: the constructor calls loadSession, which takes
 * email and password from a stored Account when findStoredSession returns one, else empty strings,
 * then creates a random session key, reads the operating-system user name and derives a
 * fingerprint from those four values. A signature key exists only after deriveSignatureKey is
 * called, and the JSON methods pass these fields in a fixed key order to
 * RequestParameter.toJsonString.
 */
package app.ui;

import app.Main;

import java.util.LinkedHashMap;
import java.util.UUID;

public class UserSession {

    private String username;
    private String email;
    private String password;
    private String fingerprint;
    private String deviceKey;
    /**
     * Null until deriveSignatureKey runs, so toJson and toSessionJson put null under signature_key
     * before that.
     */
    private String signatureKey;
    private Main app;
    

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public String getSignatureKey() {
        return signatureKey;
    }

    public void setSignatureKey(String signatureKey) {
        this.signatureKey = signatureKey;
    }

    public Main getApp() {
        return app;
    }

    public void setApp(Main app) {
        this.app = app;
    }
    private String sessionKey;

    public UserSession(Main app) {
        this.app = app;
        loadSession();
    }

    /**
     * Being final, this loading order cannot be replaced by a subclass, though the methods it
     * calls can be overridden.
     */
    final protected void loadSession() {
        // Any exception stops loading where it occurred and is swallowed, leaving the remaining
        // fields as they were.
        try {
            Account account = findStoredSession();
            if (account != null) {
                email = account.getEmailAddress().getValueSafe();
                password = account.getPassword().getValueSafe();
                sessionKey = generateSessionKey();
                username = getSystemUsername();
                // Must come last: computeFingerprint reads the session key, username, email and
                // password through their getters.
                fingerprint = computeFingerprint();
                return;
            }

            // As shown, findStoredSession returns null, so this empty-credential path is the one
            // taken unless a subclass overrides it.
            email = "";
            password = "";
            sessionKey = generateSessionKey();
            username = getSystemUsername();
            fingerprint = computeFingerprint();
        } catch (Exception e) {
        }
    }

    public Account findStoredSession() {
        return null;
    }

    public String generateSessionKey() {
        // A UUID string is 36 characters with four dashes, so removing them leaves 32 hexadecimal
        // characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    protected String getSystemUsername() {
        return System.getProperty("user.name");
    }

    public String computeFingerprint() {
        // Values are joined with no separator, and a null field adds the text "null"; for example
        // key "ab", user "u", empty email and password give "abu".
        String data = getSessionKey() + getUsername()
                + getEmail() + getPassword();
        return AppUtils.sha256Hex(data);
    }

    public void deriveSignatureKey(String dataToSign) {
        signatureKey = AppUtils.sha256Hex(getSessionKey() + dataToSign);
    }

    public String toJson() {
        return RequestParameter.toJsonString(new LinkedHashMap<String, String>() {
            {
                put("email", getEmail());
                put("password", getPassword());
                put("fingerprint", getFingerprint());
                put("username", getUsername());
                put("session_key", getSessionKey());
                put("signature_key", getSignatureKey());
            }
        });
    }

    public String toSessionJson() {
        return RequestParameter.toJsonString(new LinkedHashMap<String, String>() {
            {
                // Puts a newly generated key rather than the stored sessionKey, so each call
                // yields a different session_key.
                put("session_key", generateSessionKey());
                put("signature_key", getSignatureKey());
            }
        });
    }

    protected String toAppJson() {
        // Without an Account from the app, credentials stays null and that null is what is passed
        // to toJsonString.
        Account account = app.getContext();
        LinkedHashMap credentials = null;
        if (account != null) {
            credentials = app.getContext().buildCredentials();
        }

        return RequestParameter.toJsonString(credentials);

    }

}
