/*
 * Sets up the reader's library as a first run would leave it. Storage is mounted, a sample copy is
 * made, its path is saved under SDpath in the package-named preferences, and its books are
 * imported into the database. Both preference edits use commit, so the values are written before
 * an activity reads them.
 */
package alvador.android;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import org.robolectric.shadows.ShadowEnvironment;

import alvador.android.activity.R;
import alvador.android.transfer.DatabaseAdapter;
import alvador.android.transfer.FileOperations;

/**
 * The reader's own library for tests: a copy of the sample library saved as "SDpath" and imported
 * into the database as the first-run setup imports it.
 */
public class TestLibrary {

	/** Installs a copy of the sample library on mounted storage and returns its folder. */
	public static File install(Context context) throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File library = StubServer.copySampleLibrary();
		context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
				.putString("SDpath", library.getPath()).commit();
		DatabaseAdapter database = new DatabaseAdapter(context);
		// The import writes to the database, so it is opened for writing first and closed
		// afterwards.
		database.openWrite();
		FileOperations.tryImport(library, database);
		database.close();
		return library;
	}

	/** Marks the reader's first-run dialogs (forum invitation, what's new) as already seen. */
	public static void skipFirstRunDialogs(Context context) {
		// The second key is the text of the about_version string, so the flag follows whatever
		// that resource holds.
		context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
				.putBoolean("forum", true).putBoolean(context.getString(R.string.about_version), true).commit();
	}

}
