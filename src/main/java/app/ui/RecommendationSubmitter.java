package app.ui;

import app.Main;

import java.util.LinkedHashMap;

/**
 * Utility class for submitting device recommendations.
 */
public class RecommendationSubmitter {

    /**
     * Sends a RecommendDoorbell request.
     *
     * @param main the main application instance
     * @param emailAddress the email address
     * @param countryId the country ID
     * @param signature the signature
     * @param deviceName the device name
     * @param description the description
     * @param addedBy who added the recommendation
     * @param recommender the recommender
     * @return the request's result, or false on error
     */
    public static boolean submitRecommendation(Main main, String emailAddress, String countryId,
                                               String signature, String deviceName,
                                               String description, String addedBy,
                                               String recommender) {
        // Any exception, including one from building the request, is reported as false.
        try {
            // LinkedHashMap keeps insertion order, so parameters are sent in the order listed.
            LinkedHashMap params = new LinkedHashMap() {
                {
                    // The + "" sends a null argument as the text "null" instead of failing.
                    put("EmailAddress", emailAddress + "");
                    put("CountryID", countryId + "");
                    put("Signature", signature + "");
                    put("DeviceName", deviceName + "");
                    put("Description", description + "");
                    put("AddedBy", addedBy + "");
                    put("Recommender", recommender + "");
                }
            };

            // The route selects the controller and action that receive the request.
            LinkedHashMap route = new LinkedHashMap() {
                {
                    put("controller", "Desktop");
                    put("action", "RecommendDoorbell");
                }
            };

            SearchTask task = new SearchTask(route, params, null, main);
            return task.searchByName();

        } catch (Exception e) {
            return false;
        }
    }
}
