/*
 * Drives UpdateService's alarm cycle by calling onStartCommand directly with the intents the app
 * would send. A start with noupdate or ratechanged schedules a repeating ELAPSED_REALTIME alarm.
 * fire() delivers that alarm, catches the service start it causes and feeds it back, which runs
 * the server check, posts or replaces the notification and reschedules. The notify_rate
 * preference, set to 60 minutes in setUp, gives the interval after a successful check, while a
 * first start and a failed check use 5 minutes.
 */
package alvador.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import alvador.android.StubServer;
import alvador.android.TestLibrary;

/** The background update check: alarm schedule, receiver, server check, notification. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

	/**
	 * The action carried by the alarm's broadcast, used to ask whether that PendingIntent still
	 * exists.
	 */
	private static final String ACTION = "libsc.android.activity.ACTION_CHECK_UPDATES_ALARM";
	private final Application app = RuntimeEnvironment.getApplication();
	private ShadowAlarmManager alarms;
	private UpdateService service;
	private StubServer stub;

	@Before
	public void setUp() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		TestLibrary.install(app);
		stub = StubServer.start();
		// Created but not started, so each test decides which start intent the service sees.
		service = Robolectric.buildService(UpdateService.class).create().get();
		setRate("60");
	}

	@After
	public void tearDown() throws Exception {
		stub.stop();
	}

	@Test
	public void alarmIsScheduledRestartedOnRateChangeAndCancelledByRateZero() throws Exception {
		Robolectric.setupActivity(ReaderActivity.class);
		// Starting the reader requests the service with noupdate, and that intent is handed to the
		// service by hand.
		Intent started = shadowOf(app).getNextStartedService();
		assertTrue(started.getBooleanExtra("noupdate", false));
		service.onStartCommand(started, 0, 1);
		assertAlarm(5);
		// A second noupdate start a minute later keeps the first trigger time, so an alarm that is
		// already set is not pushed back.
		long first = alarms.peekNextScheduledAlarm().triggerAtTime;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		start("noupdate");
		assertEquals(first, alarms.peekNextScheduledAlarm().triggerAtTime);
		fire();
		assertAlarm(60);
		// Rate 0 with ratechanged still gives a 5-minute alarm; only once it fires is the alarm
		// cancelled and its PendingIntent gone.
		setRate("0");
		start("ratechanged");
		assertAlarm(5);
		fire();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertNull(PendingIntent.getBroadcast(app, 0, new Intent(ACTION), PendingIntent.FLAG_NO_CREATE));
	}

	@Test
	public void alarmChecksServerAndNotifiesAndTheTapOpensTheManagerInSyncMode() throws Exception {
		start("noupdate");
		fire();
		// The notification uses id 1337, so a later check replaces it instead of adding a second
		// one.
		Notification note = notifications().getNotification(1337);
		assertEquals("Найдены 3 новые или обновлённые книги", shadowOf(note).getContentText().toString());
		Intent tap = shadowOf(note.contentIntent).getSavedIntent();
		assertEquals(ManageActivity.class.getName(), tap.getComponent().getClassName());
		assertTrue(tap.getBooleanExtra("sync", false));
		assertAlarm(60);
		// Removing two book descriptions from the server leaves one differing book, and the
		// replacement notice says 1.
		new File(stub.library, "kings/2sam/db.xml").delete();
		new File(stub.library, "psalter/psalms/db.xml").delete();
		fire();
		assertEquals(1, notifications().size());
		assertEquals("Найдена 1 новая или обновлённая книга",
				shadowOf(notifications().getNotification(1337)).getContentText().toString());
	}

	@Test
	public void failedCheckSchedulesTheShortRetry() throws Exception {
		start("noupdate");
		// With the server stopped, the check fails: nothing is posted and the 5-minute interval is
		// used again.
		stub.stop();
		fire();
		assertEquals(0, notifications().size());
		assertAlarm(5);
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private void setRate(String minutes) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("notify_rate", minutes).commit();
	}

	private void start(String extra) {
		service.onStartCommand(new Intent(app, UpdateService.class).putExtra(extra, true), 0, 1);
	}

	private void fire() throws Exception {
		// Sending the alarm's PendingIntent goes through the receiver, which must start the
		// service with an intent that has no extras; that intent is then handed to the service as
		// its second start.
		alarms.peekNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
		assertNull(started.getExtras());
		service.onStartCommand(started, 0, 2);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertAlarm(int minutes) {
		// The trigger must equal the current elapsed time plus one interval; for 5 minutes, both
		// the interval and the offset are 300000 ms. This holds only if the clock has not moved
		// since the alarm was set.
		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.type);
		assertEquals(minutes * 60000L, alarm.interval);
		assertEquals(SystemClock.elapsedRealtime() + minutes * 60000L, alarm.triggerAtTime);
	}
}
