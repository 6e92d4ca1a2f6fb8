/*
 * Holds the observable lists behind a recommended-results view and fills searchResults in pages
 * from Source.findTopWeighted, using the view model's session. loadPage appends the next page
 * after the current results, and promoteItem moves a chosen item to the front. The list-valued
 * fields are volatile, and some accessors are synchronized on the model.
 */
package app.ui;

import java.util.LinkedHashMap;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RecommendedResultsModel {

    // cell model
    public volatile ObservableList<ListingItem> recentItems = FXCollections.observableArrayList();
    public volatile ObservableList<String> suggestions = FXCollections.observableArrayList();
    public volatile ObservableList<ListingItem> displayedItems = FXCollections.observableArrayList();

    // view model reference
    private DashboardViewModel viewModel = null;
    public volatile LinkedHashMap<String, ListingItem> itemsByKey = new LinkedHashMap<>();

    public ObservableList<ListingItem> getRecentItems() {
        return recentItems;
    }

    public void setRecentItems(ObservableList<ListingItem> recentItems) {
        this.recentItems = recentItems;
    }

    public ObservableList<String> getSuggestions() {
        return suggestions;
    }

    public void setSuggestions(ObservableList<String> suggestions) {
        this.suggestions = suggestions;
    }

    public ObservableList<ListingItem> getDisplayedItems() {
        return displayedItems;
    }

    public void setDisplayedItems(ObservableList<ListingItem> displayedItems) {
        this.displayedItems = displayedItems;
    }

    public DashboardViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(DashboardViewModel viewModel) {
        this.viewModel = viewModel;
    }
    
    public synchronized LinkedHashMap<String, ListingItem> getItemsByKey() {
        return this.itemsByKey;
    }
    
    public synchronized void setItemsByKey(LinkedHashMap<String, ListingItem> itemsByKey) {
        this.itemsByKey = itemsByKey;
    }
    
    public synchronized ObservableList<ListingItem> getSearchResults() {
        return this.searchResults;
    }
    
     public  void setSearchResults(ObservableList<ListingItem> searchResults) {
        this.searchResults = searchResults;
    }

    public RecommendedResultsModel(DashboardViewModel viewModel) {
        this.viewModel = viewModel;
    }

    // paging support
    public int pageSize = 15;
    public long lastUpdated = 0L;

    public volatile ObservableList<ListingItem> searchResults = FXCollections.observableArrayList();

    /**
     * Both this method and loadPage lock this model, so a refresh cannot interleave with other
     * synchronized calls such as getSearchResults. Exceptions never reach the caller.
     */
    public final synchronized void refreshPage(int limit) {
        try {
            loadPage(limit);
        } catch (Exception ex) {

        }
    }

    /**
     * Returns without fetching once the current results hold more than 100 items. The limit goes
     * to findTopWeighted with the current result count as its offset, so each call
     * appends the next page.
     */
    public synchronized void loadPage(int limit) {
        try {
		int resultCount = getSearchResults().size();
            if (resultCount > 100) {
                return;
            }

            // The offset is the current result count. For example, 30 results and a limit of 15
            // ask for items 30 through 44. At exactly 100 results one more page is still loaded.
            int offset = getSearchResults().size();
            ObservableList<Source> sources = Source.findTopWeighted(getViewModel().getMain().getSession(), limit, offset);
            for (Source s : sources) {
                 
                // Sources whose beller ID is empty, null-valued or whitespace are left out, so a
                // page can add fewer items than the limit.
                if (s.getBellerId().getValueSafe().trim().isEmpty()) {
                    continue;
                }

                ListingItem item = s.toCellModel();
                getSearchResults().add(item);
               
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Moves the selected item to index 0 of searchResults only when remove finds it by equality. A
     * null selection, or an item not in the list, leaves the order unchanged.
     */
    public void promoteItem(ListingItem selected) {
        try {
            if (selected == null) {
                return;
            }

            boolean removingFromList = getSearchResults().remove(selected);

            if (removingFromList) {
                getSearchResults().add(0, selected);
            }
           
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
