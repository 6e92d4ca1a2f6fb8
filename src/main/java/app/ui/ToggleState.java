/*
 * Two-value on/off state, with helpers to list the values as a fresh array and to look one up by
 * its exact constant name; an unknown name throws IllegalArgumentException.
 */
package app.ui;

public enum ToggleState {
    ON,
    OFF;

    public static ToggleState[] getAll() {
        return ToggleState.class.getEnumConstants().clone();
    }

    public static ToggleState fromName(String name) {
        return Enum.valueOf(ToggleState.class, name);
    }
}
