/*
 * Finds the most frequent colour in an image that is not near grey and returns it as {red, green,
 * blue}. It also has helpers that turn colours into hex strings or JavaFX colours. Each
 * dominantRgb variant decodes the first frame with the first matching ImageIO reader, counts every
 * non-grey pixel by its packed ARGB value in a map, and lets mostFrequentRgb pick the highest
 * count. An IOException, no matching reader or an all-grey image gives {0,0,0}, so black is also
 * the failure result.
 */
package app.ui;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import javafx.embed.swing.SwingFXUtils;

public class DominantColor {
  /**
   * JavaFX images reach ImageIO through toImageStream, which re-encodes them as PNG bytes.
   */
  public static int[] dominantRgb(javafx.scene.image.Image image) {
    int[] rgb = {0,0,0};
    try {
      ImageInputStream iis = toImageStream(image);
      Iterator<ImageReader> readers = javax.imageio.ImageIO.getImageReaders(iis);
      if (readers.hasNext()) {
        ImageReader reader = readers.next();
        reader.setInput(iis);
        BufferedImage buffImage = reader.read(0);
        int imgHeight = buffImage.getHeight();
        int imgWidth = buffImage.getWidth();
        // Keys are the whole packed pixel including alpha, so the same RGB at two opacities is
        // counted as two colours.
        Map<Integer, Integer> colorMap = new HashMap<>();
        for (int i=0; i<imgWidth; i++) {
          for (int j=0; j<imgHeight; j++) {
            int pixel = buffImage.getRGB(i,j);
            if (!isNearGray(splitRgb(pixel))) {
              Integer counter = colorMap.get(pixel);
              if (counter==null) counter = 0;
              colorMap.put(pixel, ++counter);
            }
          }
        }
        rgb = mostFrequentRgb(colorMap);
      }
    } catch (IOException ioe) {
      // An IOException leaves rgb at its initial black.
      ;
    }
    return rgb;
  }

  /**
   * Counts colours the same way as the FX overload, but opens the stream straight from the file.
   */
  public static int[] dominantRgb(java.io.File imageFile) {
    int[] rgb = {0,0,0};
    try {
      ImageInputStream iis = ImageIO.createImageInputStream(imageFile);
      Iterator<ImageReader> readers = javax.imageio.ImageIO.getImageReaders(iis);
      if (readers.hasNext()) {
        ImageReader reader = readers.next();
        reader.setInput(iis);
        BufferedImage buffImage = reader.read(0);
        int imgHeight = buffImage.getHeight();
        int imgWidth = buffImage.getWidth();
        Map<Integer, Integer> colorMap = new HashMap<>();
        for (int i=0; i<imgWidth; i++) {
          for (int j=0; j<imgHeight; j++) {
            int pixel = buffImage.getRGB(i,j);
            if (!isNearGray(splitRgb(pixel))) {
              Integer counter = colorMap.get(pixel);
              if (counter==null) counter = 0;
              colorMap.put(pixel, ++counter);
            }
          }
        }
        rgb = mostFrequentRgb(colorMap);
      }
    } catch (IOException ioe) {
      ;
    }
    return rgb;
  }  

  /**
   * Sorts entries by count in ascending order and takes the last one, so the highest count wins.
   * Collections.sort is stable, so among tied counts the entry latest in the map's iteration order
   * wins. Example: {A=3, B=7, C=2} sorts to C, A, B and returns B split into its components. An
   * empty map gives {0,0,0}.
   */
  public static int[] mostFrequentRgb(Map<Integer, Integer> colorMap){
    List<Map.Entry<Integer, Integer> > list = new LinkedList<Map.Entry<Integer, Integer> >(colorMap.entrySet());
    Collections.sort(list, new Comparator<Map.Entry<Integer, Integer> >() { 
      public int compare(Map.Entry<Integer, Integer> o1, Map.Entry<Integer, Integer> o2) { 
        return o1.getValue().compareTo(o2.getValue());
      } 
    });
    if (list.isEmpty()) return new int[]{0,0,0};
    Integer most = list.get(list.size()-1).getKey();
    return splitRgb(most.intValue());
  }

  /**
   * Shifts each byte of the packed ARGB int down and masks it: 0xFF336699 gives red 51, green 102
   * and blue 153, and alpha is left out of the result.
   */
  public static int[] splitRgb(int color) {
    // Extract each color component
    int alpha = (color >> 24) & 0xff;
    int red = (color >> 16) & 0xff;
    int green = (color >> 8) & 0xff;
    int blue = (color) & 0xff;
    return new int[] { red, green, blue };
  }

  /**
   * Only red is compared against green and against blue, so (100, 115, 85) counts as near grey
   * although green and blue differ by 30.
   */
  public static boolean isNearGray(int[] rgb) {
    int difRg = rgb[0] - rgb[1];
    int difRb = rgb[0] - rgb[2];
    int thres = 15;
    // A pixel is near grey only if both differences are within ±15. So (100, 110, 200) is not
    // grey, as blue is far off.
    if (difRg <= thres && difRg >= -thres && difRb <= thres && difRb >= -thres) {
      return true;
    }
    return false;
  }

  /**
   * Lower-case hex with two digits per component, so (255, 0, 16) gives "#ff0010".
   */
  public static String toHex(Integer r, Integer g, Integer b) {
    return String.format("#%02x%02x%02x",r,g,b);
  }

  /**
   * Each 0..1 component is scaled by 255 and truncated by the cast, so 0.5 becomes 127, "7F"; the
   * digits are upper case, unlike toHex.
   */
  public static String colorToHex(javafx.scene.paint.Color color) {
    return String.format("#%02X%02X%02X", 
      (int)(color.getRed() * 255), 
      (int)(color.getGreen() * 255), 
      (int)(color.getBlue() * 255));
  }

 /**
  * Color.rgb rejects components outside 0..255 with IllegalArgumentException.
  */
 public static javafx.scene.paint.Color toColor(Integer r, Integer g, Integer b) {
    return javafx.scene.paint.Color.rgb(r,g,b);
  }

 /**
  * Follows the same steps as dominantRgb for a JavaFX image.
  */
 public static int[] dominantRgb2(javafx.scene.image.Image image) {
    int[] rgb = {0,0,0};
    try {
      ImageInputStream iis = toImageStream(image);
      Iterator<ImageReader> readers = ImageIO.getImageReaders(iis);
      if (readers.hasNext()) {
        ImageReader reader = readers.next();
        reader.setInput(iis);
        BufferedImage buffImage = reader.read(0);
        int imgHeight = buffImage.getHeight();
        int imgWidth = buffImage.getWidth();
        Map<Integer, Integer> colorMap = new HashMap<>();
        for (int i=0; i<imgWidth; i++) {
          for (int j=0; j<imgHeight; j++) {
            int pixel = buffImage.getRGB(i,j);
            if (!isNearGray(splitRgb(pixel))) {
              Integer counter = colorMap.get(pixel);
              if (counter==null) counter = 0;
              colorMap.put(pixel, ++counter);
            }
          }
        }
        rgb = mostFrequentRgb(colorMap);
      }
    } catch (IOException ioe) {
      ;
    }
    return rgb;
  }

  /** ImageIO reads no FX image, so the image is handed to it as PNG bytes. */
  private static ImageInputStream toImageStream(javafx.scene.image.Image image) throws IOException {
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    // PNG is lossless, so the decoded pixels keep the colours read from the FX image.
    ImageIO.write(SwingFXUtils.fromFXImage(image, null), "png", png);
    return ImageIO.createImageInputStream(new ByteArrayInputStream(png.toByteArray()));
  }
}
