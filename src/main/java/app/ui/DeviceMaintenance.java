/*
 * Static device-maintenance entry points: reset has an empty body, and clearDeviceTable swallows
 * any exception it meets.
 */
package app.ui;

import java.util.LinkedHashMap;

public class DeviceMaintenance {

    public static void reset() {
    }

    public static void clearDeviceTable() {

        try {
            // the statement is prepared but never executed
            String sql = "DELETE FROM Device";

            LinkedHashMap keysWithValues = new LinkedHashMap();

        } catch (Exception ex) {

        }
    }
}
