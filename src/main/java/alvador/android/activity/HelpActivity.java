package alvador.android.activity;

import android.app.Activity;

public class HelpActivity extends Activity {
}
