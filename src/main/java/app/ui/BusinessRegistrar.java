package app.ui;

import app.Main;

import java.util.LinkedHashMap;

/**
 * BusinessRegistrar.java
 *
 * Handles the registration of new businesses within the application.
 *
 * Responsibilities:
 * - Collect business-related information such as name, description,
 *   contact details, and branding assets.
 * - Package the information into a request payload.
 * - Dispatch the registration request through the search task handler.
 */
public class BusinessRegistrar extends Source{


    /**
     * Registers a new business by submitting the collected information.
     *
     * The method builds a request payload containing all business-related
     * fields and submits it to the "Desktop" controller's
     * "SelfSourceRegistration" action.
     *
     * @param main reference to the main application instance
     * @param Name business name
     * @param CountryID identifier of the business country
     * @param Slogan business slogan or tagline
     * @param SourceImagePath path to the business source image (typically a logo)
     * @param Description short description of the business
     * @param Category business category or industry
     * @param Telephone primary telephone number
     * @param PostalAddress business postal address
     * @param PhysicalAddress physical location address
     * @param Mobile mobile contact number
     * @param Fax fax number
     * @param Website business website URL
     * @param Email primary contact email address
     *
     * @return true if registration was successful, otherwise false
     */
    public static boolean registerBusiness(Main main,
                                           String Name,
                                           String CountryID,
                                           String Slogan,
                                           String SourceImagePath,
                                           String Description,
                                           String Category,
                                           String Telephone,
                                           String PostalAddress,
                                           String PhysicalAddress,
                                           String Mobile,
                                           String Fax,
                                           String Website,
                                           String Email){

        // Any exception while building or dispatching is swallowed and reported as false, the same
        // as a failed registration.
        try{

            /*
             * Build the request payload containing all business information.
             */
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>(){
                {
                    // Concatenating with "" turns a null argument into the text "null". Every key
                    // is therefore always present with a non-null value, in the insertion order
                    // shown.
                    put("Name", "" + Name);
                    put("CountryID", "" + CountryID);
                    put("Slogan", "" + Slogan);
                    put("SourceImagePath", "" + SourceImagePath);
                    put("Description", "" + Description);
                    put("Category", "" + Category);
                    put("Telephone", "" + Telephone);
                    put("PostalAddress", "" + PostalAddress);
                    put("PhysicalAddress", "" + PhysicalAddress);
                    put("Mobile", "" + Mobile);
                    put("Fax", "" + Fax);
                    put("Website", "" + Website);
                    put("Email", "" + Email);
                }
            };

            /*
             * Define the routing information for the request.
             */
            LinkedHashMap<String, String> action = new LinkedHashMap<String, String>(){
                {
                    // Routing travels in a separate map from the payload. SearchTask receives
                    // both, with null for its third argument.
                    put("controller", "Desktop");
                    put("action", "SelfSourceRegistration");
                }
            };

            /*
             * Dispatch the request through the SearchTask handler.
             */
            SearchTask search = new SearchTask(action, params, null, main);

            // The result is whatever searchByName reports for this dispatch. No check on the
            // response happens here.
            return search.searchByName();

        }catch (Exception ex){

        }

        // Reached only after an exception was thrown above.
        return false;

    }

}
