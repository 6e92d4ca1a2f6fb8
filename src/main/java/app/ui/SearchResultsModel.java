/*
 * Keeps search state for a listing dashboard: keyword and location properties, a list of Source
 * rows fetched from the database (adverts) and a list of ListingItem cells (tiles) built from
 * them. Changing keyword or location calls the dashboard's runSearch. Rows become tiles only
 * through the list listener attached in the constructor, which also raises resultCount and asks
 * the dashboard for an extra advert after a large enough batch. runSearch restarts from offset 0,
 * while loadMore and loadMoreIfNotEnded append a further page. Most methods are synchronized on
 * the instance and swallow exceptions.
 */
package app.ui;

import java.util.List;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

public class SearchResultsModel {
	
/**
 * Read only by loadMoreIfNotEnded; reset clears it, and it is set only through setEndReached.
 */
private boolean endReached;	
	
	
	private StringProperty keyword;
	private StringProperty location;
	private DatabaseManager session;
	private LandingPageDashboard listener;
	private IntegerProperty resultCount;
	private IntegerProperty totalCount;

	/**
	 * A batch of added rows at least this large makes the results listener request another advert.
	 */
	public static int pageThreshold = 5;
	/**
	 * Rows fetched per loadMore or loadMoreIfNotEnded call.
	 */
	public static int pageSize = 5;

	/**
	 * Advert tiles counted by incrementAdvertCount and subtracted in getRemainingCount.
	 */
	private volatile IntegerProperty advertCount;
	
	/**
	 * Call count for shouldLoadMore; reset does not clear it.
	 */
	private volatile long loadCounter;
	
	
	public boolean getEndReached() {	
		return endReached;
	}
	
	public void setEndReached(boolean endReached) {	
		this.endReached = endReached;
	}

	public synchronized long getLoadCounter() {
		return loadCounter;
	}

	public synchronized void setLoadCounter(long loadCounter) {
		this.loadCounter = loadCounter;
	}
	
	
	public LandingPageDashboard getListener() {
		return listener;
	}

	public void setListener(LandingPageDashboard listener) {
		this.listener = listener;
	}

	private ObservableList<Source> adverts;

	/**
	 * Created lazily on first access, so callers get a list rather than null unless setAdverts
	 * stored null.
	 */
	public synchronized ObservableList<Source> getAdverts() {
		if (adverts == null) {
			adverts = FXCollections.observableArrayList();
		}
		return adverts;
	}

	public synchronized void setAdverts(ObservableList<Source> result) {
		this.adverts = result;
	}

	
	public synchronized IntegerProperty resultCountProperty() {
		return resultCount;
	}

	public synchronized void setResultCount(IntegerProperty resultcount) {
		this.resultCount = resultcount;
	}
	
	
	public synchronized IntegerProperty totalCountProperty() {
		return totalCount;
	}

	public synchronized void setTotalCount(IntegerProperty resultcount) {
		this.totalCount = resultcount;
	}

	public synchronized IntegerProperty advertCountProperty() {
		return advertCount;
	}

	public synchronized void setAdvertCount(IntegerProperty advertCount) {
		this.advertCount = advertCount;
	}

	public DatabaseManager getSession() {
		return session;
	}

	public void setSession(DatabaseManager session) {
		this.session = session;
	}

	public StringProperty keywordProperty() {
		return keyword;
	}

	public void setKeyword(StringProperty keyword) {
		this.keyword = keyword;
	}

	public StringProperty locationProperty() {
		return location;
	}

	public void setLocation(StringProperty location) {
		this.location = location;
	}

	private ObservableList<ListingItem> tiles;

	public synchronized ObservableList<ListingItem> getTiles() {
		if (tiles == null) {
			tiles = FXCollections.observableArrayList();
		}
		return tiles;
	}

	public synchronized void setTiles(ObservableList<ListingItem> result) {
		this.tiles = result;
	}

	/**
	 * Properties must exist before the listeners are attached, because addInvalidationListeners
	 * dereferences keyword and location.
	 */
	public SearchResultsModel(DatabaseManager session, LandingPageDashboard listener) {
		this.listener = listener;
		this.session = session;
		keyword = new SimpleStringProperty("");
		location = new SimpleStringProperty("");
		 
		this.advertCount = new SimpleIntegerProperty(0);
		this.resultCount = new SimpleIntegerProperty(0);
		this.totalCount = new SimpleIntegerProperty(0);
		
		loadCounter = 0;
		
		this.addInvalidationListeners();
		// This listener is the only place rows become tiles; registering it twice would turn each
		// added row into two tiles.
		this.registerResultsListener();
	}

	protected final void addInvalidationListeners() {
		try {
			// Any change to keyword or location calls back into the dashboard's search.
			this.keywordProperty().addListener(observable -> {
				this.listener.runSearch();
			});

			this.locationProperty().addListener(observable -> {
				this.listener.runSearch();
			});
		} catch (Exception ex) {
		}
	}

	public synchronized boolean runSearch() {

		try {

			this.reset();

			// The first page takes 10 rows, twice pageSize, starting at the beginning.
			int count = 10;
			int offset = 0;
			ObservableList<Source> res = Source.searchByKeywordAndLocation(this.session, keyword.getValueSafe(),
					location.getValueSafe(), count, offset);

			this.getAdverts().clear();

			if (res == null) {
				this.listener.showNoMatchingRecords();
				return false;
			} else if (res.isEmpty()) {
				this.listener.showNoMatchingRecords();
				return false;
			} else {

				// Adding fires the results listener: for example, 10 rows give 10 tiles, raise
				// resultCount by 10 and, being at least pageThreshold, request an appended advert.
				this.getAdverts().addAll(res);
			}
			
			// An advert is then also placed before the results.
			this.listener.prependNextResult(AdvertManager.AdvertType.SEARCH_ADVERT);

			// Replaces the listener's running total with the row count, so resultCount equals the
			// rows fetched by this search.
			resultCount.setValue(this.getAdverts().size());
			
			this.updateResultCount();
			


			return true;

		} catch (Exception ex) {

			return false;

		}

	}

	/**
	 * Increments loadCounter and passes on every third call: calls 1 and 2 return false, call 3
	 * returns true, and so on.
	 */
	public synchronized boolean shouldLoadMore() {
		try {
			int m = 3;
			long countadd = this.getLoadCounter() + 1;

			this.setLoadCounter(countadd);

			return countadd % m == 0;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
	
	
	
	
	public synchronized void loadMore() {
		try {
			// Two of every three calls do nothing, which limits how often the database is queried.
			if (!shouldLoadMore()) {
				return;
			}

			// Advert tiles are excluded so they do not shift the database offset: 10 result tiles
			// plus 2 advert tiles give offset 10.
			int offset = countNonAdvertTiles();

			ObservableList<Source> res = Source.searchByKeywordAndLocation(this.session, keyword.getValueSafe(),
					location.getValueSafe(), pageSize, offset);

			// A null or empty page leaves every list and count unchanged and does not set
			// endReached.
			if (res == null) {

				return;

			} else if (res.isEmpty()) {

				return;

			} else {

				this.getAdverts().addAll(res);
			}

			resultCount.setValue(this.getAdverts().size());
		} catch (Exception ex) {

		}
	}

	
	/**
	 * Fetches like loadMore but without the every-third-call gate, stopping only once endReached
	 * has been set through setEndReached.
	 */
	public synchronized void loadMoreIfNotEnded() {
		try {
			if(this.endReached) {
				return;
			}

			int offset = countNonAdvertTiles();

			ObservableList<Source> res = Source.searchByKeywordAndLocation(this.session, keyword.getValueSafe(),
					location.getValueSafe(), pageSize, offset);

			if (res == null) {

				return;

			} else if (res.isEmpty()) {

				return;

			} else {

				this.getAdverts().addAll(res);
			}

			resultCount.setValue(this.getAdverts().size());
		} catch (Exception ex) {

		}
	}

	public synchronized void incrementAdvertCount() {
		try {
			this.advertCountProperty().set(this.advertCountProperty().get() + 1);
		} catch (Exception ex) {

		}

	}

	/**
	 * Tile count minus advertCount, so 12 tiles with 2 adverts gives 10; returns 0 if anything
	 * throws.
	 */
	public synchronized Integer getRemainingCount() {
		try {
			Integer totalCount = this.getTiles().size();
			Integer advertCount = this.advertCountProperty().get();

			return totalCount - advertCount;
		} catch (Exception ex) {
			return 0;
		}
	}

	/**
	 * Chooses the count query by which of the trimmed location and keyword are non-empty. When
	 * both are empty, totalCount keeps its previous value.
	 */
	protected synchronized void updateResultCount() {
		try {
			String address = location != null ? location.getValueSafe().trim() : "";
			String query = keyword != null ? keyword.getValueSafe().trim() : "";

			if ((address.isEmpty()) && (query.isEmpty())) {
				return;
			} else if (address.isEmpty()) {
				int ct = Source.countByKeyword(session, query);
				totalCountProperty().set(ct);

			} else if (query.isEmpty()) {
				int ct = Source.countByAddress(session, address);
				totalCountProperty().set(ct);

			} else if ((!query.isEmpty()) && (!address.isEmpty())) {
				int ct = Source.countByAddressAndKeyword(session, address, query);
				totalCountProperty().set(ct);

			}
		} catch (Exception ex) {
		}

	}

	/**
	 * Adds ready-made cells straight to tiles, bypassing adverts, so no advert is requested;
	 * resultCount rises by the number added.
	 */
	public synchronized void appendTiles(ObservableList<ListingItem> items) {
		try {
			if (items == null) {
				return;
			} else if (items.isEmpty()) {
				return;
			} else {
				int count = items.size();
				int ct = this.getTiles().size();

				this.getTiles().addAll(items);
				this.resultCountProperty().set(this.resultCountProperty().get() + items.size());
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * totalCount and loadCounter are left as they were.
	 */
	public synchronized void reset() {
		try {
			this.endReached = false;
			this.getTiles().clear();
			this.getAdverts().clear();
			this.resultCountProperty().set(0);
			this.advertCountProperty().set(0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	protected synchronized final void registerResultsListener() {

		try {

			// Every path returns after the first sub-change, so only the first added range of a
			// Change becomes tiles; removal-only changes are ignored.
			this.getAdverts().addListener((ListChangeListener<Source>) change -> {

				while (true) {

					if (!change.next()) {
						return;
					}
					int count = change.getAddedSize();

					if (count == 0) {
						return;
					}

					List<? extends Source> ls = change.getAddedSubList();

					for (Source s : ls) {
						this.getTiles().add(s.toCellModel());
					}

					this.resultCountProperty().set(this.resultCountProperty().get() + count);

					// A page of 3 rows adds 3 tiles but requests no advert, since 3 is under the
					// pageThreshold of 5.
					if (count < pageThreshold) {
						return;
					}
					
					this.listener.appendNextResult(AdvertManager.AdvertType.SEARCH_ADVERT);
					

					return;
				}
			});

		} catch (Exception ex) {
		}

	}

	/**
	 * Attaches the same handler as registerResultsListener; calling it on a constructed instance
	 * makes each added row produce two tiles and doubles the resultCount increase.
	 */
	protected synchronized void addResultsListener() {

		try {

			this.getAdverts().addListener((ListChangeListener<Source>) change -> {

				while (true) {

					if (!change.next()) {
						return;
					}
					int count = change.getAddedSize();

					if (count == 0) {
						return;
					}

					List<? extends Source> ls = change.getAddedSubList();

					for (Source s : ls) {
						this.getTiles().add(s.toCellModel());
					}

					this.resultCountProperty().set(this.resultCountProperty().get() + count);

					if (count < pageThreshold) {
						return;
					}
					
					this.listener.appendNextResult(AdvertManager.AdvertType.SEARCH_ADVERT);
					

					return;
				}
			});

		} catch (Exception ex) {

		}

	}

	/**
	 * Counts tiles whose kind is not Advert; returns 0 if iteration throws.
	 */
	protected synchronized int countNonAdvertTiles() {
		try {
			int total = this.getTiles().size();
			int counter = 0;

			for (ListingItem ls : this.getTiles()) {

				if (ls.getKind() == ListingItem.ListingKind.Advert) {
					counter += 1;
				}

			}

			return total - counter;
		} catch (Exception ex) {
			return 0;
		}
	}

	/**
	 * Sets resultCount and totalCount to the tile count, advert tiles included.
	 */
	public synchronized void syncCounts() {

		try {
			int count = this.getTiles().size();

			resultCount.setValue(count);
			this.totalCountProperty().set(count);

			return;

		} catch (Exception ex) {

		}

	}

	

}
