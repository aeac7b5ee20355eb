/*
 * Checks the settings screen against the reader: the defaults and value types it stores, how the
 * reader picks up changes on return, migration of older keys, the colour dialog's field handling,
 * and the alarm restart when the update rate changes. These settings live in the default shared
 * preferences, separate from the package-named preferences that hold SDpath.
 */
package alvador.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;

import org.tormetec.android.widget.SwipeOneViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings the reader reads, kept with the reader's types and defaults. */
@RunWith(RobolectricTestRunner.class)
public class EditPreferencesTest {

	private Application context;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Test
	public void showsEachSettingWithTheReadersTypeAndDefault() {
		// Building the screen stores each default. The map must match exactly, so any added,
		// renamed or retyped key fails. Lists store strings, checkboxes store booleans and colours
		// store ints.
		Robolectric.buildActivity(EditPreferences.class).setup();
		assertEquals(Map.ofEntries(Map.entry("every_run", false), Map.entry("notify_rate", "0"),
				Map.entry("screen_on", true), Map.entry("chapter_index", true), Map.entry("fullscreen_mode", true),
				Map.entry("dictionary_integr", true), Map.entry("fc_text_size", "21"), Map.entry("fc_book_size", "30"),
				Map.entry("fc_contents_size", "14"), Map.entry("fc_back_color_day", Color.parseColor("#EEEEEE")),
				Map.entry("fc_back_color_night", Color.BLACK), Map.entry("fc_text_color_day", Color.BLACK),
				Map.entry("fc_text_color_night", Color.parseColor("#DDDDDD")),
				Map.entry("fc_text_color_cinnabar", Color.parseColor("#E34234")),
				Map.entry("fc_text_color_link", Color.parseColor("#0B7FF6")),
				Map.entry("fc_chapter_color", Color.parseColor("#E34234")),
				Map.entry("fc_book_color", Color.parseColor("#E34234"))), prefs.getAll());
	}

	@Test
	public void readerAppliesChangedSettingsOnReturn() throws Exception {
		ReaderActivity reader = InitActivityTest.openReader();
		// The menu starts settings for a result. The same intent builds the screen and later
		// delivers the result back.
		shadowOf(reader).clickMenuItem(R.id.menu_settings);
		Intent intent = shadowOf(reader).getNextStartedActivityForResult().intent;
		EditPreferences settings = Robolectric.buildActivity(EditPreferences.class, intent).setup().get();
		((ListPreference) settings.findPreference("fc_text_size")).setValue("29");
		((ListPreference) settings.findPreference("fc_book_size")).setValue("42");
		((CheckBoxPreference) settings.findPreference("fullscreen_mode")).setChecked(false);
		((CheckBoxPreference) settings.findPreference("chapter_index")).setChecked(false);
		((CheckBoxPreference) settings.findPreference("dictionary_integr")).setChecked(false);
		((ColorPreference) settings.findPreference("fc_book_color")).performClick(settings.getPreferenceScreen());
		((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.color_picker_red_edit)).setText("0");
		InitActivityTest.click(AlertDialog.BUTTON_POSITIVE);
		// Finishing fixes the result code and data that receiveResult then hands to the reader, as
		// on a real return.
		settings.finish();
		shadowOf(reader).receiveResult(intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		TextView book = (TextView) reader.findViewById(R.id.reader_book_title);
		// The book title size follows fc_book_size, set to 42 above.
		assertEquals(42f, book.getTextSize(), 0f);
		assertEquals(Color.rgb(0, 0x42, 0x34), book.getCurrentTextColor());
		assertEquals(30f, ((TextView) reader.findViewById(R.id.reader_chapter_title)).getTextSize(), 0f);
		assertEquals(View.GONE, reader.findViewById(R.id.fullscreen_enable).getVisibility());
		assertEquals(View.GONE, reader.findViewById(R.id.dict_enable).getVisibility());
		((SwipeOneViewFlipper) reader.findViewById(R.id.reader_chapter)).showNext();
		assertEquals("1", ((TextView) ((ViewGroup) reader.findViewById(R.id.reader_index)).getChildAt(4)).getText().toString());
	}

	@Test
	public void readerMigratesOldKeys() throws Exception {
		// Old keys are stored before the reader opens. Opening it must copy each value to its new
		// key and drop the old one.
		prefs.edit().putString("font_text", "25").putString("font_book", "36").putString("font_contents", "16")
				.putInt("background_color", Color.WHITE).commit();
		InitActivityTest.openReader();
		assertEquals("25", prefs.getString("fc_text_size", null));
		assertEquals("36", prefs.getString("fc_book_size", null));
		assertEquals("16", prefs.getString("fc_contents_size", null));
		assertEquals(Color.WHITE, prefs.getInt("fc_back_color_day", 0));
		assertFalse(prefs.contains("font_text") || prefs.contains("font_book") || prefs.contains("font_contents")
				|| prefs.contains("background_color"));
	}

	@Test
	public void colourIsPickedByItsFields() {
		EditPreferences settings = Robolectric.buildActivity(EditPreferences.class).setup().get();
		ColorPreference back = (ColorPreference) settings.findPreference("fc_back_color_day");
		back.performClick(settings.getPreferenceScreen());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		TextView red = (TextView) dialog.findViewById(R.id.color_picker_red_edit);
		// The #EEEEEE default has red 0xEE, which is 238.
		assertEquals("238", red.getText().toString());
		red.setText("");
		((TextView) dialog.findViewById(R.id.color_picker_green_edit)).setText("300");
		// An empty field counts as 0 and 300 is held to 255, so the stored colour is rgb(0, 255,
		// 238) with blue unchanged.
		InitActivityTest.click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Color.rgb(0, 255, 238), prefs.getInt("fc_back_color_day", 0));
	}

	@Test
	public void rateChangeRestartsTheUpdateAlarm() {
		EditPreferences settings = Robolectric.buildActivity(EditPreferences.class).setup().get();
		((ListPreference) settings.findPreference("fc_text_size")).setValue("25");
		// Changing a text size must start no service, so the next check sees only the service
		// started by the rate change.
		assertNull(shadowOf(context).getNextStartedService());
		((ListPreference) settings.findPreference("notify_rate")).setValue("60");
		Intent service = shadowOf(context).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		// The extra marks the start as caused by a rate change.
		assertTrue(service.getBooleanExtra("ratechanged", false));
	}

}
