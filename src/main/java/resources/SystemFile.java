/*
 * Sets up a per-user data directory under AppPaths.getUserDataDir() by creating requested
 * subdirectories and copying classpath resources into it. It can also copy a whole file tree
 * between any two paths. The small protected helpers turn exceptions into false or null results.
 * Most failures are printed or dropped rather than passed back to callers.
 */
package resources;

import app.ui.AppPaths;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class SystemFile {

   // Copies bundled resources into the user data directory, skipping files that already exist.
   public static void extractResources(String[] filePaths) {
      try {
         String sDir = AppPaths.getUserDataDir() + AppPaths.fileSeparator;
         Path dstDir = Paths.get(sDir);
         Files.createDirectories(dstDir);
         for (String filePath : filePaths) {

            // fileExists uses isFile, so a directory with this name does not count as present and
            // the copy is still attempted.
            if (!fileExists(sDir + filePath)) {

               // A resource that cannot be found yields null, and that entry is skipped without
               // any message.
               InputStream is = openResource(filePath);

               if (is != null) {
                  // Without REPLACE_EXISTING this copy throws if the target exists, which the
                  // check above prevents. A failed copy is logged and the loop goes on.
                  try {
                     Files.copy(is, dstDir.resolve(filePath));
                  } catch (IOException e) {
                     e.printStackTrace();
                  } finally {
                     closeStream(is);
                  }
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Reports a failed close as false instead of throwing, and extractResources ignores the result.
    */
   protected static boolean closeStream(InputStream is) {
      try {
         is.close();
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   protected static InputStream openResource(String path) {
      try {
         // A relative name is resolved against this class's package; a name starting with "/" is
         // looked up from the classpath root.
         return SystemFile.class.getResourceAsStream("" + path);
      } catch (Exception e) {
         return null;
      }
   }

   protected static boolean fileExists(String filePath) {
      try {
         File file = new File(filePath);
         return file.isFile();
      } catch (Exception e) {
         return false;
      }
   }

   protected static boolean dirExists(String dirPath) {
      try {
         File file = new File(dirPath);
         return file.isDirectory();
      } catch (Exception e) {
         return false;
      }
   }

   public static void copyTree(Path src, Path dest) {
      try {
         // Files.walk lists src before its children, so each directory is created at dest before
         // its files are copied in, and relativize keeps the same layout under dest.
         Files.walk(src).forEach(path -> copyFile(path, dest.resolve(src.relativize(path))));
      } catch (IOException e) {
      }
   }

   private static void copyFile(Path src, Path dest) {
      try {
         Files.copy(src, dest, StandardCopyOption.REPLACE_EXISTING);
      } catch (Exception e) {
         System.out.println("resources.SystemFile.copy() " + e);
      }
   }

   public static void createDirectories(String[] rqDirs) {
      try {
         String sDir = AppPaths.getUserDataDir() + AppPaths.fileSeparator;
         String sRqDir;
         for (String rqDir : rqDirs) {
            sRqDir = sDir + rqDir;
            // Requested directories that already exist are skipped, and Files.createDirectories
            // also creates any missing parent directories.
            if (!dirExists(sRqDir)) {
               Files.createDirectories(Paths.get(sDir + rqDir));
            }

         }
      } catch (Exception e) {
      }
   }

}
