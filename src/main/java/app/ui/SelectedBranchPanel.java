/*
 * Fills a details view for the listing item chosen in search results. The constructor reads the
 * search results view model and the selected item from a parameter map, registers this panel with
 * the view model and takes the landing dashboard from it. refresh, also reached through showItem,
 * first submits a background task that loads and caches the item's thumbnail and shows it as the
 * logo. For items that are neither demos nor adverts, it then reads the payload as a Source and
 * writes its location, verification button, contact rows and description into the view.
 */
package app.ui;

import java.util.LinkedHashMap;

import javafx.application.Platform;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

public class SelectedBranchPanel {

    // <editor-fold defaultstate="collapsed" desc=" Properties ">
    private BellerDetailsController view;

    /**
     * bindViewModels reads this map under the keys "SearchResultsViewViewModel" and "Everything".
     */
    private LinkedHashMap<String, Object> params;
    private SearchResultsViewModel viewModel;
    private ListingItem item;

    // <editor-fold defaultstate="collapsed" desc=" Getters n Setters[container(), viewModel(), item(),  view(), params()] ">
    public LandingPageDashboard getContainer() {
        return container;
    }

    public void setContainer(LandingPageDashboard container) {
        this.container = container;
    }
    private LandingPageDashboard container;

    public SearchResultsViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(SearchResultsViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public ListingItem getItem() {
        return item;
    }

    public void setItem(ListingItem item) {
        this.item = item;
    }

    public BellerDetailsController getView() {
        return view;
    }

    public void setView(BellerDetailsController view) {
        this.view = view;
    }

    public LinkedHashMap<String, Object> getParams() {
        return params;
    }

    public void setParams(LinkedHashMap<String, Object> params) {
        this.params = params;
    }
    private Color accentColor;
    // </editor-fold>

     // </editor-fold>

    public SelectedBranchPanel(BellerDetailsController view, 
            LinkedHashMap<String, Object> params) {
        
        this.view = view;
        this.params = params;
        
        bindViewModels();
    }

    /**
     * Final because the constructor calls it. A null or empty map leaves the view model, container
     * and item all null.
     */
    protected final void bindViewModels() {
        try {

            if (params == null) { 
                return; }
            
            if (params.isEmpty()) {
                return; }

            Object searchResultsObj = params.containsKey("SearchResultsViewViewModel") == false ? null : params.get("SearchResultsViewViewModel");

            //The rest are going to be passed from the context view model passed above ^ 
            if (searchResultsObj != null) {
                
                // A value of the wrong type throws ClassCastException here; the catch prints it,
                // and the item lookup below is skipped as well.
                viewModel = (SearchResultsViewModel) searchResultsObj;
                container = viewModel.getLandingViewModel(); 
                viewModel.setSelectedBranchPanel(this);
            }
            
            //MOdel refers to the model being selected
            Object everythingObj = params.containsKey("Everything") == false ? null : params.get("Everything");

            if (everythingObj != null) {
                
                item = (ListingItem) everythingObj;//passed on as a data reference for the item selected
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refresh() {
        try {
        
              loadGraphicColor();
            
            // Returns before touching the view when no item is set, though the thumbnail task has
            // already been submitted.
            if (item == null) {

                return;
            }

            ListingItem.ListingKind kind = item.getKind();
            
            // Demo and Advert items leave the view as it was; only other kinds have their payload
            // cast to Source.
            if (kind == ListingItem.ListingKind.Demo 
                    || kind == ListingItem.ListingKind.Advert ) {
                
                return;
            }
            
            // A payload of another type throws here, and the catch ends refresh with the view
            // unchanged.
            Source model = (Source) item.getPayload();

            //Fill the rest of the info
            this.view.getBranchLocation().setText(buildLocationText());

            //===========================================================================================================================
            boolean hasSeparateBeller = model.hasDifferentBeller();

            this.view.getVerificationButton().setVisible(hasSeparateBeller);

            // When the source has no separate beller, the button is hidden and also taken out of
            // its HBox. Nothing in this class adds it back, so a later item only toggles its
            // visibility.
            if (!hasSeparateBeller) {
                this.view.getValidatinHBox().getChildren().remove(this.view.getVerificationButton());
            }
            //===========================================================================================================================
            //Collect the contact details

            String text;
            // Insertion order fixes the row order: Telephone, Fax, Email, Website, Location,
            // Physical Address, Postal Address, each added only when its text is non-empty. The
            // keys are fresh Text nodes matched by identity, so each lookup below must use the
            // same node object.
            LinkedHashMap<Text, Text> contactDetails = new LinkedHashMap();

            text = model.getContactLine();

            if (!text.isEmpty()) {

                contactDetails.put(new Text("Telephone:"), new Text(text));
            }
            //=============================================
            text = model.getFax().getValueSafe().trim();

            if (!text.isEmpty()) {

                contactDetails.put(new Text("Fax:"), new Text(text));
            }
            //=============================================
            text = model.getEmail().getValueSafe().trim();

            if (!text.isEmpty()) {

                contactDetails.put(new Text("Email:"), new Text(text));
            }
            //=============================================
            text = model.getWebsite().getValueSafe().trim();

            if (!text.isEmpty()) {

                contactDetails.put(new Text("Website:"), new Text(text));
            }
            //=============================================

            text = model.getLocationName().getValueSafe().trim();

            if (!text.isEmpty()) {

                // Lowercased before sanitizing and title-casing; the physical address below is
                // sanitized but keeps its case, and the postal address is not sanitized.
                text = BackendClient.sanitizeText(text.toLowerCase());
                text = CommonUtils.toTitleCase(text);
                contactDetails.put(new Text("Location:"), new Text(text));
            }
            //=============================================

            text = model.getPhysicalAddress().getValueSafe().trim();

            if (!text.isEmpty()) {

                text = BackendClient.sanitizeText(text);
                contactDetails.put(new Text("Physical Address:"), new Text(text));
            }
            //=============================================

            text = model.getPostalAddress().getValueSafe().trim();

            if (!text.isEmpty()) {

                contactDetails.put(new Text("Postal Address:"), new Text(text));
            }
            //=============================================

            text = model.getName().getValueSafe().trim();
            // The source name becomes the title label even when empty, replacing the previous
            // item's title.
            this.view.getBellerTittleLabel().setText(text);

            //=============================================
            text = model.getIndustry().getValueSafe().trim();

            // The flow is emptied first, so a redraw replaces the earlier item's rows. Each row
            // appends four nodes: header, space, content, space. A Fax row with "123" adds "Fax:",
            // " ", "123", " ".
            this.view.getBellerDetailsTextFlow().getChildren().clear();
            for (Text textHeader : contactDetails.keySet()) {

                // styleHeader returns the node it was given, so the reassignment keeps the key
                // that the next line looks up.
                textHeader = styleHeader(textHeader);
                Text textContent = contactDetails.get(textHeader);
                // Clears any classes the node had before adding the content class, whereas
                // styleHeader only appends.
                textContent = styleContent(textContent);

                this.view.getBellerDetailsTextFlow().getChildren().add(textHeader);
                this.view.getBellerDetailsTextFlow().getChildren().add(new Text(" "));
                this.view.getBellerDetailsTextFlow().getChildren().add(textContent);
                this.view.getBellerDetailsTextFlow().getChildren().add(new Text(" "));
            }

            // Separates the contact rows from the description, and is added even when there are no
            // rows.
            this.view.getBellerDetailsTextFlow().getChildren().add(new Text("\n\n"));
            
            text = model.getDescription().getValueSafe().trim();
            
            /* 
             ====================================================================================================================
             */
            if (!text.isEmpty()) {

                text = BackendClient.sanitizeText(text);

                Text textContent = new Text(text.trim());
                textContent = styleProfile(textContent);
                this.view.getBellerDetailsTextFlow().getChildren().add(textContent);
            }

            /* 
             ====================================================================================================================
             */
            this.view.getBellerDetailsTextFlow().lineSpacingProperty().set(-1);
            double lineSpacing = this.view.getBellerDetailsTextFlow().getLineSpacing();
            
        } catch (Exception e) {
        }
    }

    private Text styleHeader(Text text) {

        text.getStyleClass().add("SelectedBranchInforHeader");//match with css
        return text;
    }
    
    private Text styleProfile(Text text) {

        text.getStyleClass().clear();
        text.getStyleClass().add("SelectedBranchProfile");
        return text;
    }
    
    private Text styleContent(Text text) {

        text.getStyleClass().clear();
        text.getStyleClass().add("SelectedBranchInforContent");
        return text;
    }
     private Text styleDefault(Text text) {

        text.setFill(Color.GREY);
        text.setFont(Font.font("Segoe UI", FontWeight.THIN, 16));
        text.setLineSpacing(0);
        return text;
    }

   
    /**
     * Needs the container that bindViewModels takes from the view model. It resets the search
     * results model before asking it to load more; without a container the call throws and the
     * stack trace is printed.
     */
    protected void reloadContainer() {
        try {
            container.getSearchResultsModel().reset();
            container.getSearchResultsModel().loadMoreIfNotEnded();
            
            Platform.runLater(() ->{
                
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    

    /**
     * Upper-cases and trims the address from getTrimmedAddress(100), then prefixes it with a dash
     * and a space. An empty address gives "— Unknown Location". An exception, such as a null item
     * or a payload that is not a Source, gives the same text with a trailing space.
     */
    public String buildLocationText() {
        try {
            Source model = ((Source) item.getPayload());
            String address = "";

            address = model.getTrimmedAddress(100).toUpperCase().trim();

            if (address.isEmpty()) {
                return "— Unknown Location";
            }

            return "— " + address;
        } catch (Exception e) {
        }

        return "— Unknown Location ";
    }
    
    /**
     * The lock covers only the submission; the lambda runs later on the main executor, outside the
     * lock. It reads the item field when it runs, so if showItem has switched items in the
     * meantime, it loads the newer item's image. A missing view model chain makes the submit line
     * throw, and the catch drops it.
     */
    public synchronized void loadGraphicColor(){
        try {
            
             Runnable async = () ->{
            
            DatabaseManager database = getViewModel().getLandingViewModel().getParentViewModel().getMain().getRemoteSession(); 
            
            Source source = (Source) item.getPayload();
            
            source.setDatabase(database);
            // The source is given the remote session before its thumbnail is loaded, and the image
            // is cached under the source id.
            Image image = ImageCache.cacheImage(source.getSourceId().getValueSafe(), source.loadThumbImage());
            
            // instanceof is false for null, so a missing image ends the task without touching the
            // logo.
            if(!(image instanceof Image)){
                
                return ;
            }
            
            // The most frequent colour is only logged here.
            Color preferredColor = source.getMostFrequentColor(image);
            
            
            AppLogger.logException(null, "Graphic color: " + preferredColor);
            
            CommonUtils.setImageAsync(view.getBellerCorporateLogo(), image, true);
            
            
            };
            
           getViewModel().getLandingViewModel().getParentViewModel().getMainExecutor().submit(async);
        
        } catch (Exception e) {
        }
    }

    /**
     * Works like setItem followed by refresh: the new item replaces the old one, and refresh
     * redraws the view from it.
     */
    public void showItem(ListingItem item) {

        try {
            this.item = item;
            this.refresh();
            
        } catch (Exception e) {

        }
    }

}
