package kd.hdtc.hrdbs.common.util;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * Stand-in for the HR base library's file helper: local working files.
 */
public class FileUtils {
    private FileUtils() {
    }

    /** A new empty file of that name in the folder (a new temporary folder when none is given). */
    public static File createFile(String folder, String fileName) {
        try {
            File dir = folder == null ? Files.createTempDirectory("hrcc").toFile() : new File(folder);
            dir.mkdirs();
            File file = new File(dir, fileName);
            file.createNewFile();
            return file;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void deleteLocalFile(File file) {
        if (file != null) {
            file.delete();
        }
    }
}
