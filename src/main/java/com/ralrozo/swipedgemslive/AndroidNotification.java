/*
 * Builds three one-off jobs that fire about 3, 14 and 30 days out and hands them to the shared
 * IGT_GameActivity.jobScheduler. It is also the job service that posts a reminder notification
 * when a job runs. On start, an AsyncTask builds the notification off the main thread, and its
 * onPostExecute reports completion with jobFinished. Nothing is posted while the game activity is
 * resumed. cancelAllNotifications clears posted notifications and, on Android O and later, the
 * channel, then passes the three job tags to jobScheduler.a.
 */
package com.ralrozo.swipedgemslive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;

import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;

import java.util.Random;

public class AndroidNotification extends JobService {

	NotificationTask notifyTask;
	/**
	 * The channel created in the task, setChannelId, and the deletion in cancelAllNotifications
	 * all use this one id, so they must stay in step.
	 */
	static String channelId = "SwipedGemsLive_Notify";

	public static void scheduleNotifications() {
		IGT_GameActivity.jobScheduler.a("game_notification_3");
		IGT_GameActivity.jobScheduler.a("game_notification_14");
		IGT_GameActivity.jobScheduler.a("game_notification_30");

		Job.Builder builder = IGT_GameActivity.jobScheduler.a();
		builder.setService(AndroidNotification.class);
		builder.setTag("game_notification_3");
		// Trigger times are in seconds: 3 * 24 * 60 * 60 = 259200, with the window closing 10
		// seconds later.
		int day3jobStartTime = 3 * 24 * 60 * 60;
		builder.setTrigger(Trigger.executionWindow(day3jobStartTime,
				(day3jobStartTime + 10)));
		builder.a(2);
		builder.a(false);
		builder.setConstraints(new int[] { 2 });
		builder.b(true);
		builder.setRetryStrategy(RetryStrategy.d);
		Job job3Day = builder.build();

		Job.Builder builder2 = IGT_GameActivity.jobScheduler.a();
		builder2.setService(AndroidNotification.class);
		builder2.setTag("game_notification_14");
		// 14 * 24 * 60 * 60 = 1209600 seconds, again with a 10-second window.
		int day14jobStartTime = 14 * 24 * 60 * 60;
		builder2.setTrigger(Trigger.executionWindow(day14jobStartTime,
				day14jobStartTime + 10));
		builder2.a(2);
		builder2.a(false);
		builder2.setConstraints(new int[] { 2 });
		builder2.b(true);
		builder2.setRetryStrategy(RetryStrategy.d);
		Job job14Day = builder2.build();

		Job.Builder builder3 = IGT_GameActivity.jobScheduler.a();
		builder3.setService(AndroidNotification.class);
		builder3.setTag("game_notification_30");
		// 30 * 24 * 60 * 60 = 2592000 seconds.
		int day30jobStartTime = 30 * 24 * 60 * 60;
		builder3.setTrigger(Trigger.executionWindow(day30jobStartTime,
				day30jobStartTime + 10));
		builder3.a(2);
		// The 30-day job passes true here where the 3- and 14-day jobs pass false; its other
		// settings match theirs.
		builder3.a(true);
		builder3.setConstraints(new int[] { 2 });
		builder3.b(true);
		builder3.setRetryStrategy(RetryStrategy.d);
		Job job30Day = builder3.build();

		// All three jobs are fully built before any of them is passed to jobScheduler.a.
		IGT_GameActivity.jobScheduler.a(job3Day);
		IGT_GameActivity.jobScheduler.a(job14Day);
		IGT_GameActivity.jobScheduler.a(job30Day);

	}

	// Customisable method to handle notifications
	public static void cancelAllNotifications(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
		.getSystemService(Context.NOTIFICATION_SERVICE);		
		// Notification channels exist only from Android O (API 26), so the delete is skipped on
		// older devices, while cancelAll runs on every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.deleteNotificationChannel (AndroidNotification.channelId);
		}
		notificationManager.cancelAll();
		IGT_GameActivity.jobScheduler.a("game_notification_3");
		IGT_GameActivity.jobScheduler.a("game_notification_14");
		IGT_GameActivity.jobScheduler.a("game_notification_30");
	}

	/**
	 * Returns at once and leaves the work to the task; true keeps the job running until
	 * jobFinished is called from onPostExecute on the main thread, with no reschedule.
	 */
	@Override
	public boolean a(JobParameters jobParameters) {
		// Held in a final local so the anonymous task's onPostExecute can hand the same parameters
		// back to jobFinished.
		final JobParameters params = jobParameters;

		notifyTask = new NotificationTask(this, jobParameters) {
			@Override
			protected void onPostExecute(Void result) {
				AndroidNotification.this.jobFinished(params, false);
			}
		};
		notifyTask.execute();

		return true;
	}

	@Override
	public boolean b(JobParameters params) {
		return false;
	}

	/**
	 * Builds and posts the notification in doInBackground; the job service subclasses it only to
	 * add the onPostExecute that ends the job.
	 */
	public static class NotificationTask extends AsyncTask<Void, Void, Void> {

		Context context;

		public NotificationTask(Context ctxt,
				JobParameters params) {
			context = ctxt;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Returning early still lets onPostExecute run, so the job is finished even when no
			// notification is posted.
			if (IGT_GameActivity.isResumed) {
				return null;
			}

			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The channel is created again on each run; creating it with an existing id does not
			// add a second channel.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				CharSequence name = "Swiped Gems Live";
				String description = "Game Notification";
				int importance = NotificationManager.IMPORTANCE_HIGH;
				NotificationChannel mChannel = new NotificationChannel(
						channelId, name, importance);
				mChannel.setDescription(description);
				mChannel.enableLights(true);
				mChannel.setLightColor(Color.RED);
				mChannel.enableVibration(false);
				notificationManager.createNotificationChannel(mChannel);
			}

			Notification.Builder builder = new Notification.Builder(context);
			Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.icon);
			builder.setLargeIcon(largeIcon);
			Intent gameIntent = new Intent(context,
					IGT_GameActivity.class);
			// NEW_TASK is required to start an activity from a non-activity context, and
			// CLEAR_TASK replaces any existing task with a fresh game activity.
			gameIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			PendingIntent pendingIntentMainActivity = PendingIntent
					.getActivity(context, 0, gameIntent, 0);

			Random random = new Random();
			// nextInt(2) yields 0 or 1, so each of the two messages is picked with equal odds and
			// the default branch never runs.
			int no = random.nextInt(2);
			switch (no) {
			case 0:
				builder.setTicker("Swiped Gems Live : New Challenges");
				builder.setContentTitle("** Mining Gems **");
				builder.setContentText("New Mining Gem challenges awaiting you!");
				break;
			case 1:
				builder.setTicker("Swiped Gems Live : Spins Available");
				builder.setContentTitle("** Luckywheel **");
				builder.setContentText("Spin luckywheel to earn coins!, Tap to Play");
				break;

			default:
				break;
			}
			builder.setSmallIcon(R.drawable.notify_logo4_64x64);
			builder.setContentIntent(pendingIntentMainActivity);
			builder.setAutoCancel((true));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				builder.setChannelId(channelId);
			}
			Notification notification = builder.build();
			// Adds the lights flag on top of the flags the builder already set.
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;

			// The fixed id 1 makes each new reminder replace the last one instead of stacking.
			notificationManager.notify(1, notification);

			return null;
		}

	}

}
