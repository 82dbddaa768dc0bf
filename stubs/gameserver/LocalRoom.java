package gameserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

// Stand-in for the client of the game's online server: a local room, no network.
// It holds the players that joined through it (here the local player) and works out ranks, prizes and ratings.
public class LocalRoom {
    private static class Row {
        int id, rating, score, status;
        String name;
    }

    private final Random random = new Random();
    private final ArrayList<Row> rows = new ArrayList<Row>();
    private Row me;
    private String name;
    private int id, rating, roomId, errorCode, updateFlag, roomState, finalScore, newRating;

    public synchronized void setPlayerInfo(int id, String name, int rating, int minutes, int taIndex, int tier, int taOption) {
        this.id = id;
        this.name = name;
        this.rating = rating;
    }

    // Requests run at once: 1 join a new room, 2 status, 3 submit the score, 4 standings, 5 final results.
    public synchronized void sendRequest(int code) {
        errorCode = 0;
        if (code == 1) {
            me = new Row();
            me.id = id;
            me.name = name;
            me.rating = newRating = rating;
            me.status = 1;
            rows.clear();
            rows.add(me);
            roomId = 1 + random.nextInt(499);
            finalScore = 0;
            // no one else is ready, so there is no countdown: the room starts at the first status poll
            roomState = 0;
        } else if (me == null) {
            errorCode = 9;
            return;
        } else if (code == 2) {
            roomState = 1;
        } else if (code == 3) {
            me.score = finalScore;
            me.status = 2;
        } else if (code >= 4) {
            me.status = Math.max(me.status, 2);
            if (code == 5) {
                newRating = rateAgainstOthers();
            }
        }
        updateFlag = 1;
    }

    // +/- per player outscored/outscoring, weighted by the rating gap (Elo, K 32)
    private int rateAgainstOthers() {
        double r = me.rating;
        for (Row o : rows) {
            if (o != me) {
                double won = me.score > o.score ? 1 : me.score < o.score ? 0 : 0.5;
                r += 32 * (won - 1 / (1 + Math.pow(10, (o.rating - me.rating) / 400.0)));
            }
        }
        return Math.max(1, (int) Math.round(r));
    }

    // row indices by score, highest first; equal scores keep the joining order
    private Integer[] order() {
        Integer[] order = new Integer[rows.size()];
        for (int k = 0; k < order.length; k++) {
            order[k] = k;
        }
        Arrays.sort(order, (a, b) -> Integer.compare(rows.get(b).score, rows.get(a).score));
        return order;
    }

    private int placeOf(int i) {
        return Arrays.asList(order()).indexOf(i) + 1;
    }

    public boolean isBusy() {
        return false;
    }

    public synchronized int getRoomId() {
        return roomId;
    }

    public synchronized int getErrorCode() {
        return errorCode;
    }

    public synchronized int getUpdateFlag() {
        return updateFlag;
    }

    public synchronized void setUpdateFlag(int flag) {
        updateFlag = flag;
    }

    public synchronized int getPlayerCount() {
        return rows.size();
    }

    public synchronized String getPlayerName(int i) {
        return rows.get(i).name;
    }

    public synchronized int getPlayerRating(int i) {
        return rows.get(i).rating;
    }

    public synchronized int getPlayerId(int i) {
        return rows.get(i).id;
    }

    public synchronized int getPlayerStatus(int i) {
        return rows.get(i).status;
    }

    public synchronized int getPlayerFinish(int i) {
        return rows.get(i) == me ? 1 : 0;
    }

    public synchronized int getPlayerScore(int i) {
        return rows.get(i).score;
    }

    public synchronized int getPlayerRank(int i) {
        return order()[i];
    }

    // the pot (fee times players) split by place in shares n, n-1 .. 1
    public synchronized int getPlayerPrize(int fee, int i) {
        int n = rows.size();
        return fee * 2 * (n + 1 - placeOf(i)) / (n + 1);
    }

    public synchronized int getPlacement() {
        return placeOf(rows.indexOf(me));
    }

    public synchronized int getNewRating() {
        return newRating;
    }

    public synchronized int rewardFor(int fee) {
        return me == null ? 0 : getPlayerPrize(fee, rows.indexOf(me));
    }

    public synchronized int getRoomState() {
        return roomState;
    }

    public synchronized int getReadyCount() {
        return rows.size();
    }

    public int getTimeLeft() {
        return 0;
    }

    public int getConnectionState() {
        return 1;
    }

    public synchronized int getHeaderLeft() {
        return roomId;
    }

    public synchronized int getHeaderRight() {
        return rows.size();
    }

    public synchronized void setScore(int score) {
        if (me != null && me.score != score) {
            me.score = score;
            updateFlag = 1;
        }
    }

    public synchronized void setFinalScore(int score) {
        finalScore = score;
    }

    // the fee is passed again to getPlayerPrize and rewardFor, which work the prizes out
    public void setEntryFee(int fee) {
    }
}
