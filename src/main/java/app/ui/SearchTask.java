/*
 * Runs one backend request through a BackendClient built from the app, passing the name index,
 * code index and upload list. searchByName sends through sendSafely and searchByCode through
 * sendPostVerbose. Either one sets ready, even when the send returns false, and getResults returns
 * the client's data only after that. Exceptions become false.
 */
package app.ui;

import app.Main;

import java.util.LinkedHashMap;

import javafx.collections.ObservableList;

import javax.json.JsonArray;

public class SearchTask {

	private BackendClient client;
	private LinkedHashMap<String, String> nameIndex;
	private LinkedHashMap<String, String> codeIndex;
	private ObservableList<UploadFile> items;
	private Main app;

	protected boolean ready;

	public BackendClient getClient() {
		return client;
	}

	public void setClient(BackendClient client) {
		this.client = client;
	}

	/**
	 * Returns null before any search has completed.
	 */
	public JsonArray getResults() {
		if (!ready == true)
			return null;
		return this.client.getData();
	}

	public SearchTask(LinkedHashMap<String, String> nameIndex, LinkedHashMap<String, String> codeIndex,
			ObservableList<UploadFile> items, Main app) {
		// If the client constructor throws, every field stays null and ready stays false. The
		// searches then fail with false, and getResults returns null.
		try {
			this.client = new BackendClient(app);
			this.nameIndex = nameIndex;
			this.codeIndex = codeIndex;
			this.items = items;
			this.app = app;
			this.ready = false;
		} catch (Exception nfe) {
		}
	}

	public boolean searchByName() {
		try {
			boolean result = this.client.sendSafely("", nameIndex, codeIndex, items);
			this.ready = true;
			return result;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean searchByCode() {
		try {
			boolean result = this.client.sendPostVerbose("", nameIndex, codeIndex, items);
			this.ready = true;
			return result;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Only closes the client's streams; ready keeps its value.
	 */
	public boolean reload() {
		try {
			client.closeStreams();
			return true;
		} catch (Exception e) {
		}
		return false;
	}

}
