/*
 * Wraps a PrintService together with its name so it can be listed in an observable collection.
 * loadPrinterItems makes one PrinterItem for each service that AppUtils.lookupPrintServices
 * returns for a stream. A null stream, a failed lookup or an empty result all give an empty list,
 * never null.
 */
package app.ui;

import java.io.FileInputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import javax.print.PrintService;

public class PrinterItem {

	private String printerName;

	private PrintService service;

	/**
	 * The name is read once at construction, so a later setService does not change printerName.
	 */
	public PrinterItem(PrintService pService) {
		this.printerName = pService.getName();
		this.service = pService;
	}

	public String getPrinterName() {
		return printerName;
	}

	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}
	
	

	public PrintService getService() {
		return service;
	}

	public void setService(PrintService service) {
		this.service = service;
	}

	/**
	 * Returns null for a null stream, and also when the lookup throws, in which case the exception
	 * is logged at SEVERE. Otherwise the lookup result is returned unchanged.
	 */
	public static PrintService[] loadServices(FileInputStream inputStream) {
		try {
			PrintService[] printers = null;
			if (inputStream == null) {
				return printers;
			}
			return AppUtils.lookupPrintServices(inputStream);

		} catch (Exception ex) {
			Logger.getLogger(PrinterItem.class.getName()).log(Level.SEVERE, null, ex);
		}
		return null;
	}

	public static ObservableList<PrinterItem> loadPrinterItems(FileInputStream inputStream) {
        ObservableList<PrinterItem> printerItems = FXCollections.observableArrayList();

		if (inputStream == null) {
            return printerItems;
        }

		PrintService[] printers = loadServices(inputStream);

		if (printers == null) {
            return printerItems;
        }

		if (printers.length == 0) {
            return printerItems;
        }

		for (PrintService printer : printers) {
            PrinterItem pi = new PrinterItem(printer);
            printerItems.add(pi);
        }

		return printerItems;
	}

}
