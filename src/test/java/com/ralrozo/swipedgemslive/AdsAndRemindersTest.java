/*
 * Drives the game activity under Robolectric through a GameHost. The tests check when
 * interstitials show, that exit waits for the exit ad, and that leaving schedules reminder jobs
 * whose run posts a notification that reopens the game. Taps go either to the game's button
 * objects or to screen coordinates, and screen numbers are read from MenuScreen.getCurrentScreen.
 * adShowing reads the same panel flag that finishAfterAd polls, so the tests check what the
 * activity itself waits on.
 */
package com.ralrozo.swipedgemslive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.adlibrary2.IGT_Ad_IntsData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Constructor;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsAndRemindersTest {
    private GameHost host;

    @After
    public void close() {
        // A test that has already finished the activity is not closed a second time.
        if (host != null && !host.activity.isDestroyed()) {
            host.close();
        }
    }

    private static boolean adShowing() {
        return IGT_Ad_IntsData.getIntsDataObj().getPanelDataObjV3().bPanelShowing;
    }

    @Test
    public void backToTheMainMenuShowsAnInterstitialAndTheGameGoesOnAfterIt() {
        host = GameHost.menus();
        // The menus show the banner at the bottom of the game.
        AdView banner = Ad_Handler.ad_ban_getAdView();
        assertNotNull(banner.getParent());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // About is screen 9, and going back from it to screen 1 brings up an interstitial.
        host.tap(GameState2.aboutButton);
        assertEquals(9, MenuScreen.getCurrentScreen());
        host.tap(GameState2.backButton);
        assertEquals(1, MenuScreen.getCurrentScreen());
        assertTrue(adShowing());
        // A tap anywhere closes the interstitial, and the next tap reaches settings (screen 5),
        // which shows the game still takes input.
        host.tap(160, 240);
        assertFalse(adShowing());
        host.tap(GameState2.settingButton);
        assertEquals(5, MenuScreen.getCurrentScreen());
    }

    @Test
    public void noInterstitialOnceTheAdsAreRemoved() {
        host = GameHost.menus();
        // Marks the ads as removed before the same about-and-back path runs.
        Ad_Handler.ad_all_InApp_Hide();
        host.tap(GameState2.aboutButton).tap(GameState2.backButton);
        assertEquals(1, MenuScreen.getCurrentScreen());
        assertFalse(adShowing());
    }

    @Test
    public void exitWaitsForTheExitAdToClose() {
        host = GameHost.menus();
        // Back from the main menu goes to screen 19, and the tap at (48, 306) there brings up the
        // exit ad.
        host.back();
        assertEquals(19, MenuScreen.getCurrentScreen());
        host.tap(48, 306);
        assertTrue(adShowing());
        // The activity must not finish while the exit ad is up.
        assertFalse(host.activity.isFinishing());
        // Back closes the ad, and 400 ms leaves room for two of finishAfterAd's 200 ms polls.
        host.back().waitMs(400);
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void leavingSchedulesThreeRemindersAndARunPostsTheOneThatOpensTheGame() throws Exception {
        host = GameHost.menus();
        // Pausing and then stopping runs onStop, which schedules the reminders.
        host.controller.pause().stop();
        Context app = host.activity.getApplicationContext();
        List<JobInfo> jobs = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        assertEquals(3, jobs.size());
        JobInfo threeDays = null;
        for (JobInfo job : jobs) {
            // 3 * 86400000 ms is a minimum delay of three days.
            if (job.getMinLatencyMillis() == 3 * 86400000L) {
                threeDays = job;
            }
        }
        assertNotNull(threeDays);

        AndroidNotification service = Robolectric.setupService(AndroidNotification.class);
        // The job stays running while its task posts the notification.
        assertTrue(service.onStartJob(parametersFor(threeDays)));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits up to 100 × 20 ms = 2 s for the job's task to post.
        for (int i = 0; i < 100 && shadowOf(notifications).size() == 0; i++) {
            host.waitMs(20);
        }
        // The reminder is read at notification id 1, and its content intent must start the game
        // activity.
        Notification posted = shadowOf(notifications).getNotification(1);
        assertNotNull(posted);
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(IGT_GameActivity.class.getName(), opens.getComponent().getClassName());

        // Coming back runs onResume, which must clear both the posted notifications and the
        // pending jobs.
        host.controller.start().resume();
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(0, ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().size());
    }

    /** The platform's parameters for a run of the job, as the system would hand them over. */
    private static JobParameters parametersFor(JobInfo job) throws Exception {
        // Picks the hidden constructor that takes a PersistableBundle; if several match, the last
        // one found is used.
        Constructor<?> ctor = null;
        for (Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
            if (java.util.Arrays.asList(c.getParameterTypes()).contains(android.os.PersistableBundle.class)) {
                ctor = c;
            }
        }
        Class<?>[] types = ctor.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // int arguments get the job id, booleans get false and the bundle gets the job's
            // extras; any other parameter type stays null.
            if (types[i] == int.class) {
                args[i] = job.getId();
            } else if (types[i] == boolean.class) {
                args[i] = false;
            } else if (types[i] == android.os.PersistableBundle.class) {
                args[i] = job.getExtras();
            }
        }
        // The constructor is not public, so it has to be made accessible before it is called.
        ctor.setAccessible(true);
        return (JobParameters) ctor.newInstance(args);
    }
}
