package alvador.android.activity;

import android.app.Activity;

public class InitActivity extends Activity {
}
