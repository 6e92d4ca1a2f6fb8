/*
 * Pairs a boolean flag with a text value. The no-arg constructor sets the flag to false and the
 * text to a fixed placeholder. The static defaultFalse and defaultTrue fields hold false and true,
 * unboxed from Boolean constants.
 */
package app.ui;

public class FlaggedText {

    private boolean flagged;
    private String text;
    public static boolean defaultFalse = Boolean.FALSE;
    public static boolean defaultTrue = Boolean.TRUE;

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public FlaggedText(boolean flagged, String text) {

        this.flagged = flagged;
        this.text = text;
    }

    public FlaggedText() {
        this.flagged = false;
        this.text = "SmartBoolean Default Value";
    }

}
