package app.ui;

import java.io.File;

/**
 * A file to send with a request: the upload's field name and the file whose content goes out as
 * Base64 under that name.
 */
public class UploadFile {
    private final String name;
    private final File file;

    public UploadFile(String name, File file) {
        this.name = name;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public File getFile() {
        return file;
    }
}
