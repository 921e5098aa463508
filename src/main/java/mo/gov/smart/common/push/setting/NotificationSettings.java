/*
 * Stores the quiet-hours switch and its two bounds in a private preferences file. Each bound is
 * kept as minutes since midnight and handed back as a Date for today at that time. isSilentMode
 * reads all three and compares them with the current time of day, in the device's time zone.
 */
package mo.gov.smart.common.push.setting;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;

/**
 * The notification time range (quiet hours, by default 22:00 to 08:00), kept in preferences.
 * While the range is switched on and the time of day lies in it, notifications come silently.
 */
public final class NotificationSettings {

    /**
     * The preferences file name; the three keys below live only there.
     */
    private static final String PREFS = "mo.gov.smart.notification";
    private static final String KEY_ENABLED = "time_range_enabled";
    /**
     * Both bounds are stored as ints of minutes since midnight, from 0 to 1439.
     */
    private static final String KEY_START = "time_range_start";
    private static final String KEY_FINISH = "time_range_finish";

    private NotificationSettings() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isTimeRangeEnabled(Context context) {
        return prefs(context).getBoolean(KEY_ENABLED, false);
    }

    public static void setTimeRangeEnabled(Context context, boolean enabled) {
        // apply() writes in the background, but later reads in the same process already see the
        // value.
        prefs(context).edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    public static Date getStartTime(Context context) {
        // The default is 22 * 60 = 1320, that is 22:00.
        return timeOfDay(prefs(context).getInt(KEY_START, 22 * 60));
    }

    public static Date getFinishTime(Context context) {
        // The default is 8 * 60 = 480, that is 08:00.
        return timeOfDay(prefs(context).getInt(KEY_FINISH, 8 * 60));
    }

    public static void saveStartTime(Context context, Date date) {
        // Only the hour and minute of the Date are kept; its day, seconds and milliseconds are
        // dropped.
        prefs(context).edit().putInt(KEY_START, minutesOfDay(date)).apply();
    }

    public static void saveFinishTime(Context context, Date date) {
        prefs(context).edit().putInt(KEY_FINISH, minutesOfDay(date)).apply();
    }

    /** True while the range is on and now lies in it; a range whose start is after its finish spans midnight. */
    public static boolean isSilentMode(Context context) {
        if (!isTimeRangeEnabled(context)) {
            return false;
        }
        // The Date objects below are turned back into minutes, so only times of day are compared.
        int now = minutesOfDay(new Date());
        int start = minutesOfDay(getStartTime(context));
        int finish = minutesOfDay(getFinishTime(context));
        // With the defaults, start 1320 and finish 480: at 23:30 (1410) 1410 >= 1320, so it is
        // silent; at 12:00 (720) neither test holds, so it is not. When start equals finish, the
        // first branch can never be true, so it is never silent.
        return start <= finish ? now >= start && now < finish : now >= start || now < finish;
    }

    private static int minutesOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Read in the default time zone, so stored bounds follow the device's local clock.
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    private static Date timeOfDay(int minutes) {
        Calendar calendar = Calendar.getInstance();
        // The fields not set here keep today's date, so the result is today at that time.
        calendar.set(Calendar.HOUR_OF_DAY, minutes / 60);
        calendar.set(Calendar.MINUTE, minutes % 60);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
