/*
 * Prints prefixed messages to standard error, plus stack traces in the exception variants, only
 * when debugEnabled is false or forceLog is true; any error raised while logging is swallowed.
 */
package app.ui;

import app.Main;

import java.io.IOException;

public class AppLogger {
	
	public static boolean forceLog = false;
	/**
	 * Copied from Main.debugMode once when this class initialises, so later changes to
	 * Main.debugMode are not seen here.
	 */
	public static boolean debugEnabled = Main.debugMode;
	

	public static void logException(Exception ex, String msg) {

		try {
			if (!debugEnabled || forceLog) {
				AppLogger.log(msg);

				if (ex != null) {
					ex.printStackTrace();
				}
			}
		} catch (Exception ignored) {
		}
	}

	public static void logIoException(IOException ex, String msg) {
		try {
			if (!debugEnabled || forceLog) {
				AppLogger.log(msg);

				if (ex != null) {
					ex.printStackTrace();
				}
			}
		} catch (Exception ignored) {
		}
	}

	public static void log(String msg) {
		try {
			if (!debugEnabled || forceLog) {
				System.err.println("Application Logging: " + msg);
			}
		} catch (Exception ignored) {
		}
	}

}
