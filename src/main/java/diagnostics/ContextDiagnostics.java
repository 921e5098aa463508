/*
 * Builds a text of several lines giving the package, the database folder, whether that folder
 * exists and is writable, and the files in it; a null context gives a single line instead.
 */
package diagnostics;

import android.content.Context;

import java.io.File;
import java.util.Arrays;

/**
 * A short text about a context's app and its database folder, for error messages.
 */
public final class ContextDiagnostics {

    private ContextDiagnostics() {
    }

    public static String describe(Context context) {
        if (context == null) {
            return "context: null";
        }
        // The folder is found as the parent of a throwaway name's path; getDatabasePath only
        // builds the path and creates no file.
        File databases = context.getDatabasePath("x").getParentFile();
        // list() returns null when the folder is missing or unreadable, which prints as none; an
        // empty folder prints [].
        String[] files = databases == null ? null : databases.list();
        return "package: " + context.getPackageName()
                + "\ndatabase dir: " + databases
                + (databases != null ? " (exists: " + databases.exists() + ", writable: " + databases.canWrite() + ")" : "")
                + "\ndatabases: " + (files == null ? "none" : Arrays.toString(files));
    }
}
