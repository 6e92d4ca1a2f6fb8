/*
 * Keeps two separate least-recently-used caches of JavaFX images keyed by string, each holding at
 * most 100 entries, plus a default image loaded once when the class initialises. Entries are added
 * only when their key is absent, so a later image for an existing key is ignored.
 */
package app.ui;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImageCache {
    /**
     * Set by the static block below; stays null if loading failed.
     */
    protected static javafx.scene.image.Image defaultImage = null;
    static {
        defaultImage = loadDefaultImage();
    }
    /**
     * Access order (the true argument) makes each get or hit move an entry to the newest end.
     * removeEldestEntry runs after each insert, so the 101st key evicts the least recently used
     * one.
     */
    private static final Map<String, javafx.scene.image.Image> cache = 
      new LinkedHashMap<String, javafx.scene.image.Image>(100, 0.75f, true){
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, javafx.scene.image.Image> eldest) {
            return size() > 100;
        }
    };
    private static final Map<String, javafx.scene.image.Image> altCache = 
      new LinkedHashMap<String, javafx.scene.image.Image>(100, 0.75f, true){
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, javafx.scene.image.Image> eldest) {
            return size() > 100;
        }
    };
    /**
     * The Base64 text itself is the key, and it is decoded only on a miss; invalid Base64 throws
     * from the decoder and stores nothing.
     */
    public static javafx.scene.image.Image loadBase64(String imageStr) {
        return cache.computeIfAbsent(imageStr, (key) -> {
            byte[] bytes = Base64.getDecoder().decode(key);
            return new javafx.scene.image.Image(new java.io.ByteArrayInputStream(bytes));
        });
    }
    /**
     * Returns the image already cached under the path if there is one, so callers should use the
     * result rather than their argument; a null image stores nothing and returns null.
     */
    public static javafx.scene.image.Image cacheImage(String imagePath, javafx.scene.image.Image image) {
      try {
        return cache.computeIfAbsent(imagePath, (key) -> {
          return image;
        });
      } catch (Exception e) {
        return null;
      }
    }
    public static javafx.scene.image.Image cacheAltImage(String imagePath, javafx.scene.image.Image image) {
      try {
        return altCache.computeIfAbsent(imagePath, (key) -> {
          return image;
        });
      } catch (Exception e) {
        return null;
      }
    }
    public static javafx.scene.image.Image getCached(String imagePath) {
      try {
        return cache.get(imagePath);
      } catch (Exception e) {
        return null;
      }
    }        
    public static javafx.scene.image.Image getAltCached(String imagePath) {
      try {
        return altCache.get(imagePath);
      } catch (Exception e) {
        return null;
      }
    }
    public static void clearCache() {
      try {
        cache.clear();
      } catch (Exception e) {
        ;
      }
    }
    public static void clearAltCache() {
      try {
        altCache.clear();
      } catch (Exception e) {
        ;
      }
    }
    public static javafx.scene.image.Image loadDefaultImage() {
        try {
            return CommonUtils.loadImage(AppPaths.getUserDataDir()+AppPaths.fileSeparator+"ad-01.jpg");
        } catch (Exception e) {
            return null;
        }
    }
    public static javafx.scene.image.Image getDefaultImage() {
        return defaultImage;
    }
}
