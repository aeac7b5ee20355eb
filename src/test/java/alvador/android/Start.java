/*
 * Drives the app from its launcher intent through the screens a user would see. Each screen's
 * texts are printed, and target/screen.png is redrawn every time, so the file holds the last
 * screen. open follows activities that finish at once, show prints and draws, and click presses a
 * dialog button and runs what it posted. With the library property set and the setup screen first,
 * the run answers the folder dialog and the import prompt, closes the reader's first-run dialogs
 * and opens the contents drawer.
 */
package alvador.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import alvador.android.activity.InitActivity;
import alvador.android.activity.R;
import alvador.android.activity.ReaderActivity;

/**
 * Starts the app the way a user opens it, with Robolectric as its host: the launcher activity of
 * a fresh install opens, what each screen shows is printed and a picture of the last one is
 * written to target/screen.png. Given a library folder (-Dlibrary=folder), the first-run setup is
 * answered with it as a user would, its books are imported and the reader shows them in its
 * contents. The sync server stand-in serves a copy of stubs/library and the app is pointed at it.
 * Not part of the test run: mvn -q test -Dtest=Start [-Dlibrary=stubs/library]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		StubServer stub = StubServer.start();
		System.out.println("Sync server stand-in: " + System.getProperty("alvador.sync.url"));
		// Mounted storage lets the setup screen accept the folder; with storage removed it shows
		// an error instead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Runs every AsyncTask inline, so imports and book loading finish before the next step
		// reads the screen.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Context context = RuntimeEnvironment.getApplication();
		Activity activity = open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		String library = System.getProperty("library");
		// Only the setup screen has the folder dialog. When the launcher lands elsewhere, the run
		// ends after the first screen.
		if (library != null && activity instanceof InitActivity) {
			Dialog setup = ShadowDialog.getLatestDialog();
			((RadioButton) setup.findViewById(R.id.init_path_custom_radio)).setChecked(true);
			((EditText) setup.findViewById(R.id.init_path_custom)).setText(new File(library).getAbsolutePath());
			System.out.println("> typed folder " + new File(library).getAbsolutePath() + ", OK");
			// The first OK accepts the typed folder. The second answers the import question that
			// follows, and the toast then reports the import.
			click(DialogInterface.BUTTON_POSITIVE);
			show(activity);
			click(DialogInterface.BUTTON_POSITIVE);
			System.out.println("> " + ShadowToast.getTextOfLatestToast());
			// Setup starts the next activity and finishes; opening that intent brings up the
			// reader.
			activity = open(shadowOf(activity).getNextStartedActivity());
			// The first-run dialogs are closed with their neutral button, or the only one they have.
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog.isShowing()) {
					// A dialog without a neutral button keeps it hidden, so its positive button is
					// pressed instead.
					Button later = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL);
					(later.getVisibility() == View.VISIBLE ? later : ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
					shadowOf(Looper.getMainLooper()).idle();
				}
			}
			System.out.println("> closed the dialogs");
			((SlidingDrawer) activity.findViewById(R.id.contents)).open();
			System.out.println("> opened the contents");
			show(activity);
		}
		// Stopping frees the port and deletes the served copy.
		stub.stop();
	}

	/** Opens the activity of the intent, following the hand-offs of activities that finish at once */
	private static Activity open(Intent intent) throws Exception {
		// setup() takes the activity through create, start and resume, then the looper runs what
		// those steps posted.
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + activity.getClass().getSimpleName());
		// An activity that finishes during setup, such as the reader without a saved folder, is
		// skipped by opening the intent it started.
		if (activity.isFinishing()) {
			return open(shadowOf(activity).getNextStartedActivity());
		}
		show(activity);
		return activity;
	}

	private static void click(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Prints the texts on the screen and its dialog and writes the picture of both */
	private static void show(Activity activity) throws Exception {
		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so the picture matches the screen.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		print(screen, "");
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				View window = dialog.getWindow().getDecorView();
				System.out.println("-- dialog");
				print(window, "  ");
				canvas.save();
				// Each showing dialog is drawn centred over the screen, offset by half the size
				// difference (integer division).
				canvas.translate((screen.getWidth() - window.getWidth()) / 2, (screen.getHeight() - window.getHeight()) / 2);
				window.draw(canvas);
				canvas.restore();
			}
		}
		new File("target").mkdirs();
		// Each call overwrites the same file, so only the latest screen remains.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void print(View view, String indent) {
		// A hidden view is skipped along with all its children. Children keep the same indent, so
		// only dialog text is indented.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}

}
