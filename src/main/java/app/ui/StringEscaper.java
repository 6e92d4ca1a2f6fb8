package app.ui;

/**
 * Readies a text for the request's JSON. The JSON builder quotes and escapes the text itself, so
 * escaping here again would reach the backend doubled (and break the Base64 of uploads); only a
 * null, which the builder refuses, becomes "".
 */
public class StringEscaper {

    public static String escape(String text) {
        return text == null ? "" : text;
    }
}
