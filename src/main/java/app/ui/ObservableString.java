package app.ui;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class ObservableString {

    private StringProperty property;

    public StringProperty getProperty() {
        return property;
    }

    /**
     * Replacing the property means listeners on the old one are not told of later changes.
     */
    public void setProperty(StringProperty property) {
        this.property = property;
    }

    public ObservableString(String label) {
        property = new SimpleStringProperty(label);
    }
}
