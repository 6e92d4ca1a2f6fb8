/*
 * Lists three result kinds, with helpers that return a copy of all values and look one up by name.
 */
package app.ui;

public enum ResultType {

		EMPTY_RESULTSET,
		
		NOTE,
		
		SAMPLE;

		public static ResultType[] allValues() { return values().clone(); }
		/**
		 * Names must match a constant exactly. Enum.valueOf throws IllegalArgumentException for an
		 * unknown name and NullPointerException for null.
		 */
		public static ResultType fromName(String name) { return Enum.valueOf(ResultType.class, name); }
	}
