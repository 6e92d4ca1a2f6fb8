/*
 * Holds the dashboard's shared state and acts as its service provider: the device listing,
 * account, country environment, observable lists, and lazily built single-thread executors. The
 * constructor reads Main and Account from its parameter map, registers the instance as
 * Main.serviceHub, builds the advert manager on the shared timer, starts status polling and loads
 * the first stored device. Screen methods load an FXML file into the layout's main section pane
 * and pass this object under a fixed key. Most of them first close the drawer through
 * confirmCloseDrawer. Background methods copy sources between the remote session and the local
 * database on the scheduler and worker pool, and most failures are caught and dropped, so callers
 * see no error.
 */
package app.ui;

import View.WindowFX;

import app.Main;
import app.MainHelper;
import app.ViewManager;

import com.jfoenix.controls.JFXDrawer;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Optional;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Rectangle2D;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Menu;
import javafx.scene.image.Image;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Text;
import javafx.scene.transform.Scale;
import javafx.scene.transform.Transform;
import javafx.stage.Screen;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * We are using this view model as a data model and service provider class,
 * as a representation of the application settings and the dependency provider.
 */
public class DashboardViewModel {

    /**
     * Public and also exposed through its getter and setter; the constructor creates it holding
     * null until something sets a section.
     */
    public SimpleObjectProperty<ListingItem> sectionProperty;
    private volatile SearchResultsModel deviceStatus;
    private ParentViewController layout;
    private DeviceRegistration listing;
    /**
     * Only the "Main" and "Account" entries are read from this map, by loadParameters.
     */
    private LinkedHashMap<String, Object> parameters;
    private Menu menu;
    private Main main;
    private MediaHouseAccount account;
    private AdvertManager advertManager;
    private DatabaseManager session;
    /**
     * Volatile so a value written on one thread, such as a worker or the JavaFX thread, is seen by
     * readers on another; this class does not keep it in step with sectionProperty.
     */
    private volatile ListingItem currentSection;
    private int pageSize;
     private IconPaneController imageResources;
   private RandomAdImages adImages;

    public SimpleObjectProperty<ListingItem> getSectionProperty() {
        return sectionProperty;
    }

 
    public void setSectionProperty(SimpleObjectProperty<ListingItem> aSectionProperty) {
        this.sectionProperty = aSectionProperty;
    }

    public ListingItem getCurrentSection() {
        return currentSection;
    }

    public void setCurrentSection(ListingItem aCurrentSection) {
        this.currentSection = aCurrentSection;
    }

    public synchronized RandomAdImages getAdImages() {
        return adImages;
    }

    public void setAdImages(RandomAdImages anAdImages) {
        this.adImages = anAdImages;
    }

    public IconPaneController getImageResources() {
        return imageResources;
    }

    public void setImageResources(IconPaneController anImageResources) {
        this.imageResources = anImageResources;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int aPageSize) {
        this.pageSize = aPageSize;
    }


    /**
     * Creates a local DatabaseManager on the first call and returns the same one afterwards;
     * syncNewSources binds fetched sources to it, while loadDevice reads through Main's session
     * instead.
     */
    public DatabaseManager getSession() {
        if ( session == null ){
            session = new DatabaseManager();
        }
        return session;
    }

    public void setSession(DatabaseManager aSession) {
        this.session = aSession;
    }

     public AdvertManager getAdvertManager() {
        return advertManager;
    }

    public void setAdvertManager(AdvertManager anAdvertManager) {
        this.advertManager = anAdvertManager;
    }
    private ObservableList<String> tags = FXCollections.observableArrayList();
    private int retries;

    public ObservableList<String> getTags() {
        return tags;
    }

    public void setTags(ObservableList<String> aTags) {
        this.tags = aTags;
    }

/**
 * Zoom factor shared by zoomIn, zoomOut and zoomOutRoot, starting at 1.1; each call moves it by
 * 0.1 and applies the new total, so the three methods step one common counter whether the scale
 * lands on the main pane or on the scene root.
 */
private double zoomScale = 1.1;
    private MainHelper helper = new MainHelper();
    private ObservableList<ListingItem> sectionItems;
    private ObservableList<ListingItem> sectionList;
    private ObservableList<ClassificationItem> drawerItems;
    /**
     * Set to false by the constructor; confirmCloseDrawer prompts only while it is true, and
     * finishEditing resets it.
     */
    private BooleanProperty editing;
    private Source selectedItem;
    private CountryModel environment;
    public static String unregisteredDevice = "UnregisteredDevice";
    /**
     * Each executor field backs a getter that creates a single-thread executor on first use and
     * then keeps returning it, while a setter just replaces the field. With one thread per created
     * executor, tasks submitted to the same one run one at a time in submission order.
     */
    private ScheduledExecutorService pollingScheduler;
    private ScheduledExecutorService timer ;

    public ExecutorService mainExecutor;

    public ExecutorService networkExecutor;

    public ExecutorService workerPool;

    public ScheduledExecutorService backgroundScheduler;

    public ExecutorService drawerExecutor;

    public ExecutorService uiExecutor;

    public ExecutorService ioExecutor;

    public CountryModel getEnvironment() {
        return environment;
    }

    public void setEnvironment(CountryModel anEnvironment) {
        this.environment = anEnvironment;
    }

    public DeviceRegistration getListing() {
        return listing;
    }

    public void setListing(DeviceRegistration aListing) {
        this.listing = aListing;
    }

    public Source getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(Source aSelectedItem) {
        this.selectedItem = aSelectedItem;
    }

    public BooleanProperty getEditing() {
        return editing;
    }

    public void setEditing(BooleanProperty aEditing) {
        this.editing = aEditing;
    }

    public MediaHouseAccount getAccount() {
        return account;
    }

    public void setAccount(MediaHouseAccount aAccount) {
        this.account = aAccount;
    }

    /**
     * Synchronized together with its setter, so two threads calling it first cannot each build a
     * separate list; the list starts empty and is swapped only through the setter.
     */
    public synchronized ObservableList<ClassificationItem> getDrawerItems() {
        if (drawerItems == null) {
            drawerItems = FXCollections.observableArrayList();
        }
        return drawerItems;
    }

    public synchronized void setDrawerItems(ObservableList<ClassificationItem> aDrawerItems) {
        this.drawerItems = aDrawerItems;
    }

    public synchronized ObservableList<ListingItem> getSectionList() {
        if (sectionList == null) {
            sectionList = FXCollections.observableArrayList();
        }
        return sectionList;
    }

    public synchronized void setSectionList(ObservableList<ListingItem> aSectionList) {
        this.sectionList = aSectionList;
    }

 

    public synchronized void setSectionItems(ObservableList<ListingItem> aSectionItems) {
        this.sectionItems = aSectionItems;
    }


    /**
     * Created on first use; startPeriodicRefresh schedules the source sync on it.
     */
    public ScheduledExecutorService getBackgroundScheduler() {
         try {
         if (backgroundScheduler == null) {
            backgroundScheduler = Executors.newSingleThreadScheduledExecutor();
        }
         } catch ( Exception e){
         }
        return backgroundScheduler;
    }

    public void setBackgroundScheduler(ScheduledExecutorService aBackgroundScheduler) {
        this.backgroundScheduler = aBackgroundScheduler;
    }

    public ExecutorService getIoExecutor() {
         if (ioExecutor == null) {
            ioExecutor = Executors.newSingleThreadExecutor();
        }
        return ioExecutor;
    }

    public void setIoExecutor(ExecutorService aIoExecutor) {
        this.ioExecutor = aIoExecutor;
    }

    public ExecutorService getUiExecutor() {
         if (uiExecutor == null) {
            uiExecutor = Executors.newSingleThreadExecutor();
        }
        return uiExecutor;
    }

    public void setUiExecutor(ExecutorService aUiExecutor) {
        this.uiExecutor = aUiExecutor;
    }


    public ExecutorService getDrawerExecutor() {
         if (drawerExecutor == null) {
            drawerExecutor = Executors.newSingleThreadExecutor();
        }
        return drawerExecutor;
    }

    public void setDrawerExecutor(ExecutorService aDrawerExecutor) {
        this.drawerExecutor = aDrawerExecutor;
    }

    public ExecutorService getWorkerPool() {
         if (workerPool == null) {
            workerPool = Executors.newSingleThreadExecutor();
        }
        return workerPool;
    }

    public void setWorkerPool(ExecutorService aWorkerPool) {
        this.workerPool = aWorkerPool;
    }

    public ExecutorService getNetworkExecutor() {
         if (networkExecutor == null) {
            networkExecutor = Executors.newSingleThreadExecutor();
        }
        return networkExecutor;
    }

    public void setNetworkExecutor(ExecutorService aNetworkExecutor) {
        this.networkExecutor = aNetworkExecutor;
    }


    /**
     * Shared by the advert manager, startStatusPolling and pingTimer; because it has one thread, a
     * long task on it delays the others.
     */
    public ScheduledExecutorService getTimer() {
        try {
            if (timer == null) {
                timer = Executors.newSingleThreadScheduledExecutor();
            }
        } catch ( Exception e){
        }
        return timer;
    }

    public void setTimer(ScheduledExecutorService aTimer) {
        this.timer = aTimer;
    }

    public ExecutorService getMainExecutor() {
        if (mainExecutor == null) {
            mainExecutor = Executors.newSingleThreadExecutor();
        }
        return mainExecutor;
    }

    public void setMainExecutor(ExecutorService aMainExecutor) {
        this.mainExecutor = aMainExecutor;
    }

    public ScheduledExecutorService getPollingScheduler() {
        if ( pollingScheduler == null ){
            pollingScheduler = Executors.newSingleThreadScheduledExecutor();
        }
        return pollingScheduler;
    }

    public void setPollingScheduler(ScheduledExecutorService aPollingScheduler) {
        this.pollingScheduler = aPollingScheduler;
    }

    public final Main getMain() {
        return main;
    }

    public void setMain(Main aMain) {
        this.main = aMain;
    }

    public ParentViewController getLayout() {
        return layout;
    }

    public void setLayout(ParentViewController aLayout) {
        this.layout = aLayout;
    }

    public LinkedHashMap<String, Object> getParameters() {
        return parameters;
    }

    public void setParameters(LinkedHashMap<String, Object> aParameters) {
        this.parameters = aParameters;
    }



    /**
     * Order matters: loadParameters must run before the advert manager and polling are set up,
     * since both go through getMain(), which stays null until the "Main" entry is copied. An
     * exception in any step skips the remaining ones silently; a failing AdvertManager
     * constructor, for example, leaves pageSize at 0, polling unstarted and no device loaded.
     */
    public DashboardViewModel(ParentViewController aDashboardViewController, LinkedHashMap<String, Object> aParameters) {
        try {
            adImages = new RandomAdImages();
            this.layout = aDashboardViewController;
            this.parameters = aParameters;
            this.listing = null;
            environment = CountryModel.createDefault();
            sectionProperty = new SimpleObjectProperty<>();
            this.editing = new SimpleBooleanProperty(false);
            loadParameters();
            // The advert manager shares the single-thread timer with startStatusPolling, so its
            // scheduled work and the five-second status check run one after another, never at
            // once.
            this.advertManager = new AdvertManager(getTimerScheduler(), getMain());
            pageSize = 5;     
            imageResources = loadImageResources();
            startStatusPolling();
            // Runs last because it reads the device through Main's session, which needs main set
            // above.
            loadDevice();
        } catch (Exception e ) {
            
        }
    }

    protected final ScheduledExecutorService getTimerScheduler() {
            return getTimer();
    }

    /**
     * Looks up the first stored device through Main's session and passes any found one on to
     * refreshListingState. When none exists, or main is null and the call throws, the listing
     * keeps its previous value, null after the constructor, and the listing and administration
     * screens then send the user to email capture.
     */
    public final void loadDevice() {
        try {
            listing = DeviceRegistration.findFirstDevice(getMain().getSession());
            if (listing == null) {
                return;
            }
            refreshListingState();

        } catch (Exception e) {
           
        }
    }

    /**
     * Sets Main.serviceHub before the empty check, so the static hub points at this instance even
     * when no parameters were given; finishEditing reaches the drawer through that hub. A value of
     * the wrong type throws ClassCastException, which is caught, so a bad "Main" value also leaves
     * the account unset.
     */
    protected final void loadParameters() {
        try {
            Main.serviceHub = this;

            if (parameters == null || parameters.isEmpty()) {
                return;
            }
            // Checking containsKey first means an absent key and a key mapped to null both leave
            // the field as it was.
            Object temp = (!parameters.containsKey("Main")) ? null : parameters.get("Main");
            if (temp != null) {
                main = (Main) temp;
            }

            temp = (!parameters.containsKey("Account")) ? null : parameters.get("Account");
            if (temp != null) {
                account = (MediaHouseAccount) temp;
            }

        } catch (Exception e) {
              
        }
    }

    public void setMenu(Menu aMenu) {
        try {

            this.menu = aMenu;

        } catch (Exception e) {
        }
    }

  

    /**
     * Passes this object under "ParentViewSectionViewModel" so the loaded screen can reach the
     * shared state; unlike most screen methods it does not close the drawer first, and it logs
     * success and failure to stderr.
     */
    public void showWeekDashboard() {
        try {
            String url = "Layout/Week/WeekDashboard.fxml";
            LinkedHashMap parameters = new LinkedHashMap();
            parameters.put("ParentViewSectionViewModel", this);
            WindowFX window = new WindowFX();
            window.loadNodeContent(getLayout().getMainSectionAnchorPane(), parameters, url);
            System.err.println("LoadWeeksSectionContent ==> Done Loading The Data ");

        } catch (Exception ex) {
            System.err.println("LoadWeeksSectionContent : " + ex);

        }
    }

    public void showMediaHouse() {
        try {
           
           
            String url = "Layout/MediaHouse/MediaHouseDashboard.fxml";
            LinkedHashMap parameters = new LinkedHashMap();
            parameters.put("ParentViewSectionViewModel", this);
            WindowFX window = new WindowFX();
            window.loadNodeContent(getLayout().getMainSectionAnchorPane(), parameters, url);

        } catch (Exception ex) {
           

        }
    }

    /**
     * With nothing being edited the drawer is hidden at once. Otherwise a confirmation dialog asks
     * first; showAndWait blocks until the user answers and must run on the JavaFX thread, and off
     * that thread the exception is printed. Only OK hides the drawer, and any other answer leaves
     * it open with editing still true. Callers such as showLandingPage load their screen
     * afterwards either way.
     */
    public void confirmCloseDrawer() {
        try {

            if (!editing.get()) {
                this.finishEditing();
                return;
            }
            Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
            alert.setTitle("Warning!");
            alert.setHeaderText("Still Editing");
            alert.setContentText("Do you want to close the drawer?");

            Optional<ButtonType> result = alert.showAndWait();
            if (result.get() != ButtonType.OK) {
                return;
            }

            this.finishEditing();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the editing flag at once and hides the drawer later on the JavaFX thread, so it can
     * be called from any thread. The drawer comes from Main.serviceHub, the instance that last ran
     * loadParameters, which need not be this one.
     */
    protected void finishEditing() {
        try {
            this.editing.set(false);
            Platform.runLater(()->{
                DrawerHelper.hideDrawer(Main.serviceHub.layout.getPrimaryDrawer());
            });
        } catch (Exception e) {
           
        }
    }

    /**
     * Passes Main under the "Main" key and opens the login screen in the primary stage through
     * Main's view manager; with main still null the call throws and is ignored.
     */
    public void showAccountLogin() {
        try {

            LinkedHashMap parameters = new LinkedHashMap();
            parameters.put("Main", main);
            main.getHelper().getViewManager().loadPrimary("AccountLogin/AccountLogin.fxml", parameters, ViewManager.SceneStage.PRIMARY);

        } catch (Exception e) {
         
        }
    }

    protected void onCreate() {

    }

 

    /**
     * Queries DNS through the JNDI DNS provider for the host's MX records and returns how many
     * there are, for example 2 for a domain listing a primary and a backup mail server, or 0 when
     * the answer has no MX attribute. Lookup failures, such as an unknown name, reach the caller
     * as NamingException.
     */
    public static int countMxRecords(final String hostName) throws NamingException {

        Hashtable env = new Hashtable();
        env.put("java.naming.factory.initial", "com.sun.jndi.dns.DnsContextFactory");

        DirContext context = new InitialDirContext(env);

        Attributes attributes = context.getAttributes(hostName, new String[]{"MX"});
        Attribute attributeMX = attributes.get("MX");
        if (attributeMX == null) {
            return 0;
        }

        return (attributeMX.size());

    }

    /**
     * Closes the drawer, possibly after a prompt, and then loads the landing page whatever the
     * answer.
     */
    public void showLandingPage() {
        try {
            this.confirmCloseDrawer();
            String url = "Layout/Dashboard/LandingPageDashboard.fxml";
            LinkedHashMap parameters = new LinkedHashMap();
            parameters.put("ParentViewSectionViewModel", this);
            WindowFX window = new WindowFX();
            window.loadNodeContent(getLayout().getMainSectionAnchorPane(), parameters, url);

        } catch (Exception e) {
           
           
        }
    }




    protected void bindBusinessName(Source aSource) {

        try {
            LinkedHashMap product = new LinkedHashMap();
            Text textModel = new Text("Business Name ");
            Text subText = new Text("" + aSource.getName().getValueSafe());
           

        } catch (Exception e) {
        }

    }

    public void ensureDevicePaired() {
        try {
            /**
             * This is to confirm whether the device exists or has already had
             * an account associated with it. In that case it should already be
             * paired and we don't have any issues ahead.
             */
            if (this.getListing() != null) {
                return;
            }
            // Only a null listing reaches this line; a listing with any verified value, including
            // 0, returned above without the email capture, unlike the listing screens.
            this.showCaptureEmail();
        } catch (Exception ex ) {
            
        }
    }

    /**
     * First pairing step, capturing an email address; ensureDevicePaired and the listing and
     * administration screens fall back to it.
     */
    public void showCaptureEmail() {
        try {
            
            String url = "Layout/Device/PairDevice/CaptureEmailAddress.fxml";
            LinkedHashMap parameters = new LinkedHashMap();
            parameters.put("ParentViewSectionViewModel", this);
            WindowFX window = new WindowFX();
            window.loadNodeContent(getLayout().getMainSectionAnchorPane(), parameters, url);

        } catch (Exception e) {

        }
    }

    public void showActivationCodeEmail() {
        try {
            
           
            String url = "Layout/Device/ActivateDevice/CaptureEmailAddressActivationCode.fxml";
            LinkedHashMap parameters = new LinkedHashMap();
            parameters.put("ParentViewSectionViewModel", this);
            WindowFX window = new WindowFX();
            window.loadNodeContent(getLayout().getMainSectionAnchorPane(), parameters, url);

        } catch (Exception e) {
         
            

        }
    }

    /**
     * Closes the drawer, then routes on the listing: null goes to email capture, and a verified
     * value of 0 also clears the listing so later calls take the null path. Any other value, such
     * as 1, opens the account listing dashboard. showListingDashboard loads the same layout with
     * the same checks but prints nothing on failure.
     */
    public void showMyAccountListing() {
        try {

            this.confirmCloseDrawer();

            if (listing == null) {
                this.showCaptureEmail();
                return;
            }
            if (listing.getVerified().get() == 0) {
                /**
                 * If the listing is not verified this can also assume that it
                 * is a device that has not been paired before. Consider it as
                 * so.
                 */
                listing = null;
                this.showCaptureEmail();
                return;
            }

          

            String url = "Layout/Listing/MyAccountListingDashboard.fxml";
            LinkedHashMap parameters = new LinkedHashMap();
            parameters.put("ParentViewSectionViewModel", this);
            WindowFX window = new WindowFX();
            window.loadNodeContent(getLayout().getMainSectionAnchorPane(), parameters, url);

        } catch (Exception ex) {
            System.err.println("LoadWeeksSectionContent : " + ex);

        }
    }

    public void showListingDashboard() {
        try {
     
            
            this.confirmCloseDrawer();
            if (listing == null) {
                this.showCaptureEmail();
                return;
            }

            if (listing.getVerified().get() == 0) {
               listing = null;
               this.showCaptureEmail();
               return;
            }

          
            String url = "Layout/Listing/MyAccountListingDashboard.fxml";
            LinkedHashMap parameters = new LinkedHashMap();
            parameters.put("ParentViewSectionViewModel", this);
            WindowFX window = new WindowFX();
            window.loadNodeContent(getLayout().getMainSectionAnchorPane(), parameters, url);

        } catch (Exception ex) {
           

        }
    }

    /**
     * Shows a self-hiding message in the layout's notification pane over the primary stage;
     * failures, such as a null Main or layout, are printed.
     */
    public void showNotification(String aText, Notifier.Severity aSeverity) {
        try {
            Notifier.showAutoHide(getMain().getPrimaryStage(), aText, aSeverity, getLayout().getNotificationAnchorPane());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same pattern as showLandingPage with the front page layout; failures go to stderr.
     */
    public void showFrontPage() {
        try {
            this.confirmCloseDrawer();
            String url = "Layout/Frontpage/FrontPageDashboard.fxml";
            LinkedHashMap parameters = new LinkedHashMap();
            parameters.put("ParentViewSectionViewModel", this);
            WindowFX window = new WindowFX();
            window.loadNodeContent(getLayout().getMainSectionAnchorPane(), parameters, url);
        } catch (Exception ex) {
            System.err.println("CaptureEmailAddress : " + ex);
        }
    }

    /**
     * Checks the loaded device listing on the JavaFX thread; currently takes
     * no further action for either state.
     */
    public void refreshListingState() {
        try {
            Platform.runLater(() -> {
                if (listing == null) {
                    return;
                }
                if (listing.getVerified().get() != 1) {
                    return;
                }
            });
        } catch (Exception e) {
          
        }
    }

    /**
     * Clears a loaded but unverified device listing on the JavaFX thread.
     */
    public void clearListingIfInactive() {
        // The listing is read and cleared on the JavaFX thread, after this method returns. Its
        // test differs from the screen methods: any value other than 1 clears it, so a value of 2
        // is cleared here yet would let showAdministration through.
        try {
            Platform.runLater(() -> {
                if (listing == null) {
                    return;
                }
                if (listing.getVerified().get() != 1) {
                    listing = null;
                    return;
                }
            });
        } catch (Exception e) {

        }
    }

   

    /**
     * Loads the secondary menu into the primary drawer at width 520; it leaves the editing flag
     * alone, so confirmCloseDrawer closes it without a prompt unless editing was set to true
     * elsewhere.
     */
    public void openSecondaryMenu() {
        try {

            JFXDrawer aDrawer = getLayout().getPrimaryDrawer();
            LinkedHashMap parameters = new LinkedHashMap();



            parameters.put("ParentViewSectionViewModel", this);
            getMain().getHelper().getViewManager().loadIntoDrawer(aDrawer, "Admin/SecondaryMenu.fxml", parameters, 520.0);
        } catch (Exception e) {
            
        }
    }
    
    /**
     * Raises the zoom factor by 0.1 and scales the main section pane from its top-left corner.
     * setAll replaces the earlier transform, so scales do not compound: from 1.1 one call gives
     * 1.2 and a second 1.3. The right anchor of 0 applies when the pane's parent is an AnchorPane.
     */
    public void zoomIn() {
        try {
            zoomScale += 0.1;
            // Create a Scale transform
           
            Scale zoomIn = new Scale(zoomScale, zoomScale);

          
            double splitter = getLayout().getMainSectionAnchorPane().getWidth();
            double splitterHalf = splitter / 2;
           
           
            // Set the pivot point to the top-left corner
            zoomIn.setPivotX(0);
            zoomIn.setPivotY(0);

            // Apply the transformation to the view
            getLayout().getMainSectionAnchorPane().getTransforms().setAll(zoomIn);
            AnchorPane.setRightAnchor(getLayout().getMainSectionAnchorPane(), 0.0);
          
           

            
        } catch (Exception e ){
            
        }
        
        

    }

    /**
     * Lowers the shared factor by 0.1 and rescales the main section pane from the top-left; no
     * lower bound is applied, so ten calls from 1.1 bring it to about 0.1.
     */
    public void zoomOut() {
       try {
            zoomScale -= 0.1;
            // Create a Scale transform
            Scale zoomOut = new Scale(zoomScale, zoomScale);
            // Set the pivot point to the top-left corner
            zoomOut.setPivotX(0);
            zoomOut.setPivotY(0);

            // Apply the transformation to the view
            getLayout().getMainSectionAnchorPane().getTransforms().setAll(zoomOut);
           
       } catch (Exception e ){
           
       }
        
    }
    /**
     * Puts the shared factor on the scene root, so all window content scales. Because the counter
     * is shared, zoomIn followed by this call leaves the pane at 1.2 and the root at 1.1.
     */
    public void zoomOutRoot() {
       try {
            zoomScale -= 0.1;
            // Create a Scale transform
            Scale zoomOut = new Scale(zoomScale, zoomScale);
            // Set the pivot point to the top-left corner
            zoomOut.setPivotX(0);
            zoomOut.setPivotY(0);

            // Apply the transformation to the scene root
            getMain().getPrimaryStage().getScene().getRoot().getTransforms().setAll(zoomOut);
           this.readScreenBounds();
       } catch (Exception e ){
           
       }
        
    }

    protected void readScreenBounds() {
        try {
            Screen primary = Screen.getPrimary();
    Rectangle2D bounds = primary.getBounds();
    double screenWidth = bounds.getWidth();
    double  screenHeight = bounds.getHeight(); 
}catch (Exception e ) {
            
        }
    }

    /**
     * Closes the drawer first; checkInternetInBackground posts this call to the JavaFX thread,
     * where the dialog in confirmCloseDrawer can be shown.
     */
    public void showInternetDashboard() {
        try {
           
            this.confirmCloseDrawer();
            String url = "Layout/Internet/DeviceInternetDashboard.fxml";
            LinkedHashMap parameters = new LinkedHashMap();
            parameters.put("ParentViewSectionViewModel", this);
            WindowFX window = new WindowFX();
            window.loadNodeContent(getLayout().getMainSectionAnchorPane(), parameters, url);
           

        } catch (Exception ex) {
           

        }
    }

    public void checkInternetInBackground(){
        try {
            // The check runs on the worker pool, off the calling thread. The internet dashboard is
            // shown, on the JavaFX thread, only when business submission is not open.
            Runnable runnable = ()-> {
                if (BusinessStatusChecker.isBusinessSubmissionOpen(getMain())){
                    return;
                }
                Platform.runLater(this::showInternetDashboard);
            };
            this.getWorkerPool().submit(runnable);
        }catch (Exception e ) {
            
        }
    }
    
    /**
     * Same routing as showMyAccountListing, ending at the administration dashboard for a listing
     * whose verified value is not 0.
     */
    public void showAdministration() {
        try {           
           
            this.confirmCloseDrawer();
            
                        if (listing == null) {
                            this.showCaptureEmail();
                            return;
                        }
                        if ( this.listing.getVerified().get() == 0 ) {
                            /**
                             * Ensure the listing is verified and ready to have
                             * an administration interface for itself.
                             */
                            this.listing = null;
                            this.showCaptureEmail();
                            return;

                        }
            
            
            String url = "Layout/Admin/Administration/AdministrationDashboard.fxml";
            LinkedHashMap parameters = new LinkedHashMap();
            parameters.put("ParentViewSectionViewModel", this);
            WindowFX window = new WindowFX();
            window.loadNodeContent(getLayout().getMainSectionAnchorPane(), parameters, url);
           

        } catch (Exception ex) {
           

        }
    }
    /**
     * Runs syncNewSources and then syncListings, first 5 seconds after this call and then 15
     * seconds after each run ends, since fixed delay counts from completion. Both methods catch
     * their own exceptions, which keeps the task alive because a repeating task that throws is not
     * run again. Each call adds another repeating task.
     */
    public void startPeriodicRefresh() {
        try {          
            Runnable runnable = ()-> {
                this.syncNewSources();
                this.syncListings();
            };
            this.getBackgroundScheduler().scheduleWithFixedDelay(runnable, 5, 15, TimeUnit.SECONDS);
        }catch (Exception e ) {
            
        }
    }

    /**
     * Fetches up to 20 registered sources created after the newest local one and stores them
     * locally. With no local source it starts from a fixed timestamp and the default country;
     * otherwise it uses that source's creation time and the environment's country. Nothing happens
     * while the remote session is disconnected, and being synchronized it cannot overlap
     * syncListings on this instance.
     */
    protected  synchronized void syncNewSources() {
                    try {

                        int limit = 20; // We are limiting the cached to 20 items.
                        String countryName = "";
                                String theDate = "2015-03-17 23:29:16";
                                String theId = CountryModel.createDefault().getCountryId().getValueSafe();
                             
                            if ( !DatabaseManager.checkConnected(this.getMain().getRemoteSession())){
                                return;
                            }
                            Source source = Source.findNewest(this.getSession());
                            if ( source != null ){
                                theDate = source.getDateCreatedValue().getValueSafe();
                                theId = this.getEnvironment().getCountryId().getValueSafe();
                            }
                            ObservableList<Source> sourceList = Source.getRegisteredSourcesByTimestamp(getMain(), countryName, theId, theDate, limit);
                            // The cache is updated even when nothing arrived, so it then holds the
                            // empty or null list together with the newest local source.
                            if ( sourceList == null || sourceList.isEmpty() ) {
                                CommonUtils.setCachedSources(sourceList);
                                CommonUtils.setCachedSource(source);
                                return;
                            }
                            // Each source is bound to the local session before its thumbnail and
                            // banner are fetched and it is inserted; an exception on one source
                            // ends the loop and skips the cache update for that run.
                            for (Iterator<Source> it = sourceList.iterator(); it.hasNext();) {
                                Source aSource = it.next();
                                aSource.setDatabase(this.getSession());
                                aSource.syncThumbFromUrl();
                            aSource.syncBannerFromUrl();
                                aSource.insertSource();
                            }



                            CommonUtils.setCachedSources(sourceList);
                            CommonUtils.setCachedSource(source);
                            

                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }
    }

    /**
     * Takes the latest update time from the remote session, asks for up to 10 sources updated
     * since then for the environment's country, and updates each one that is found by source id in
     * the remote session; sources not found are skipped. When the remote session has no sources,
     * the null result throws and the run does nothing.
     */
    protected  synchronized void syncListings() {
                   try {
                       
                       if ( !DatabaseManager.checkConnected(this.getMain().getRemoteSession())){
                                return;
                            }
                       ObservableList<Source> sourceList = null;
                       Source newestRemoteData = Source.findMostRecentlyUpdated(getMain().getRemoteSession());
                       String lastDateUpdated = newestRemoteData.getDateLastUpdatedValue().getValueSafe();
                       String key = "";
                       String theCountryId = this.getEnvironment().getCountryId().getValueSafe();
                       sourceList = Source.getUpdatedSourcesByTimestamp(getMain(), key, theCountryId, lastDateUpdated, 10);
                       for (Iterator<Source> it = sourceList.iterator(); it.hasNext();) {
                           Source aSource = it.next();
                           Source local = Source.findBySourceId(getMain().getRemoteSession(), aSource.getSourceId().getValueSafe());
                           if ( local == null ){
                               continue;
                           }
                           aSource.setDatabase(getMain().getRemoteSession());
                           if ( !this.tryUpdateSource(aSource)) {
                               continue;
                           }
                       }
                   } catch ( Exception e ) {
                       
                   }
    }
    /**
     * Returns false when updateSource reports failure or anything throws; images are refreshed
     * only after a successful update, so false can also follow a saved update whose image sync
     * threw.
     */
    public boolean tryUpdateSource(Source aSource) {
        try {
            if ( !aSource.updateSource() ) {
                return false;
            }
            aSource.syncThumbFromUrl();
            aSource.syncBannerFromUrl();
            return true;
        } catch ( Exception e ) {
            return false;
        }
    }

 /**
     * Opens the advertising drawer in the Primary position.
     */
    public void showAdvertisingDrawer() {
        try {
            JFXDrawer aDrawer = getLayout().getPrimaryDrawer();
            LinkedHashMap parameters = new LinkedHashMap();
            // The drawer screens get this object under "LandingPageViewModel", not the
            // "ParentViewSectionViewModel" key the main-pane screens use.
            parameters.put("LandingPageViewModel", this);
            getMain().getHelper().getViewManager().loadIntoDrawer(aDrawer, "Doorbell/Drawer/Advertising.fxml", parameters, 520.0);
        } catch (Exception e) {
        }
    }

    /**
     * Opens the about drawer in the Primary position.
     */
    public void showAboutDrawer() {
        try {
            JFXDrawer aDrawer = getLayout().getPrimaryDrawer();
            LinkedHashMap parameters = new LinkedHashMap();
            parameters.put("LandingPageViewModel", this);
            getMain().getHelper().getViewManager().loadIntoDrawer(aDrawer, "Doorbell/Drawer/About.fxml", parameters, 520.0);
        } catch (Exception e) {
        }
    }

    /**
     * Opens the terms and conditions drawer in the Primary position.
     */
    public void showTermsDrawer() {
        try {
            JFXDrawer aDrawer = getLayout().getPrimaryDrawer();
            LinkedHashMap parameters = new LinkedHashMap();
            parameters.put("LandingPageViewModel", this);
            getMain().getHelper().getViewManager().loadIntoDrawer(aDrawer, "Doorbell/Drawer/TermsConditions.fxml", parameters, 520.0);
        } catch (Exception e) {
        }
    }

    /**
     * Opens the recommend drawer in the Primary position.
     */
    public void showRecommendDrawer() {
        try {
            JFXDrawer aDrawer = getLayout().getPrimaryDrawer();
            LinkedHashMap parameters = new LinkedHashMap();
            parameters.put("LandingPageViewModel", this);
            getMain().getHelper().getViewManager().loadIntoDrawer(aDrawer, "Doorbell/Drawer/Recommend.fxml", parameters, 520.0);
        } catch (Exception e) {
        }
    }

    /**
     * Returns null instead of throwing when the listing or its id is missing, because the
     * NullPointerException from the chain is caught; the account and country getters below work
     * the same way.
     */
    public String getDeviceIdValue(){
        try {
            return this.getListing().getDeviceId().getValueSafe();
        } catch (Exception e ){
            return null;
        }
    }
    public String getAccountId(){
        try {
            return this.getAccount().getMediaHouse().getAccountId().getValueSafe();
        } catch (Exception e ){
            return null;
        }
    }

    public String getCountryIdValue(){
        try {
            return this.getEnvironment().getCountryId().getValueSafe();
        } catch (Exception e ){
            return null;
        }
    }

     /**
      * Loads the image resources layout only for its controller and drops the node; on failure it
      * prints the stack trace and returns null, which the constructor stores as is.
      */
     protected final IconPaneController loadImageResources() {

                try {
                    WindowFX fxml = new WindowFX();
                    LinkedHashMap parameters = new LinkedHashMap();

                    AnchorPane item = (AnchorPane) fxml.loadNode(parameters, "Layout/Dashboard/CellViews/ImageResources.fxml");
                    return (IconPaneController) fxml.getController();
                } catch (Exception e) {
                    e.printStackTrace();

                    return null;
                }
            }
    
     /**
      * Closes the drawer, then shows the informational view with the texts under "Title",
      * "Subtitle" and "Message" next to this object.
      */
     public void showInformational(String title, String subTitle, String message) {
        try {
            this.confirmCloseDrawer();
            String url = "Layout/Dashboard/Informational/InformationalView.fxml";
            LinkedHashMap parameters = new LinkedHashMap();
            parameters .put("ParentViewSectionViewModel", this);
            parameters.put("Title", title);
            parameters.put("Subtitle", subTitle);
            parameters.put("Message", message);
            WindowFX window = new WindowFX();
            window.loadNodeContent(getLayout().getMainSectionAnchorPane(), parameters, url);
        } catch (Exception ex) {
        }
    }

      /**
       * Returns an image for one of five fixed file names in the user data directory, loaded in
       * the background. With background loading, a missing or unreadable file yields an Image
       * whose error property is set rather than an exception, so a non-null result does not prove
       * the file exists.
       */
      public static Image randomAdImage() {

            try {
                ArrayList<String> imageNames = new ArrayList<>();
                imageNames.add("ad-01.jpg");
                imageNames.add("ad-02.jpg");
                imageNames.add("ad-03.jpg");
                imageNames.add("ad-04.jpg");
                imageNames.add("ad-05.jpg");
                for (String name:imageNames){
                    String path = AppPaths.getUserDataDir()+AppPaths.fileSeparator+name;
                    if ( CommonUtils.loadImage(path) == null ){
                        continue;
                    }
                }

                // nextInt(5) yields 0 to 4 with equal chance, so a draw of 2 selects "ad-03.jpg".
                Random rand = new Random();
                String value = imageNames.get(rand.nextInt(imageNames.size()));
                String imagePath = AppPaths.getUserDataDir()+AppPaths.fileSeparator+ value;
                File file = new File(imagePath);
                return new Image(file.toURI().toString(), true);
            } catch (Exception e) {

                return null;
            }
        }

  /**
   * Checks service availability at once and then 5 seconds after each check ends, writing the
   * result to Main's started flag. It shares the timer thread with the advert manager, and an
   * exception escaping the check would stop the repetition, since a repeating task that throws is
   * not run again.
   */
  protected final synchronized void startStatusPolling() {
        try {
            this.getTimer().scheduleWithFixedDelay(() -> {
                boolean isStarted = BusinessStatusChecker.isServiceAvailable(this.getMain());
                this.getMain().setStarted(isStarted);
            }, 0, 5, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected final synchronized void submitNoop() {
                try {
                    this.getWorkerPool().submit(() -> {
                    });
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }


/**
 * Loads the same landing page as showLandingPage, differing only by the extra "LoadRecommendBrand"
 * entry set to true.
 */
public void showRecommendedBrands() {
        try {
            this.confirmCloseDrawer();
            String url = "Layout/Dashboard/LandingPageDashboard.fxml";
            LinkedHashMap parameters = new LinkedHashMap();
            parameters.put("ParentViewSectionViewModel", this);
            parameters.put("LoadRecommendBrand", true);
            WindowFX window = new WindowFX();
            window.loadNodeContent(getLayout().getMainSectionAnchorPane(), parameters, url);
        } catch (Exception e) {
           
          

        }
    }

/**
 * On the worker pool, lists sources through a new local DatabaseManager, binds each to Main's
 * remote session and prints one numbered line per source to stderr, starting at 1, with
 * "[Failed.]" added where hasSyncedBanner returns false.
 */
public final void logAdLoadResults(){
    try {
        this.getWorkerPool().submit(()-> {
            ObservableList<Source> sourceList = Source.listSources(new DatabaseManager(), 15_000, 0);
            int rowNo = 1;
            for (Iterator<Source> it = sourceList.iterator(); it.hasNext();) {
                Source s = it.next();
                s.setDatabase(this.getMain().getRemoteSession());
                if ( s.hasSyncedBanner() ) {
                    System.err.println(rowNo+". ##################### "+s.getName().getValueSafe());
                } else {
                    System.err.println(rowNo+". ##################### [Failed.] "+s.getName().getValueSafe());
                }
                rowNo++;
            }
        });
    } catch ( Exception e ) {
        
    }
}

public final void pingTimer(){
    try {
        this.getTimer().submit(()-> {
        });
    } catch ( Exception e ) {
        
    }
}
}
