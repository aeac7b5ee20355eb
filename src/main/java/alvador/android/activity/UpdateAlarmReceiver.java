/*
 * Each alarm broadcast leads to one startService call; nothing is read from the incoming intent.
 */
package alvador.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the repeating alarm that UpdateService schedules and starts the service with no
 * extras, which makes it check the server for new and changed books.
 */
public class UpdateAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, UpdateService.class));
	}

}
