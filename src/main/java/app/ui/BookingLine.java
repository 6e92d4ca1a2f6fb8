/*
 * Mutable row holding a code, a title, an ErrorCategory option and an enabled flag, each with a
 * getter and setter. The only constructor sets the first three, so enabled starts false until
 * setEnabled is called.
 */
package app.ui;

public class BookingLine {

    private String code;
    private String title;
    private ErrorCategory option;
    private boolean enabled;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ErrorCategory getOption() {
        return option;
    }

    public void setOption(ErrorCategory option) {
        this.option = option;
    }

    public BookingLine(String code, String title, ErrorCategory option) {
        this.code = code;
        this.title = title;
        this.option = option;
    }
}
