/*
 * Declares an empty class with no fields or methods.
 */
package app;

public class MainHelper {}
