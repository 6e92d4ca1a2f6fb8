package app.ui;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

import org.apache.commons.codec.binary.Base64;

public class RequestParameter {

    private int index;
    private String name;
    private Object value;
    private String label;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public RequestParameter(int index, String name, Object value, String label) {
        this.index = index;
        this.name = name;
        this.value = value;
        this.label = label;
    }

    public static ObservableList<RequestParameter> createEmptyList() {
        return FXCollections.<RequestParameter>observableArrayList();
    }

    public static ObservableList<RequestParameter> buildObservableList(Object beanValueObj, String[] Attributes) {
        ObservableList<RequestParameter> requestParameterList = FXCollections.<RequestParameter>observableArrayList();

        if ((beanValueObj == null) || (Attributes == null)) {
            return requestParameterList;
        }

        int index = 1;
        for (String attrib : Attributes) {

            if (!AppUtils.hasField(beanValueObj, attrib)) {
                continue;
            }

            Object fieldValue = AppUtils.getFieldValue(beanValueObj, attrib);

            if (fieldValue == null) {
                continue;
            }

            requestParameterList.add(new RequestParameter(index, attrib, fieldValue, ""));
            index++;

        }

        return requestParameterList;
    }

    public static LinkedHashMap<Integer, RequestParameter> buildIndexedMap(Object beanValueObj, String[] Attributes) {
        LinkedHashMap<Integer, RequestParameter> requestParameterList = new LinkedHashMap<>();

        if ((beanValueObj == null) || (Attributes == null)) {
            return requestParameterList;
        }

        int index = 1;
        for (String attrib : Attributes) {

            if (!AppUtils.hasField(beanValueObj, attrib)) {
                continue;
            }

            Object fieldValue = AppUtils.getFieldValue(beanValueObj, attrib);

            if (fieldValue == null) {
                continue;
            }

            requestParameterList.put(index, new RequestParameter(index, attrib, fieldValue, ""));
            index++;

        }

        return requestParameterList;
    }

    public static LinkedHashMap<Integer, RequestParameter> buildPagingMap(Object beanValueObj, String[] Attributes, int limit, int offset) {
        LinkedHashMap<Integer, RequestParameter> requestParameterList = buildIndexedMap(beanValueObj, Attributes);

        int limitIndex = nextIndex(requestParameterList);
        requestParameterList.put(limitIndex, new RequestParameter(limitIndex, "limit", limit, ""));

        int offsetIndex = nextIndex(requestParameterList);
        requestParameterList.put(offsetIndex, new RequestParameter(offsetIndex, "offset", offset, ""));

        return requestParameterList;
    }

    protected static int nextIndex(LinkedHashMap<Integer, RequestParameter> parameters) {
        return parameters.size() + 1;
    }

    public static JsonObject toJsonObject(LinkedHashMap<String, String> sqlQueryFields) {
        JsonObjectBuilder jsonObjectBuilder = Json.createObjectBuilder();
        try {

            if ((sqlQueryFields == null) || (sqlQueryFields.isEmpty())) {
                return jsonObjectBuilder.build();
            }

            for (Map.Entry<String, String> entry : sqlQueryFields.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                value = StringEscaper.escape(value);
                key = StringEscaper.escape(key);

                jsonObjectBuilder.add(key, value);

            }

        } catch (Exception e) {
            Logger.getLogger(RequestParameter.class.getName()).log(Level.SEVERE, null, e);

        }

        return jsonObjectBuilder.build();
    }

    public static String toJsonString(LinkedHashMap<String, String> sqlQueryFields) {

        JsonObject jsonObject = toJsonObject(sqlQueryFields);

        return jsonObject.toString();
    }

    public static String encryptAes(String valueToEnc, String encryptionKey) {

        byte[] encValue = null;
        try {
            Key key = null;

            key = new SecretKeySpec(encryptionKey.getBytes(), "AES");
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");

            c.init(Cipher.ENCRYPT_MODE, key);
            encValue = c.doFinal(valueToEnc.getBytes());

        } catch (InvalidKeyException | NoSuchAlgorithmException | BadPaddingException | IllegalBlockSizeException | NoSuchPaddingException ex) {

        }
        byte[] encodeBase64 = Base64.encodeBase64(encValue);

        return new String(encodeBase64);
    }

    public static String toUrlEncodedQuery(Map<String, String> params) {
        StringBuilder output = new StringBuilder();

        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                output.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                output.append("=");
                output.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                output.append("&");
            }
            String query = output.toString();
            // drop the trailing '&'
            if (query.length() > 0) {
                query = query.substring(0, query.length() - 1);
            }
            return query;

        } catch (UnsupportedEncodingException e) {
            java.util.logging.Logger.getLogger(RequestParameter.class.getName()).log(Level.SEVERE, null, e);
            return "";
        }

    }

    public static LinkedHashMap<Integer, RequestParameter> toIndexedMap(RequestParameter[] useParams) {
        LinkedHashMap<Integer, RequestParameter> indexedMap = new LinkedHashMap<>();

        if (useParams == null) {
            return indexedMap;
        }

        for (RequestParameter eachParam : useParams) {
            indexedMap.put(eachParam.getIndex(), eachParam);
        }

        return indexedMap;
    }

}
