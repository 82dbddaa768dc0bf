/*
 * Scores and unlocked achievements live only in this object's maps and are lost with it, unlike
 * the Play Games service, which keeps them on its servers.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

// Stand-in for the Play Games client: keeps the best score per leaderboard and the unlocked
// achievements on the device, and shows them in a plain dialog. Never throws.
public class GamesClient {
    private final Activity activity;
    private final Map<String, Integer> scores = new TreeMap<String, Integer>();
    private final TreeSet<String> unlocked = new TreeSet<String>();

    public GamesClient(Activity activity) {
        this.activity = activity;
    }

    public synchronized void submitScore(String leaderboardId, int score) {
        Integer best = scores.get(leaderboardId);
        if (best == null || score > best) {
            scores.put(leaderboardId, score);
        }
    }

    public synchronized void updateAchievement(String id, boolean flag, int steps) {
        unlocked.add(id);
    }

    public void submitAchievement(String id, boolean flag, int steps) {
        updateAchievement(id, flag, steps);
    }

    public synchronized int getScore(String leaderboardId) {
        Integer best = scores.get(leaderboardId);
        return best == null ? 0 : best;
    }

    public synchronized boolean isUnlocked(String id) {
        return unlocked.contains(id);
    }

    public synchronized void showAchievements() {
        show("Achievements", unlocked.isEmpty() ? "None unlocked yet" : String.join("\n", unlocked));
    }

    public synchronized void showLeaderboards() {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Integer> e : scores.entrySet()) {
            text.append(e.getKey()).append(": ").append(e.getValue()).append('\n');
        }
        show("Leaderboards", scores.isEmpty() ? "No scores yet" : text.toString().trim());
    }

    public synchronized void showLeaderboard(String leaderboardId) {
        Integer best = scores.get(leaderboardId);
        show(leaderboardId, best == null ? "No score yet" : "Best: " + best);
    }

    private void show(final String title, final String text) {
        try {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        new AlertDialog.Builder(activity).setTitle(title).setMessage(text)
                                .setPositiveButton(android.R.string.ok, null).show();
                    } catch (RuntimeException e) {
                        // the activity is gone: nothing to show on
                    }
                }
            });
        } catch (RuntimeException e) {
            // no activity to show on
        }
    }
}
