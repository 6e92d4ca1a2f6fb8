/*
 * Copies a directory tree into a target directory with a file visitor. Each directory is created
 * under the same relative path in the target, and each file is copied only when no file of that
 * name already exists there, so existing target files are kept as they are.
 */
package app.ui;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

public class DirectoryCopier {

    public static void copyDirectory(final Path source, final Path target) {

        try {
            Files.walkFileTree(source, new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
                    try {
                        // Maps a source path onto the target. For example, source/a/b becomes a/b
                        // after relativize, then target/a/b after resolve.
                        Path targetdir = target.resolve(source.relativize(dir));
                        if (!Files.exists(targetdir)) {
                            Files.createDirectories(targetdir);
                        }
                    } catch (IOException ex) {
                    }
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
                    try {
                        Path targetFile = target.resolve(source.relativize(file));
                        if (!Files.exists(targetFile)) {
                            Files.copy(file, targetFile);
                        }
                    } catch (IOException ex) {
                    }
                    return FileVisitResult.CONTINUE;
                }
            });
        } catch (IOException ex) {
        }
    }
}
