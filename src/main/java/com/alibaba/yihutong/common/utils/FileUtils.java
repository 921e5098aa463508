/*
 * Static helpers with one piece of shared state, the last URI passed to setFileUri. Name and type
 * helpers work on plain strings. The URI path runs getFileFromUri, then copyUriToDocumentsDir,
 * then saveStreamToFile, then copy: content URIs are copied into the app, and other URIs are used
 * by their path. openFile builds a FileProvider URI for local paths and starts a viewer with read
 * access.
 */
package com.alibaba.yihutong.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.alibaba.yihutong.common.AppContextHolder;

import dev.utils.app.image.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File helpers: names and types from paths and URLs, saving streams, files behind content URIs,
 * and handing a file to the app that views it.
 */
public class FileUtils {

    /**
     * Static and shared by all callers; holds the last value given to setFileUri.
     */
    private static Uri fileUri;

    /** The last part of the URL's path, without query or fragment. */
    public static String getFileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        int cut = indexOfAny(path, '?', '#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getFileName(String url) {
        return getFileNameFromUrl(url);
    }

    /** The extension in lower case without the dot; a bare extension such as "jpg" or ".jpg" is kept as it is. */
    public static String getFileType(String pathOrName) {
        if (TextUtils.isEmpty(pathOrName)) {
            return null;
        }
        // For "dir/Photo.JPG" this gives "Photo.JPG" and then "jpg"; a name without a dot is
        // returned whole in lower case, so "README" gives "readme".
        String name = pathOrName.substring(pathOrName.lastIndexOf('/') + 1);
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    public static String getFileType(File file) {
        return file == null ? null : getFileType(file.getName());
    }

    public static String getMimeType(File file) {
        String type = getFileType(file);
        // MimeTypeMap returns null for an extension it doesn't know.
        return type == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(type);
    }

    public static String getMimeTypeFromUri(Context context, Uri uri) {
        // The content resolver's type comes first; the extension of the URI path is only a
        // fallback.
        String type = context.getContentResolver().getType(uri);
        if (type == null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileType(uri.getPath()));
        }
        return type;
    }

    public static boolean checkFileSize(File file, long maxFileSize) {
        // A file exactly maxFileSize bytes long passes.
        return file.length() <= maxFileSize;
    }

    public static boolean deleteIfExists(String path) {
        File file = new File(path);
        // Returns false both when the file is missing and when deleting it fails.
        return file.exists() && file.delete();
    }

    public static byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads to the end of the stream but leaves it open for the caller to close.
        copy(inputStream, out);
        return out.toByteArray();
    }

    /** Writes the stream to dir/fileName and closes it; returns the file, or null when it fails. */
    public static File saveStreamToFile(InputStream inputStream, String dir, String fileName) {
        File folder = new File(dir);
        // A folder that can't be created gives null before the stream is read.
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, fileName);
        // Both streams are closed whether the copy succeeds or fails; on an IOException the partly
        // written file is deleted.
        try (InputStream in = inputStream; OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return null;
        }
    }

    /** Copies what a content URI holds into the app's documents folder, under its display name. */
    public static File copyUriToDocumentsDir(Context context, Uri uri) {
        // getExternalFilesDir can return null when shared storage isn't available, so the internal
        // files folder is used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOCUMENTS);
        }
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            // A file with the same display name already in the folder is overwritten.
            return in == null ? null : saveStreamToFile(in, dir.getAbsolutePath(), getDisplayName(context, uri));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The file a file URI or path names; content URIs are copied into the app first. */
    public static File getLocalFile(Activity activity, Uri uri) {
        // The Activity is only used as a Context.
        return getFileFromUri(activity, uri);
    }

    public static File getFileFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // Content URIs are copied into the app; any other scheme, or a bare path with no scheme,
        // is taken as a path on disk.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return copyUriToDocumentsDir(context, uri);
        }
        return uri.getPath() == null ? null : new File(uri.getPath());
    }

    public static String getPath(Context context, Uri uri) {
        File file = getFileFromUri(context, uri);
        return file == null ? null : file.getAbsolutePath();
    }

    /** Where a downloaded copy of the URL is kept in the app's cache. */
    public static String getLocalPath(String url) {
        if (url == null) {
            return null;
        }
        // For ".../b.pdf?x=1" the path is cache/preload/b.pdf, so URLs that share a file name
        // share one path; the folder isn't created here.
        File dir = new File(AppContextHolder.getContext().getCacheDir(), "preload");
        return new File(dir, getFileNameFromUrl(url)).getAbsolutePath();
    }

    /** The file the page chose last. */
    public static void setFileUri(Uri uri) {
        fileUri = uri;
    }

    public static void notifyMediaScanner(Context context, String path) {
        // Passing null MIME types lets the scanner work out the type; no completion callback is
        // given.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /** Opens a local file (through the app's file provider) or a URL in the app that views its type. */
    public static void openFile(String path, String mimeType) {
        Context context = AppContextHolder.getContext();
        Uri uri;
        // A string with "://" is treated as a URL; anything else is a local path, which must lie
        // under a folder the FileProvider shares, or getUriForFile throws.
        if (path.contains("://")) {
            uri = Uri.parse(path);
        } else {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".common.fileprovider", new File(path));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, TextUtils.isEmpty(mimeType) ? "*/*" : mimeType);
        // NEW_TASK is needed because the application context starts the activity; the read grant
        // lets the viewer open the provider URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app can view the type, the failure is only printed.
            e.printStackTrace();
        }
    }

    /** The bitmap as JPEG bytes in Base64, or null when there is no bitmap. */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // NO_WRAP keeps the Base64 text on one line with no line breaks.
        return Base64.encodeToString(ImageUtils.bitmapToByte(bitmap), Base64.NO_WRAP);
    }

    private static String getDisplayName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            // A display name that contains '/' is cut to its last part, so it can't point into
            // another folder.
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                String name = cursor.getString(0);
                return name.substring(name.lastIndexOf('/') + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String name = uri.getLastPathSegment();
        // Falls back to the URI's last path segment, then to "file_" plus the current
        // milliseconds.
        return TextUtils.isEmpty(name) ? "file_" + System.currentTimeMillis() : name;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // Reads up to 8 KB per pass until read returns -1 at the end of the stream.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private static int indexOfAny(String s, char a, char b) {
        int i = s.indexOf(a);
        int j = s.indexOf(b);
        // Returns the earlier index of the two characters: i=3 and j=5 give 3, i=-1 and j=5 give
        // 5, and both -1 give -1.
        return i < 0 ? j : (j < 0 ? i : Math.min(i, j));
    }
}
