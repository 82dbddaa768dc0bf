package com.ralrozo.swipedgemslive;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game's int-keyed store for progress, stats and settings, kept in one preferences file. Ints,
 * longs and strings live under separate prefixes, so one key number may hold one of each.
 */
public class KeyValueStore {
    private final SharedPreferences prefs;
    // Reported by isEmpty: whether the file held nothing when it was opened, so writes made during
    // the first load do not hide the first launch.
    private final boolean emptyAtOpen;

    public KeyValueStore(Context context) {
        prefs = context.getSharedPreferences("keyValueStore", Context.MODE_PRIVATE);
        emptyAtOpen = prefs.getAll().isEmpty();
    }

    /**
     * Unwritten keys read 0, except sound on (134), the first challenge and level (151, 152), and
     * the not-yet-seeded markers (167, 168).
     */
    public synchronized int getInt(int key) {
        int def = 0;
        switch (key) {
            case 134: case 151: case 152: def = 1; break;
            case 167: case 168: def = -1; break;
        }
        return prefs.getInt("i" + key, def);
    }

    public synchronized void putInt(int key, int value) {
        prefs.edit().putInt("i" + key, value).apply();
    }

    public synchronized long getTimestamp(int key) {
        return prefs.getLong("l" + key, 0L);
    }

    public synchronized void setLongValue(int key, long value) {
        prefs.edit().putLong("l" + key, value).apply();
    }

    /**
     * An unwritten key reads as an empty "name~score~level" entry, so the top-10 lists parse.
     */
    public synchronized String getString(int key) {
        return prefs.getString("s" + key, "~0~0");
    }

    public synchronized void putString(int key, String value) {
        prefs.edit().putString("s" + key, value).apply();
    }

    public synchronized void putDefaultString(int key, String value) {
        if (!prefs.contains("s" + key)) {
            putString(key, value);
        }
    }

    public boolean isEmpty() {
        return emptyAtOpen;
    }

    /**
     * Scores go to the Play Games client whenever it exists; it is created with the activity.
     */
    public boolean isLeaderboardDisabled() {
        return IGT_GameActivity.getGamesClient() == null;
    }
}
