/*
 * Formats a date with a pattern the caller gives, and takes the file extension from the last path
 * segment of a link; MimeUtils relies on the second.
 */
package mo.gov.smart.common.util;

import android.net.Uri;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text, and the extension of a file named in a link.
 */
public final class DateUtils {

    private DateUtils() {
    }

    public static String format(Date date, String pattern) {
        // A null date gives "" instead of an exception, and the US locale keeps digits and month
        // names the same in any device language.
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /** The extension of the link's last path segment, lower-case, without the dot; "" when it has none. */
    public static String getExtension(String url) {
        String name = TextUtils.isEmpty(url) ? null : Uri.parse(url).getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        // For "docs/Report.PDF" the segment is "Report.PDF", the last dot is at index 6 and the
        // result is "pdf"; a null or empty link, or a name without a dot, gives "".
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }
}
