/*
 * Asks a remote service two yes-or-no questions through SearchTask, each with empty criteria and a
 * config map naming a controller and an action. Any exception is printed and reported as false.
 * Both methods are static synchronized, so calls to either are serialised on the class.
 */
package app.ui;

import app.Main;

import java.util.LinkedHashMap;

public class BusinessStatusChecker {
    public static synchronized boolean isBusinessSubmissionOpen(Main main) {
        try {
            // Empty criteria map; only the configs select what is asked.
            LinkedHashMap<String, String> searchCriteria = new LinkedHashMap<String, String>() {};
            LinkedHashMap<String, String> searchConfigs = new LinkedHashMap<String, String>() {
                {
                    this.put("controller", "Desktop");
                    this.put("action", "CheckIfBusinessSubmissionIsOpen");
                }
            };

            // The searchByName result is returned directly as the answer.
            var searchTask = new SearchTask(searchConfigs, searchCriteria, null, main);
            return searchTask.searchByName();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static synchronized boolean isServiceAvailable(Main main) {
        try {
            LinkedHashMap<String, String> searchCriteria = new LinkedHashMap<String, String>() {};
            LinkedHashMap<String, String> searchConfigs = new LinkedHashMap<String, String>() {
                {
                    this.put("controller", "Service");
                    this.put("action", "CheckStatus");
                }
            };

            var searchTask = new SearchTask(searchConfigs, searchCriteria, null, main);
            // This check uses searchByCode rather than searchByName.
            return searchTask.searchByCode();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
