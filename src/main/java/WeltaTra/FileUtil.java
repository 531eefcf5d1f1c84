/*
 * Tells whether a file or directory exists at a path, using java.io.File; the class is never
 * instantiated.
 */
package WeltaTra;

import java.io.File;

final class FileUtil {
    private FileUtil() {
    }

    static boolean exists(final String fileName) {
        return new File(fileName).exists();
    }
}
