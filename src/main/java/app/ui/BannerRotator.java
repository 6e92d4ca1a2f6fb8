package app.ui;

import java.util.Random;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.shape.Rectangle;

/**
 * Each run grows the slide rectangle by one unit of width. After it reaches 960 the width goes
 * back to 0 and the next banner image is shown.
 */
public class BannerRotator extends TimerTask {

    //members
    private Rectangle slideRectangle;
    private ImageView bannerView;
    private int bannerIndex;

    public BannerRotator(Rectangle slide, ImageView banner, int index) {
         slideRectangle = slide;
         bannerView = banner;
         bannerIndex = index;
    }

    @Override
    public void run() {
        // The rectangle and image view belong to a shown scene, so they are read and changed
        // on the JavaFX application thread.
        Platform.runLater(() -> {
            synchronized (this) {
                double width = slideRectangle.getWidth();
                double newWidth = 0;

                // For example, width 959 becomes 960 on one run, and the following run resets it
                // to 0 and swaps the image.
                if (width < 960) {
                    newWidth = width + 1;
                } else {
                    newWidth = 0;

                    Image newImage;
                    String imagePath = null;

                    // The image is loaded for the current index before the index advances.
                    imagePath = "banner_" + bannerIndex + ".jpg";
                    newImage = new Image(imagePath);

                    // cycle through banners 1 to 4
                    bannerIndex = (bannerIndex == 4 ? 1 : bannerIndex + 1);

                    bannerView.setImage(newImage);
                }

                //Set the width of the slide rectangle
                slideRectangle.setWidth(newWidth);
            }
        });
    }

    public int pickRandomIndex() {
        int min = 1;
        int max = 4;
        Random rand = new Random();
        // nextInt(4) + 1 gives 1 to 4 inclusive.
        return rand.nextInt((max - min) + 1) + min;
    }
}
