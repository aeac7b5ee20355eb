package alvador.android.activity;

import android.app.Activity;

public class EditPreferences extends Activity {
}
