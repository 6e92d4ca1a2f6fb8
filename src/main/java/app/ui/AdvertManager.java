/*
 * Keeps two rotating sets of adverts, one for search and one for the landing page, each in a
 * LinkedHashMap keyed by position from 1 upward, and hands them out one at a time. The constructor
 * fills each map from image files in the user data directory, then schedules refreshes on the
 * supplied executor that append adverts fetched through Advert2. nextSearchAdvert and
 * nextLandingAdvert step an index through the keys and wrap back to key 1 when the next key is
 * missing, so the keys must run from 1 without gaps. The add methods keep that rule by using size
 * plus one, and they take the same instance lock as the synchronized getters.
 */
package app.ui;

import app.Main;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Random;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javafx.collections.ObservableList;
import javafx.scene.image.Image;

public class AdvertManager {

    //<editor-fold defaultstate="collapsed" desc="Protected Properties">
    protected boolean loadOnCreate = true;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Private Properties">
    @SuppressWarnings("FieldMayBeFinal")
    private ScheduledExecutorService executor;
    private Main mainApp;
    /**
     * Key of the advert last handed out in each rotation; 0 means the next call returns key 1.
     */
    private volatile int searchIndex, landingIndex;
    /**
     * Both maps are keyed by 1-based position in insertion order, which the rotation methods rely
     * on.
     */
    private volatile LinkedHashMap<Integer, Advert2> landingAdverts, searchAdverts;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Public Methods">
    public static enum AdvertType {
        SEARCH_ADVERT,
        PLACEHOLDER_ADVERT,
        LANDING_PAGE_ADVERT;

        /**
         * Returns a clone of the constants array, so a caller can change its copy without
         * affecting later calls.
         */
        public static AdvertType[] getAll() {
            return AdvertType.class.getEnumConstants().clone();
        }

        /**
         * Enum.valueOf needs the exact constant name and throws IllegalArgumentException for any
         * other name.
         */
        public static AdvertType fromName(String name) {
            return Enum.valueOf(AdvertType.class, name);
        }
    }

    //<editor-fold defaultstate="collapsed" desc="Properties">
    public synchronized int getLandingIndex() {
        return landingIndex;
    }

    public synchronized void setLandingIndex(int idx) {
        landingIndex = idx;
    }

    public synchronized int getSearchIndex() {
        return searchIndex;
    }

    public synchronized void setSearchIndex(int idx) {
        searchIndex = idx;
    }

    /**
     * Creates an empty map on first use, so callers never get null from this getter.
     */
    public synchronized LinkedHashMap<Integer, Advert2> getSearchAdverts() {
        if (searchAdverts == null) {
            searchAdverts = new LinkedHashMap<>();
        }

        return searchAdverts;
    }

    /**
     * A map given here must use keys 1..n without gaps, or the rotation can't wrap around
     * correctly.
     */
    public void setSearchAdverts(LinkedHashMap<Integer, Advert2> v) {
        searchAdverts = v;
    }

    public LinkedHashMap<Integer, Advert2> getLandingAdverts() {
        if (landingAdverts == null) {
            landingAdverts = new LinkedHashMap<>();
        }
        return landingAdverts;
    }

    public void setLandingAdverts(LinkedHashMap<Integer, Advert2> v) {
        landingAdverts = v;
    }

    public Main getMainApp() {
        return mainApp;
    }

    public void setMainApp(Main v) {
        mainApp = v;
    }

    public ScheduledExecutorService getExecutor() {
        return this.executor;
    }

    public void setExecutor(ScheduledExecutorService scheduledExecutor) {
        this.executor = scheduledExecutor;
    }

    //</editor-fold>

    public AdvertManager(ScheduledExecutorService scheduledExecutor, Main mainApp) {
        // The executor and mainApp are stored first because the refresh tasks scheduled below read
        // both.
        setExecutor(scheduledExecutor);
        setMainApp(mainApp);

        searchIndex = 0;
        landingIndex = 0;

        if (loadOnCreate == false) {
            return;
        }

        // The maps are filled before the refresh tasks are scheduled, so the local files take the
        // first keys and fetched adverts follow them.
        loadSearchAdverts();
        loadLandingAdverts();

        scheduleLandingRefresh();
        scheduleSearchRefresh();
    }

    /**
     * Builds one search advert for each listed file that loads as an image. A key is used up only
     * when a file loads, so if just the second file loads it gets key 1. Any exception ends
     * loading quietly and keeps what was stored so far.
     */
    protected final void loadSearchAdverts() {
        try {
            ArrayList<String> files = new ArrayList<>();
            files.add("moksvet_desktop.jpg");
            files.add("placeholder-advert-04.jpg");

            int idx = 1;
            for (String fileNm : files) {
                Image advertImage = AppUtils.loadImage(AppPaths.getUserDataDir() + AppPaths.fileSeparator + fileNm);

                // instanceof is also false for null, so a file that fails to load is skipped here.
                if (advertImage instanceof Image == false) {
                    continue;
                }

                Advert2 adv = new Advert2();
                adv.getDisplayName().setValue("__");
                ListingItem vm = adv.toViewModel();
                vm.getTitleProperty().setValue("");
                vm.setKind(ListingItem.ListingKind.Advert);
                adv.setImage(advertImage);

                getSearchAdverts().put(idx, adv);

                idx++;
            }

            // throws on an empty map, which is swallowed below
            Random r = new Random();
            r.nextInt(getSearchAdverts().size());

        } catch (Exception ex) {
            return;
        }
    }

    /**
     * Loads the single landing file into key 1, then picks a random start index from 0 to size
     * minus 1. With one advert that is always 0. With an empty map, nextInt(0) throws
     * IllegalArgumentException, which is caught, and the index stays 0.
     */
    protected final void loadLandingAdverts() {
        try {
            ArrayList<String> files = new ArrayList<>();
            files.add("doorbell-landingpage.jpg");

            int idx = 1;
            for (String fileNm : files) {
                Image advertImage = AppUtils.loadImage(AppPaths.getUserDataDir() + AppPaths.fileSeparator + fileNm);

                if (advertImage instanceof Image == false) {
                    continue;
                }

                Advert2 adv = new Advert2();
                adv.getDisplayName().setValue("");
                ListingItem vm = adv.toViewModel();
                vm.setKind(ListingItem.ListingKind.Advert);
                adv.setImage(advertImage);

                getLandingAdverts().put(idx, adv);

                idx++;
            }

            Random r = new Random();
            int idx0 = r.nextInt(getLandingAdverts().size());

            setLandingIndex(idx0);
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * Each call advances the search rotation. If there is no advert, the null result makes
     * toViewModel throw, and the catch turns that into a null image.
     */
    public synchronized Image getAdvertImage() {
        try {
            Advert2 rAdvert = nextSearchAdvert();

            return rAdvert.toViewModel().getImageAttribute("AdvertImage");

        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * With keys 1, 2 and 3 and the index at 3, the index moves to 4. Key 4 is missing, so the
     * index resets to 0 and the recursive call moves it to 1 and returns advert 1.
     */
    public synchronized Advert2 nextSearchAdvert() {
        try {
            LinkedHashMap<Integer, Advert2> rAdverts = getSearchAdverts();

            if (rAdverts.isEmpty()) {
                return null;
            }
            // A single advert is returned whatever its key, and the index is left untouched.
            if (rAdverts.size() == 1) {
                return rAdverts.get(rAdverts.keySet().stream().findFirst().get());
            }

            setSearchIndex(getSearchIndex() + 1);

            if (getSearchAdverts().containsKey(getSearchIndex())) {
                return rAdverts.get(getSearchIndex());
            } else {
                // The recursion stops because the index becomes 1, and key 1 exists while the keys
                // run 1..n.
                setSearchIndex(0);
                return nextSearchAdvert();
            }

        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Same stepping and wraparound as nextSearchAdvert, applied to the landing map and the landing
     * index.
     */
    public synchronized Advert2 nextLandingAdvert() {
        try {
            LinkedHashMap<Integer, Advert2> rLandingAdverts = getLandingAdverts();
            if (rLandingAdverts.isEmpty()) {
                return null;
            }

            if (rLandingAdverts.size() == 1) {
                return rLandingAdverts.get(rLandingAdverts.keySet().stream().findFirst().get());
            }

            setLandingIndex(getLandingIndex() + 1);

            if (getLandingAdverts().containsKey(getLandingIndex())) {
                return rLandingAdverts.get(getLandingIndex());
            } else {
                setLandingIndex(0);
                return nextLandingAdvert();
            }

        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Schedules a task that fetches active adverts with mainApp and two empty strings. It adds
     * each advert not already held by AdvertID and whose image loads. A null or empty result
     * leaves the map unchanged. An exception escaping the task stops all later runs of it.
     */
    protected final synchronized void scheduleSearchRefresh() {
        try {
            Runnable r = () -> {
                ObservableList<Advert2> saved = Advert2.getActiveAdvert(mainApp, "", "");

                if (saved == null) {
                    return;
                }
                if (saved.isEmpty()) {
                    return;
                }

                // Each run appends every new advert that has an image. An advert already held
                // from an earlier run (same AdvertID) is skipped, so it is stored once.
                for (Advert2 c : saved) {

                    if (holds(getSearchAdverts(), c)) {
                        continue;
                    }
                    if (c.loadImage() instanceof Image == false) {
                        continue;
                    }

                    addSearchAdvert(c);
                }

            };

            // The first run starts at once, and each later run starts five minutes after the
            // previous one ends.
            getExecutor().scheduleWithFixedDelay(r, 0L, 5L, TimeUnit.MINUTES);

        } catch (Exception ex) {
        }
    }

    /**
     * Same refresh pattern as scheduleSearchRefresh, but it fetches landing-page adverts. A
     * failure to schedule is printed to standard error.
     */
    protected final synchronized void scheduleLandingRefresh() {
        try {
            Runnable r = () -> {
                ObservableList<Advert2> saved = Advert2.fetchLandingPageAdvert(mainApp, "", "");

                if (saved == null) {
                    return;
                }
                if (saved.isEmpty()) {
                    return;
                }

                for (Advert2 c : saved) {
                    if (holds(getLandingAdverts(), c)) {
                        continue;
                    }
                    if (c.loadImage() instanceof Image == false) {
                        continue;
                    }
                    addLandingAdvert(c);
                }

            };

            getExecutor().scheduleWithFixedDelay(r, 0L, 5L, TimeUnit.MINUTES);

        } catch (Exception ex) {
            System.err.println("Error pulling updates! " + ex);
        }
    }

    /** Whether the map already holds an advert with the same AdvertID. */
    private static boolean holds(LinkedHashMap<Integer, Advert2> adverts, Advert2 adv) {
        // Scans every held advert for each candidate, so a refresh costs time in proportion to
        // held adverts times fetched adverts.
        return adverts.values().stream().anyMatch(a -> a.getAdvertId().getValueSafe().equals(adv.getAdvertId().getValueSafe()));
    }

    protected synchronized void addLandingAdvert(Advert2 adv) {
        try {
            // Using size plus one keeps the keys gap-free: with keys 1 to 3 held, the new advert
            // gets key 4, which the rotation reaches next.
            getLandingAdverts().put(getLandingAdverts().size() + 1, adv);
        } catch (Exception ex) {
        }
    }

    protected synchronized void addSearchAdvert(Advert2 adv) {
        try {
            getSearchAdverts().put(getSearchAdverts().size() + 1, adv);
        } catch (Exception ex) {
        }
    }
    //</editor-fold>
}
