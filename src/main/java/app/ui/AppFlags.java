/*
 * Two process-wide mutable switches shared by all readers: enabled starts true, verbose false.
 */
package app.ui;

public class AppFlags {

    public static boolean enabled = true;
    public static boolean verbose= false;
}
