/*
 * Declares an empty class that has no members.
 */
package app.ui;

public class Placeholder3 {
}
