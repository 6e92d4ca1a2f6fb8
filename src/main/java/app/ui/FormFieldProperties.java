package app.ui;

import javafx.beans.property.StringProperty;

/**
 * Both fields are private and have no accessors.
 */
public class FormFieldProperties {

    private StringProperty nameProperty;
    private StringProperty descriptionProperty;

}
