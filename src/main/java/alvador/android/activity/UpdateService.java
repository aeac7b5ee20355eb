/*
 * Runs a background check for new or changed books on a repeating alarm and reports the count in a
 * notification. onStartCommand chooses the action from whether the alarm's broadcast PendingIntent
 * already exists and whether the start intent carries extras. It either arms the alarm at the
 * 5-minute first-run interval, re-arms it after a rate change, or reads the "notify_rate"
 * preference, runs a check when it is positive and re-arms at that rate. The check runs in an
 * AsyncTask, one at a time via lastCheck, and its result either posts a notification and stops the
 * service or re-arms the 5-minute alarm.
 */
package alvador.android.activity;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import alvador.android.model.Section;
import alvador.android.transfer.DatabaseAdapter;
import alvador.android.transfer.ServerConnector;

public class UpdateService extends Service {

	private AlarmManager alarms;
	private DatabaseAdapter database;
	/**
	 * Interval in minutes, since launchAlarm multiplies by 60 * 1000; 5 gives 300,000 ms.
	 */
	private final int INTERVAL_FIRST_RUN = 5;

	@Override
	public void onCreate() {
		alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		database = new DatabaseAdapter(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// If update check alarm missing - create and start it
		// If update check alarm is present:
		// * extras given = restart alarm if update rate changed (unless "noupdate" is set)
		// * no extras = perform update check (if notify_rate > 0) and reschedule alarm
		Intent intentToFire = new Intent("libsc.android.activity.ACTION_CHECK_UPDATES_ALARM");
		// FLAG_NO_CREATE returns null instead of creating a PendingIntent, so this only tests
		// whether a matching alarm broadcast (same action, request code 0) is already registered.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, intentToFire,
				PendingIntent.FLAG_NO_CREATE);
		if (alarmIntent == null) { // no broadcaster exists
			launchAlarm(INTERVAL_FIRST_RUN);
		} else {
			if (intent.getExtras() != null) {
				if (!intent.getExtras().containsKey("noupdate") && intent.getExtras().containsKey("ratechanged")) {
					// update rate changed
					launchAlarm(INTERVAL_FIRST_RUN);
				}
			} else {
				// The preference is stored as a string, so it is parsed here; the default "0"
				// means no check and a cancelled alarm.
				int rate = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this)
						.getString("notify_rate", "0"));
				if (rate > 0) {
					performCheck();
				}
				// With rate 0 launchAlarm cancels both the alarm and the PendingIntent, so the
				// next start finds none and arms the 5-minute first run again.
				launchAlarm(rate);
			}
		}
		return START_NOT_STICKY;
	}

	private void launchAlarm(int rate) {
		Intent intentToFire = new Intent("libsc.android.activity.ACTION_CHECK_UPDATES_ALARM");
		PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, intentToFire, 0);
		if (rate > 0) {
			int alarmType = AlarmManager.ELAPSED_REALTIME;
			// Minutes to milliseconds in int arithmetic, e.g. rate 60 gives 3,600,000 ms for both
			// the first delay and the repeat interval.
			long timeToRefresh = SystemClock.elapsedRealtime() + rate * 60 * 1000;
			alarms.setRepeating(alarmType, timeToRefresh, rate * 60 * 1000, alarmIntent);
		} else {
			alarms.cancel(alarmIntent);
			// Cancelling the PendingIntent itself is what makes the FLAG_NO_CREATE lookup in
			// onStartCommand return null afterwards.
			alarmIntent.cancel();
		}
	}

	private UpdatesCheckingTask lastCheck = null;

	private void performCheck() {
		// A check that is pending or running is left alone, so repeated starts do not queue
		// parallel server requests.
		if (lastCheck == null || lastCheck.getStatus().equals(AsyncTask.Status.FINISHED)) {
			lastCheck = new UpdatesCheckingTask();
			lastCheck.execute((Void[]) null);
		}
	}

	private class UpdatesCheckingTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			Integer result;
			try {
				ArrayList<Section> remoteSections = ServerConnector.getAvailableSections();
				database.openRead();
				result = database.getNewModifiedBookCount(remoteSections, getSharedPreferences(
						getPackageName(), MODE_PRIVATE));
				database.close();
			} catch (Exception e) {
				database.close();
				result = -1;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			if (result > -1) {
				if (result > 0) {
					String message;
					// Picks one of three plural forms from the last digits: 1, 21 or 101 use
					// found1; 2–4, 22 or 34 use found24; 5, 11, 12–14 or 25 use found00.
					if ((result % 10 == 1) && ((result % 100) != 11)) {
						message = String.format(getString(R.string.reader_update_found1), result);
					} else if (((result % 10 >= 2) && (result % 10 <= 4))
							&& !((result % 100 >= 12) && (result % 100 <= 14))) {
						message = String.format(getString(R.string.reader_update_found24), result);
					} else {
						message = String.format(getString(R.string.reader_update_found00), result);
					}
					NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					Notification note = new Notification(R.drawable.icon, getString(R.string.reader_update_status),
							System.currentTimeMillis());
					// Tapping the notification opens ManageActivity with "sync" set to true;
					// FLAG_AUTO_CANCEL removes it on tap and number shows the count.
					Intent intent = new Intent(UpdateService.this, ManageActivity.class);
					intent.putExtra("sync", true);
					PendingIntent pending = PendingIntent.getActivity(UpdateService.this, 0, intent, 0);
					note.setLatestEventInfo(UpdateService.this, getString(R.string.app_name), message, pending);
					note.flags |= Notification.FLAG_AUTO_CANCEL;
					note.number = result;
					mgr.notify(ManageActivity.UPDATE_CHECK_NOTIFICATION_ID, note);
				}
				stopSelf();
			} else {
				// On failure the service stays alive and the alarm is replaced by one repeating
				// every 5 minutes until a check succeeds.
				launchAlarm(INTERVAL_FIRST_RUN);
			}
		}
		
	}

}
