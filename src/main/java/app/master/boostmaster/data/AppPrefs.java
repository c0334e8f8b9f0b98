/*
 * Wraps the private "app_prefs" SharedPreferences with typed getters and setters for clean history
 * and rate state. Each getInstance call builds a new wrapper over the same file, so every caller
 * sees the same values. Writes use apply, which updates memory at once and saves to disk in the
 * background. BoostApplication.onCreate must have run first.
 */
package app.master.boostmaster.data;

import android.content.Context;
import android.content.SharedPreferences;

import app.master.boostmaster.BoostApplication;

/**
 * The app's stored values, in SharedPreferences.
 */
public class AppPrefs {

    private static final String LAST_CLEAN_TIME = "last_clean_time";
    private static final String LAST_JUNK_CLEAN_TIME = "last_junk_clean_time";
    private static final String CLEANED_SIZE = "cleaned_size";
    private static final String CLEAN_COUNT = "clean_count";
    private static final String JUNK_CLEAN_TIMES = "junk_clean_times";
    private static final String RATE_TIME = "rate_time";
    private final SharedPreferences prefs;

    private AppPrefs(Context context) {
        prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static AppPrefs getInstance() {
        return new AppPrefs(BoostApplication.getInstance());
    }

    public long getLastCleanTime() {
        // 0 means no clean time has been stored yet.
        return prefs.getLong(LAST_CLEAN_TIME, 0);
    }

    public void setLastCleanTime(long time) {
        prefs.edit().putLong(LAST_CLEAN_TIME, time).apply();
    }

    public void setLastJunkCleanTime(long time) {
        prefs.edit().putLong(LAST_JUNK_CLEAN_TIME, time).apply();
    }

    public String getCleanedSize() {
        return prefs.getString(CLEANED_SIZE, "");
    }

    public void setCleanedSize(String size) {
        prefs.edit().putString(CLEANED_SIZE, size).apply();
    }

    public int getCleanCount() {
        return prefs.getInt(CLEAN_COUNT, 0);
    }

    public void setCleanCount(int count) {
        prefs.edit().putInt(CLEAN_COUNT, count).apply();
    }

    public int getJunkCleanTimes() {
        return prefs.getInt(JUNK_CLEAN_TIMES, 0);
    }

    public void setJunkCleanTimes(int times) {
        prefs.edit().putInt(JUNK_CLEAN_TIMES, times).apply();
    }

    public long getRateTime() {
        // Stays 0 until the user chooses to rate now. AdHelper.shouldShowRate treats any other
        // value as already rated.
        return prefs.getLong(RATE_TIME, 0);
    }

    public void setRateTime(long time) {
        prefs.edit().putLong(RATE_TIME, time).apply();
    }
}
