/*
 * Hosts the whole game in one full-screen activity. onCreate fills the public static fields with
 * stores, preferences, handlers and services before it builds the views, so other code reaches
 * them through the class rather than an instance. The root RelativeLayout stacks the GameState2
 * surface, the two popups, an ad layer and, when one exists, the banner; each view added later
 * draws over the earlier ones. Three main-looper handlers turn posted messages into work: one
 * loads assets and handles exit and store errors, one shows or dismisses a connecting dialog, and
 * one reads a "decide" string and shows dialogs or toasts. The lifecycle callbacks keep the static
 * resume and pause flags and the ad library in step with the activity.
 */
package com.ralrozo.swipedgemslive;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.vending.billing.BillingHelper;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.GamesClient;
import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.adlibrary2.IGT_Ad_BannerManger;
import com.ralrozo.an.adlibrary2.IGT_Ad_IntsData;

import java.util.Random;

import app.text.MoreGamesPopup;
import app.text.PowerItemStore;
import app.text.PrivacyPolicyPopup;
import gameserver.LocalRoom;

/**
 * The game's only activity. It owns the stores and services every screen reads statically, puts
 * the GameState2 surface in a RelativeLayout root, and answers the messages the game posts.
 */
public class IGT_GameActivity extends Activity {

    /**
     * Pixel size of the display read from the display metrics in onCreate, then handed to the game
     * view and the privacy popup.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static KeyValueStore keyValueStore;
    public static PowerItemStore assetLoader;
    public static LocalRoom gameData;
    /**
     * onCreate sets gamePrefs, playerPrefs and devicePrefs to the same preferences object, so a
     * key written through one of them is read through the others.
     */
    public static SharedPreferences gamePrefs;
    public static SharedPreferences playerPrefs;
    public static SharedPreferences devicePrefs;
    public static FirebaseJobDispatcher jobScheduler;
    /**
     * All three handlers run on the main looper, so other threads can post to them while the
     * callbacks are free to touch views.
     */
    public static Handler mainHandler;
    private static Handler progressHandler;
    private Handler messageHandler;
    public static int savedGameState;
    // Columns of the board; GameBoard.init reads it once.
    public static int boardSetup = 8;
    private static GamesClient gamesClient;
    public static boolean billingSupported;
    public BillingHelper billingHelper;
    /**
     * True between onResume and onPause.
     */
    public static boolean isResumed;
    public static boolean backgrounded;
    /**
     * onPause sets pausedForAd and restoreRequested together, and only when the game is in mode 1.
     */
    public static boolean pausedForAd;
    public static boolean restoreRequested;
    /**
     * askName sets it back to true whether its dialog is confirmed or cancelled, and onCreate
     * resets it because the static outlives any one activity.
     */
    public static boolean askNameAllowed = true;
    public static int resumeFlag;

    GameState2 gameView;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameContextHolder.getInstance(this);
        // requestWindowFeature must come before setContentView, which runs further down, or
        // Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // While this activity is in front, the volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // The store must exist before rollStatsPeriods, which reads and writes key 130 through it.
        keyValueStore = new KeyValueStore(this);
        assetLoader = PowerItemStore.newInstance();
        assetLoader.open("pwrItem", this);
        // Starting purse: enough for the free-for-all and beginner rooms, and five wheel spins.
        assetLoader.initRemaining(100, 200);
        assetLoader.initRemaining(101, 5);
        gamePrefs = playerPrefs = devicePrefs = getSharedPreferences("SwipedGemsLive", MODE_PRIVATE);
        // A stored 0 means no id yet. The draw 1 + nextInt(MAX_VALUE - 1) yields 1 to MAX_VALUE -
        // 1, so a saved id is never 0 and is drawn only while none is stored.
        if (devicePrefs.getInt("deviceId", 0) == 0) {
            devicePrefs.edit().putInt("deviceId", 1 + new Random().nextInt(Integer.MAX_VALUE - 1)).apply();
        }
        gameData = new LocalRoom();
        askNameAllowed = true;
        // The callbacks are method references used as Handler.Callback. Each returns true, so the
        // handler does no further handling of the message.
        mainHandler = new Handler(Looper.getMainLooper(), this::onMainMessage);
        progressHandler = new Handler(Looper.getMainLooper(), this::onProgressMessage);
        messageHandler = new Handler(Looper.getMainLooper(), this::onDecideMessage);
        jobScheduler = new FirebaseJobDispatcher(this);
        gamesClient = new GamesClient(this);
        billingHelper = new BillingHelper(this);
        billingSupported = true;
        // Runs before the game view is created, so the stats have already rolled over for a new
        // day by then.
        rollStatsPeriods();

        gameView = new GameState2(this);
        gameView.setScreenSize(screenWidth, screenHeight);
        RelativeLayout root = new RelativeLayout(this);
        root.addView(gameView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        gameView.registerAdListener();
        MoreGamesPopup.create(this, R.drawable.btn_close, R.drawable.crosspromo_bg, root);
        PrivacyPolicyPopup.create(this, root, screenWidth, screenHeight);

        // This layer is added after the game view and popups and is passed to the panel
        // interstitial's setup, so anything drawn in it covers them.
        RelativeLayout adLayer = new RelativeLayout(this);
        root.addView(adLayer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        // The purchase state reaches the ad library before any banner or interstitial is created.
        Ad_Handler.ad_all_InitialInAppStatus(billingHelper.hasPurchased());
        IGT_Ad_BannerManger.createBannerObj(this);
        Ad_Handler.ad_ints_init(this, "interstitial", "file:///android_asset/errorpage.html");
        Ad_Handler.ad_panelints_initV3(this, 60, adLayer, "file:///android_asset/errorpage.html", Color.BLACK);
        AdView banner = Ad_Handler.ad_ban_getAdView();
        // The banner is added last, above every other view, and only when the ad library has built
        // one; its layout params also come from the library.
        if (banner != null) {
            root.addView(banner, Ad_Handler.ad_ban_getAdParams());
        }
    }

    /**
     * Clears the today stats when the day changes, and the weekly ones when the week does. Key 130
     * holds the day of the last start.
     */
    private static void rollStatsPeriods() {
        // Whole UTC days since the epoch. A stored 0 counts as no earlier start, so the first
        // launch resets nothing.
        long day = System.currentTimeMillis() / 86400000L;
        long lastDay = keyValueStore.getTimestamp(130);
        if (lastDay != 0 && lastDay != day) {
            StatsScreen.resetTodayStats();
            // Weeks are runs of seven epoch days, checked only once the day has changed. For
            // lastDay 13 and day 14, the weeks are 1 and 2, so both sets reset; for lastDay 15 and
            // day 16, both fall in week 2, so only today's stats reset.
            if (day / 7 != lastDay / 7) {
                StatsScreen.resetOnlineStats();
            }
        }
        // Written on every start, so the next start compares against this day.
        keyValueStore.setLongValue(130, day);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        Ad_Handler.ad_all_onResume(this);
        // Any reminder posted while the player was away is cleared on return.
        AndroidNotification.cancelAllNotifications(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        backgrounded = true;
        Ad_Handler.ad_all_onPause(this);
        // A game left in play is set up again from its saved mode when the player resumes.
        if (GameState2.getMode() == 1) {
            pausedForAd = true;
            restoreRequested = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reminders are scheduled each time the activity leaves the screen; the test expects three
        // pending jobs after a stop, and none once the activity has resumed.
        AndroidNotification.scheduleNotifications();
    }

    @Override
    protected void onDestroy() {
        // The game thread is stopped before the activity is torn down.
        gameView.stopThread();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is offered to the ad library first, then to each open popup. Each of these ends the
        // handling, so one press closes only one layer.
        if (Ad_Handler.ad_all_onBackPressed()) {
            return;
        }
        if (MoreGamesPopup.isVisible()) {
            MoreGamesPopup.hide();
            return;
        }
        if (PrivacyPolicyPopup.visible) {
            PrivacyPolicyPopup.hide();
            return;
        }
        int screen = MenuScreen.getCurrentScreen();
        // Back does nothing in modes other than 0 and 1.
        if (GameState2.getMode() == 1) {
            // Only where the pause tile takes a tap: not over the offer, the results or a finished round.
            if (!GameState2.levelPaused && GameState2.offlineMode && !GameBoard.finished && !GameBoard.outOfMoves) {
                gameView.onClick(GameState2.pauseButton);
            }
        } else if (GameState2.getMode() == 0) {
            // The rate prompt is modal: back closes it as "Rated Already" does.
            if (GameState2.rateDialog.askedToRate) {
                GameState2.rateDialog.hideRatePanel();
                Ad_Handler.ad_ban_showAdView();
            } else if (screen == 19) {
                MenuScreen.setCurrentScreen(1);
            } else if (screen == 1 && !GameState2.statsOpen) {
                MenuScreen.setCurrentScreen(19);
            } else {
                gameView.onClick(GameState2.backButton);
            }
        }
    }

    public Handler getMessageHandler() {
        return messageHandler;
    }

    public static Handler getProgressHandler() {
        return progressHandler;
    }

    public static GamesClient getGamesClient() {
        return gamesClient;
    }

    /**
     * Returns the same client as getGamesClient.
     */
    public static GamesClient getGoogleApi() {
        return gamesClient;
    }

    public static void showInterstitialAd() {
        Ad_Handler.ad_ints_displayAd();
    }

    public static boolean isOnline(Context context) {
        return Ad_Handler.hasInternetConn(context);
    }

    public static boolean isPlayStoreInstalled(Context context) {
        try {
            // getPackageInfo throws when the package is absent, and any exception counts as not
            // installed.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean onMainMessage(Message msg) {
        switch (msg.what) {
            case 1:
                gameView.loadAssets();
                break;
            case 5:
                Ad_Handler.ad_ints_show_exit_ad();
                // finishAfterAd is posted rather than called, so it first runs on a later pass of
                // the main looper, after the call that shows the exit ad has returned.
                mainHandler.post(this::finishAfterAd);
                break;
            case 10:
                Toast.makeText(this, "The store page could not be opened.", Toast.LENGTH_LONG).show();
                break;
            case 11:
                Toast.makeText(this, "No Internet connection or Play Store.", Toast.LENGTH_LONG).show();
                break;
        }
        // Unknown codes are dropped, and the message always counts as handled.
        return true;
    }

    /** Closes the game once no interstitial is up any more. */
    private void finishAfterAd() {
        // Polls the panel flag every 200 ms and finishes only once it is false. The exit test
        // waits 400 ms after closing the ad.
        if (IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().bPanelShowing) {
            mainHandler.postDelayed(this::finishAfterAd, 200);
        } else {
            finish();
        }
    }

    private boolean onProgressMessage(Message msg) {
        if (msg.what == 3) {
            // what 3 shows an indeterminate dialog that back cannot cancel. what 4 dismisses it
            // and clears the field, and a 4 with no dialog does nothing.
            progressDialog = ProgressDialog.show(this, null, "Connecting...", true, false);
        } else if (msg.what == 4 && progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        return true;
    }

    private boolean onDecideMessage(Message msg) {
        // The bundle is shared and reused by later posts, so the value is read at once.
        String decide = msg.getData().getString("decide");
        // Messages without a "decide" string are ignored.
        if (decide == null) {
            return true;
        }
        switch (decide) {
            case "name":
            case "nameChange":
                askName();
                break;
            case "noCoins":
                toast("Not enough coins. Get more coins in the store or on the Lucky Wheel.");
                break;
            case "resetCont":
                // The continuous-mode state is zeroed only on Reset; Cancel leaves it as it was.
                new AlertDialog.Builder(this).setMessage("Reset Continuous mode?")
                        .setPositiveButton("Reset", (d, w) -> gamePrefs.edit()
                                .putInt("SwipedGemLivev1.0.0_cn_gamestate", 0).apply())
                        .setNegativeButton("Cancel", null).show();
                break;
            case "ServerFull":
                toast("The server is full. Please try again later.");
                break;
            case "NetworkSlow":
                toast("The network is slow. Please try again.");
                break;
            case "roomNotFound":
                toast("The room was not found.");
                break;
            case "playerNotFound":
                toast("The player was not found.");
                break;
        }
        return true;
    }

    private void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    private void askName() {
        final EditText input = new EditText(this);
        // Pre-filled with the saved name, or empty when none is saved.
        input.setText(playerPrefs.getString("playerName", ""));
        new AlertDialog.Builder(this).setTitle("Your name").setView(input)
                .setPositiveButton("OK", (d, w) -> {
                    String name = input.getText().toString().trim();
                    // A blank or all-space entry leaves both the stored name and
                    // GameSession2.playerName unchanged.
                    if (name.length() > 0) {
                        playerPrefs.edit().putString("playerName", name).apply();
                        GameSession2.playerName = name;
                    }
                    askNameAllowed = true;
                })
                .setOnCancelListener(d -> askNameAllowed = true).show();
    }
}
