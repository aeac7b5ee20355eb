/*
 * Runs a chain of dialogs that cannot be cancelled. The folder dialog calls accept, which checks
 * storage, creates and saves the folder and, if the folder has subfolders, asks about importing;
 * importBooks then fills the database and shows a count in a toast. Each path ends in openReader,
 * which also finishes this activity, or, through showError with retry, back at pathDialog. Cancel
 * on the first dialog only finishes the activity.
 */
package alvador.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import alvador.android.transfer.DatabaseAdapter;
import alvador.android.transfer.FileOperations;

/**
 * First run: chooses the library folder (the standard one or a typed one), creates it, saves it as
 * "SDpath", offers to import the books already kept there and then opens the reader.
 */
public class InitActivity extends Activity {

	/** Folder dialog, shown again after an error */
	private AlertDialog pathDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.init_dialog_path, null);
		// The standard choice is the "library" folder under the external storage root; its
		// absolute path is shown as the first option.
		final File systemPath = new File(Environment.getExternalStorageDirectory(), "library");
		((TextView) view.findViewById(R.id.init_path_system)).setText(systemPath.getAbsolutePath());
		final RadioButton customRadio = (RadioButton) view.findViewById(R.id.init_path_custom_radio);
		final EditText customPath = (EditText) view.findViewById(R.id.init_path_custom);
		DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					// The radio button decides. The typed text is read only when the custom option
					// is checked.
					accept(customRadio.isChecked() ? new File(customPath.getText().toString()) : systemPath);
				} else {
					finish();
				}
			}

		};
		// Kept in a field so showError can show it again. Because it cannot be cancelled, its two
		// buttons are the only way out.
		pathDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.init_path_title)
				.setView(view)
				.setPositiveButton(R.string.dialog_ok, l)
				.setNegativeButton(R.string.dialog_cancel, l)
				.setCancelable(false)
				.show();
	}

	/** Creates and saves the library folder, then offers to import the books found in it */
	private void accept(final File folder) {
		// Only the read-write state MEDIA_MOUNTED passes; read-only or absent storage gets the
		// retryable error.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			showError(R.string.init_error_nosd, true);
			return;
		}
		// The result of mkdirs is not used, because it is also false when the folder already
		// exists; isDirectory decides instead.
		folder.mkdirs();
		if (!folder.isDirectory()) {
			showError(R.string.init_error_create, true);
			return;
		}
		// The path is saved before the import question, so a later database error still reaches
		// the reader with the folder set.
		getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("SDpath", folder.getAbsolutePath()).commit();
		// Sections are subfolders, so a folder without any has nothing to import.
		boolean sections = false;
		for (File file : folder.listFiles()) {
			// One subfolder is enough to make sections true; plain files never do.
			sections |= file.isDirectory();
		}
		if (!sections) {
			openReader();
			return;
		}
		DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Yes starts the import, No goes straight to the reader.
				if (which == DialogInterface.BUTTON_POSITIVE) {
					importBooks(folder);
				} else {
					openReader();
				}
			}

		};
		new AlertDialog.Builder(this)
				.setTitle(R.string.init_import_title)
				.setMessage(R.string.init_import_prompt)
				.setPositiveButton(R.string.dialog_yes, l)
				.setNegativeButton(R.string.dialog_no, l)
				.setCancelable(false)
				.show();
	}

	/** Imports the books of the folder and reports their count */
	private void importBooks(File folder) {
		int result;
		try {
			// A failure while opening or importing lands in the catch. With retry false, the error
			// dialog then leads on to the reader.
			DatabaseAdapter database = new DatabaseAdapter(this);
			database.openWrite();
			result = FileOperations.tryImport(folder, database);
			database.close();
		} catch (Exception e) {
			showError(R.string.init_error_dbconnect, false);
			return;
		}
		String s;
		// The same plural rules as the update check: 1 and 21 use success1; 2-4 and 22 use
		// success24; 5, 11-14 and 25 use success00.
		if (result == 0) {
			s = getString(R.string.init_import_result_nothing);
		} else if (result % 10 == 1 && result % 100 != 11) {
			s = String.format(getString(R.string.init_import_result_success1), result);
		} else if (result % 10 >= 2 && result % 10 <= 4 && (result % 100 < 12 || result % 100 > 14)) {
			s = String.format(getString(R.string.init_import_result_success24), result);
		} else {
			s = String.format(getString(R.string.init_import_result_success00), result);
		}
		Toast.makeText(this, s, Toast.LENGTH_LONG).show();
		openReader();
	}

	/** Shows the error, then the folder dialog again or, once the folder is saved, the reader */
	private void showError(int message, final boolean retry) {
		new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_error)
				.setMessage(message)
				.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Retry is true for the storage and folder errors. The same dialog object
						// is shown again, so the earlier choice and typed text are still there.
						if (retry) {
							pathDialog.show();
						} else {
							openReader();
						}
					}

				})
				.setCancelable(false)
				.show();
	}

	private void openReader() {
		// Finishing after the start takes this activity off the back stack, so Back in the reader
		// does not return to setup.
		startActivity(new Intent(this, ReaderActivity.class));
		finish();
	}

}
