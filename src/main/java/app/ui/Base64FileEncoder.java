package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Base64;

/**
 * Base64FileEncoder.java
 *
 * Utility helper that converts a file into a Base64 string.
 *
 * Responsibilities:
 * - Read the contents of a file from disk.
 * - Encode the file bytes using Base64 encoding.
 * - Return the encoded string.
 */
public class Base64FileEncoder {

    /**
     * Encodes the contents of a file into a Base64 string.
     *
     * The file is read as a byte stream and converted using the
     * standard Java Base64 encoder.
     *
     * Padding is removed using {@code withoutPadding()}.
     *
     * @param file file to encode
     * @return Base64 encoded representation of the file, or null on read failure
     */
    public static String encodeFileToBase64(File file) {
        // Only IOException is caught and mapped to null. A null file makes FileInputStream throw
        // NullPointerException, which reaches the caller.
        try {
            String ret = "";

            /* Open input stream for the file */
            FileInputStream input = new FileInputStream(file);

            /* Temporary read buffer */
            int read = 0;
            // The buffer size bounds each read only. The whole file is still held in memory before
            // encoding.
            byte[] buffer = new byte[2048];

            /* Accumulates the complete file bytes */
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            /* Read file contents into memory */
            while ((read = input.read(buffer, 0, buffer.length)) != -1) {
                output.write(buffer, 0, read);
            }

            /* Retrieve raw file bytes */
            byte[] data = output.toByteArray();

            /* Convert bytes to Base64 string without padding */
            ret = Base64.getEncoder()
                    .withoutPadding()
                    .encodeToString(data);

            /* Close streams */
            output.close();
            input.close();

            // Without padding the length is ceil(4n/3). For example, a 5-byte file gives 7
            // characters rather than 8, and an empty file gives "".
            return ret;

        }catch (IOException ex) {
            return null;
        }
    }
}
