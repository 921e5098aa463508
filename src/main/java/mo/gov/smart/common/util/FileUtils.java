/*
 * Deletes a file when one is given and it exists; returns true only when the deletion succeeds.
 */
package mo.gov.smart.common.util;

import java.io.File;

/**
 * File helpers of the mo.gov.smart screens.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** Deletes the file if there is one; a null file is ignored. */
    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }
}
