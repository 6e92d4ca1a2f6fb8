/*
 * Holds one PDF entry: its remote path, the local file it is saved to, and whether the download
 * succeeded. parseList builds entries from a JSON array of objects with a "Path" field. download
 * copies the URL's bytes to a file in AppPaths.getPdfDirectory(), named from a hash of the path.
 * openFile hands that file to the desktop's default application. openFile depends on the
 * downloaded flag, so it works only after a successful download or after setDownloaded(true).
 */
package app.ui;

import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonValue;

public class PdfItem {

    public StringProperty getLocalFile() {
        return localFile;
    }

    public void setLocalFile(StringProperty localfile) {
        this.localFile = localfile;
    }

    public Boolean getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(Boolean downloaded) {
        this.downloaded = downloaded;
    }


    public StringProperty getPath() {
        return path;
    }

    public void setPath(StringProperty path) {
        this.path = path;
    }

    private StringProperty path = new SimpleStringProperty("");
    
    private StringProperty localFile = new SimpleStringProperty("");
    
    private Boolean downloaded = false;
    
    
    public static ObservableList<PdfItem> parseList(JsonArray pathsArray) {

        ObservableList<PdfItem> list = FXCollections.observableArrayList();
        try {
            // A null or empty array gives an empty list. An element that is not a JsonObject fails
            // the cast, which ends the loop, and the items parsed before it are returned.
            if ((pathsArray == null) || (pathsArray.isEmpty())) {
                return list;
            }
            
            for (JsonValue jsonValue : pathsArray) {
                JsonObject obj = (JsonObject)jsonValue;
                PdfItem item = new PdfItem();
                // Replaces the item's path property object outright instead of setting the value
                // of the default one.
                item.path = JsonAccessor.stringProperty(obj, "Path");
                list.add(item);
            }
            
        } catch (Exception ex) {
         
        }

        return list;
    }
    
    public boolean download(){
        try{
            String path = this.getPath().getValueSafe().trim();
            
            // An invalid URL returns false without touching localFile or the downloaded flag.
            if(!CommonUtils.isValidUrl(path)){
                return false;
            }
            
            // The local name is stored before the transfer starts, so localFile stays set even if
            // the transfer later fails.
            this.localFile.setValue(buildLocalFileName());
            
            
            String localFile = this.localFile.getValueSafe();
            CommonUtils.createFileWithParents(localFile);
            
            // Both streams are closed by try-with-resources. Bytes are copied in 2048-byte chunks
            // until read returns -1.
            try (InputStream in = new URL(path).openStream();
                    OutputStream out = new FileOutputStream(this.localFile.getValueSafe())) {

                byte[] buffer = new byte[2048];
                int numberOfBytesRead;
                while ((numberOfBytesRead = in.read(buffer)) != -1) {
                    out.write(buffer, 0, numberOfBytesRead);
                }
            }
            
            this.downloaded = true;
            
        }
        catch(Exception ex){
            // Any failure after the URL check resets downloaded to false, so the return value
            // reflects this attempt.
            this.downloaded = false;
        }
        
        return downloaded;
    }
    
    public String buildLocalFileName(){
        try{
            String path = this.getPath().getValueSafe().trim();
            // The hash input is the fixed prefix followed by the trimmed path. On any exception
            // the method returns an empty string instead of a file name.
            String hash = CommonUtils.sha1Hex("_!&" + path);
            return AppPaths.getPdfDirectory() + hash + ".pdf";
        }catch(Exception ex){
            return "";
        }
    }
    
    
    public boolean openFile(){
        try{
            
            // Only files this instance has marked as downloaded are opened. An IOException from
            // the desktop gives false.
            if(!downloaded){
                return false;
            }
            
            File file = new File(localFile.getValueSafe());
            
            Desktop.getDesktop().open(file);
            
            return true;
        }
        catch(IOException ex){
            return false;
        }
    }
    
}
