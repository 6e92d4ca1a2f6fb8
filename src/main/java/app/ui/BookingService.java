/*
 * Sends one new booking through SearchTask and reports whether it went through. addNewBooking
 * packs its arguments into a params map and names the Desktop controller's AddNewBooking action in
 * a router map. It then treats the searchByName result as the outcome.
 */
package app.ui;

import app.Main;

import java.util.LinkedHashMap;

public class BookingService {

    /**
     * Returns true only when searchByName returns true. A false result, or any exception thrown
     * while building the maps or running the task, yields false. The exception is dropped, so
     * callers cannot tell these failures apart.
     */
    public static boolean addNewBooking(
            Main main,
            String deviceId,
            String accountId,
            String userId,
            String countryId,
            String bellerId,
            String littleBellerId,
            String customerName,
            String emailAddress,
            String mobileNumber,
            String message,
            String bookingDetails,
            int numberOfChildren,
            int numberOfAdults,
            int numberOfNightsPerRoom,
            int numberOfRooms,
            String checkInDate,
            String checkOutDate,
            String addedBy) {
        try {

            // Every value is concatenated onto an empty string, so a null argument is sent as the
            // text "null" and the counts as decimal text. LinkedHashMap keeps the keys in this
            // insertion order. littleBellerId goes under LittleBellerID.
            LinkedHashMap params = new LinkedHashMap() {
                {
                    put("DeviceID", "" + deviceId);
                    put("AccountID", "" + accountId);
                    put("UserID", "" + userId);
                    put("CountryID", "" + countryId);
                    put("BellerID", "" + bellerId);
                    put("LittleBellerID", "" + littleBellerId);
                    put("Name", "" + customerName);
                    put("Email", "" + emailAddress);
                    put("Mobile", "" + mobileNumber);
                    put("Message", "" + message);
                    put("BookingDetails", "" + bookingDetails);
                    // Counts are sent as written, with no range check: for example 2 adults
                    // becomes "2", and 0 or negative values pass through unchanged.
                    put("Children", "" + numberOfChildren);
                    put("Adults", "" + numberOfAdults);
                    put("Nights", "" + numberOfNightsPerRoom);
                    put("Rooms", "" + numberOfRooms);
                    put("CheckInDate", "" + checkInDate);
                    put("CheckOutDate", "" + checkOutDate);
                    put("AddedBy", "" + addedBy);
                }
            };

            // The router map chooses what is invoked, kept apart from the data in params.
            // SearchTask receives both maps plus the Main instance, with null as its third
            // argument.
            LinkedHashMap router = new LinkedHashMap() {
                {
                    put("controller", "Desktop");
                    put("action", "AddNewBooking");
                }
            };

            SearchTask searchTask = new SearchTask(router, params, null, main);

            if (!searchTask.searchByName()) {

                return false;
            }

            return true;
        } catch (Exception ex) {

        }

        return false;
    }

}
