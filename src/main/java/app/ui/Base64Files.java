/*
 * Converts between files and Base64 text: readFileBase64 loads a whole file into memory and
 * encodes it with the JDK encoder, and decodeBase64ToFile decodes text and writes the bytes to a
 * path. Both report I/O failure through their return value, null or false, rather than throwing.
 */
package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Base64Files {

    public static String readFileBase64(File file) {
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(file);
            byte[] fileBytes = new byte[(int) file.length()];
            fin.read(fileBytes);
            fin.close();
            return Base64.getEncoder().encodeToString(fileBytes);
        } catch (FileNotFoundException e) {
        } catch (IOException ioe) {
        }
        // Reached when the file cannot be opened or read; the caller gets null and, unlike
        // decodeBase64ToFile, nothing is logged.
        return null;
    }

    public static boolean decodeBase64ToFile(String base64, String outputFile) {
        try {
            // Malformed Base64 makes decode throw IllegalArgumentException, which is not caught
            // here and reaches the caller instead of giving false.
            byte[] fileBytes = Base64.getDecoder().decode(base64);
            // Creates the file, or truncates an existing one, before writing.
            FileOutputStream fos = new FileOutputStream(outputFile);
            fos.write(fileBytes);
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            Logger.getLogger(Base64Files.class.getName()).log(Level.SEVERE, null, e);
        } catch (IOException ioe) {
            Logger.getLogger(Base64Files.class.getName()).log(Level.SEVERE, null, ioe);
        }

        return false;
    }
}
