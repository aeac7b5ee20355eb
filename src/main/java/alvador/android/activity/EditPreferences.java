/*
 * Inflates the preference XML and, while the activity lives, listens to the shared preferences
 * behind it. The result is set once in onCreate, so every way of leaving reports RESULT_OK. Only
 * the rate key causes any action.
 */
package alvador.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen built from R.xml.preferences. It always returns RESULT_OK, so that the reader
 * applies the settings, and restarts the update alarm when the notification rate changes.
 */
public class EditPreferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		setResult(RESULT_OK);
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		if (key.equals("notify_rate")) {
			// The extra sets this start apart from the alarm's, because UpdateAlarmReceiver starts
			// the same service with no extras.
			startService(new Intent(this, UpdateService.class).putExtra("ratechanged", true));
		}
	}

}
