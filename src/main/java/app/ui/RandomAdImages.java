/*
 * Loads up to five ad images from the user data folder when constructed and hands out one at
 * random. Images are keyed 0, 1, 2 and so on in load order, counting only files that loaded, which
 * getRandomImage relies on when it draws an index below the map size.
 */
package app.ui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Random;

import javafx.scene.image.Image;

public class RandomAdImages {

    private LinkedHashMap<Integer, Image> imagesByIndex;
    private Random random;

    public synchronized Random getRandom() {
        return this.random;
    }

    public synchronized void setRandom(Random random) {
        this.random = random;
    }

    public synchronized LinkedHashMap<Integer, Image> getImages() {
        if (imagesByIndex == null) {
            imagesByIndex = new LinkedHashMap<>();
        }
        return imagesByIndex;
    }

    public void setImages(LinkedHashMap<Integer, Image> imagesByIndex) {
        this.imagesByIndex = imagesByIndex;
    }

    public RandomAdImages() {
        this.random = new Random();
        this.imagesByIndex = new LinkedHashMap<>();
        this.loadAdImages();
    }

    protected final void loadAdImages() {
        try {

            ArrayList<String> fileNames = new ArrayList<>();
            fileNames.add("ad-01.jpg");
            fileNames.add("ad-02.jpg");
            fileNames.add("ad-03.jpg");
            fileNames.add("ad-04.jpg");
            fileNames.add("ad-05.jpg");

            Image img = null;
            String fileName = null;
            int acc = 0;
            for (String name : fileNames) {
                fileName = AppPaths.getUserDataDir() + AppPaths.fileSeparator + name;
                img = CommonUtils.loadImage(fileName);
                if (img instanceof Image) {
                    // acc grows only on a successful load, so if ad-02.jpg is missing then
                    // ad-03.jpg gets key 1 and the keys stay contiguous.
                    this.getImages().put(acc++, img);
                }
            }

        } catch (Exception ex) {

        }
    }

    public synchronized Image getRandomImage() {
        try {
            int imagesCount = this.getImages().size();
            // With no images nextInt(0) throws, and the catch turns that into null.
            int index = this.getRandom().nextInt(imagesCount);
            return this.getImages().get(index);
        } catch (Exception ex) {
            return null;
        }
    }
}
