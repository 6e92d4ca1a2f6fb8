/*
 * Loads classification entries for a country one page at a time and holds each as a pair of JavaFX
 * string properties, one for the name and one for the ID. requestClassifications sends country,
 * limit and offset through SearchTask and passes the returned JSON array to fromJson. On any
 * failure or empty answer it falls back to an empty observable list. toString makes items display
 * by name in list controls.
 */
package app.ui;

import app.Main;

import java.util.LinkedHashMap;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonValue;

public class ClassificationItem {

    public StringProperty getClassificationIdProperty() {
        return classificationIdProperty;
    }

    public void setClassificationIdProperty(StringProperty classificationIdProperty) {
        this.classificationIdProperty = classificationIdProperty;
    }

    public StringProperty getNameProperty() {
        return nameProperty;
    }

    public void setNameProperty(StringProperty nameProperty) {
        this.nameProperty = nameProperty;
    }
    /**
     * Both properties stay null until they are set by the name constructor, a setter or fromJson.
     * The no-arg constructor leaves both null.
     */
    private StringProperty nameProperty = null;
    private StringProperty classificationIdProperty = null;

    public ClassificationItem(String name) {
        this.nameProperty = new SimpleStringProperty(name);
    }

    public ClassificationItem() {
    }

    /**
     * Takes offset before limit but passes them to requestClassifications in its limit, offset
     * order. For example, loadClassifications(main, c, 20, 10) requests 10 items starting at 20.
     */
    public static ObservableList<ClassificationItem> loadClassifications(Main main, String countryId, int offset, int limit) {
        return requestClassifications(main, countryId, limit, offset);
    }

    public static ObservableList<ClassificationItem> requestClassifications(Main main, String countryId, int limit, int offset) {
        ObservableList<ClassificationItem> classifications = FXCollections.observableArrayList();

        try {

            LinkedHashMap params = new LinkedHashMap() {
                {
                    put("CountryID", "" + countryId);
                    put("Limit", "" + limit);
                    put("Offset", "" + offset);

                }
            };

            LinkedHashMap router = new LinkedHashMap() {
                {
                    put("controller", "account");
                    put("action", "GetWeekPrintItemsClassification");
                }
            };

            SearchTask searchTask = new SearchTask(router, params, null, main);

            // A failed search, an empty parse or any exception all return the same fresh empty
            // list, so callers never receive null.
            if (!searchTask.searchByName()) {

                return classifications;
            }

            JsonArray jsonArray = searchTask.getClient().getData();
            ObservableList<ClassificationItem> items = ClassificationItem.fromJson(jsonArray);

            if (items == null || items.isEmpty()) {

                return classifications;
            }

            return items;
        } catch (Exception ex) {

        }
        return classifications;
    }

    /**
     * Builds one item per array element from its Name and ClassificationID fields. Null or empty
     * input gives an empty list. If an element is not a JSON object, the cast throws, and only the
     * items built before it are returned.
     */
    public static ObservableList<ClassificationItem> fromJson(JsonArray jsonArray) {
        ObservableList<ClassificationItem> items = FXCollections.observableArrayList();
        try {

            if (jsonArray == null || jsonArray.isEmpty()) {

                return items;
            }

            for (JsonValue objJV : jsonArray) {

                JsonObject jsonObj = (JsonObject) objJV;

                ClassificationItem item = new ClassificationItem();

                item.nameProperty = JsonAccessor.stringProperty(jsonObj, "Name");
                item.classificationIdProperty = JsonAccessor.stringProperty(jsonObj, "ClassificationID");

                items.add(item);
            }

        } catch (Exception ex) {

        }
        return items;
    }

    @Override
    public String toString() {
        return this.nameProperty.get();
    }
}
